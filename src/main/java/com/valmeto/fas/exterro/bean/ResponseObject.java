package com.valmeto.fas.exterro.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import com.applimation.domain.impl.JobBean;
import com.valmeto.fas.bean.LegalHoldGroupDetailsBean;

/**
 * ResponseObject is the answer of a legal hold service: the request, what was
 * done, the data sources (archive areas, or entities in them) it concerns and
 * the jobs it started or was asked about.
 */
@XmlRootElement(name = "response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResponseObject
{
	private RequestObject request;

	private String message;

	/**
	 * Each list item becomes its own dataSource element. A null list writes none.
	 */
	@XmlElement(name = "dataSource")
	private List<LegalHoldGroupDetailsBean> dataSources;

	@XmlElement(name = "job")
	private List<JobBean> jobs;

	/**
	 * Needed by JAXB to build the object when reading XML.
	 */
	private ResponseObject()
	{
	}

	public ResponseObject(RequestObject request, String message, List<LegalHoldGroupDetailsBean> dataSources,
			List<JobBean> jobs)
	{
		this.request = request;
		this.message = message;
		this.dataSources = dataSources;
		this.jobs = jobs;
	}
}
