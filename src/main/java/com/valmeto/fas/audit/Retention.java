package com.valmeto.fas.audit;

/**
 * Retention is how many days archived audit records are kept before a purge
 * removes them.
 */
public class Retention
{
	private int days;

	public int getDays()
	{
		return days;
	}

	public void setDays(int days)
	{
		this.days = days;
	}
}
