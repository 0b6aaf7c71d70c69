/*
 * Holds one named request parameter and its values as JAXB reads and writes them, with the name as
 * an attribute and each value as its own element.
 */
package com.valmeto.fas.exterro.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * RequestObjectParam is one parameter of a legal hold service request: its
 * name and values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RequestObjectParam
{
	/**
	 * With no name given, JAXB names the attribute after the field: name.
	 */
	@XmlAttribute
	private String name;

	/**
	 * Each value is one "value" element.
	 */
	@XmlElement(name = "value")
	private List<String> values;

	/**
	 * JAXB builds the object through this constructor when it reads a request.
	 */
	private RequestObjectParam()
	{
	}

	public RequestObjectParam(String name, List<String> values)
	{
		this.name = name;
		this.values = values;
	}

	public String getName()
	{
		return name;
	}

	public List<String> getValues()
	{
		return values;
	}
}
