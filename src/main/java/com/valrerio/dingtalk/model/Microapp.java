/*
 * Builds the request body for creating a micro-app. The constructor sets the icon, name,
 * description and homepage, and the two setters add the PC homepage and omp link before the object
 * is sent.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * 创建微应用提交的内容。
 */
public class Microapp {
	@SimpleElement(namingRule = NamingRule.Camel)
	private String appIcon;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String appName;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String appDesc;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String homepageUrl;

	/**
	 * pcHomepageUrl and ompLink stay null unless their setters are called.
	 */
	@SimpleElement(namingRule = NamingRule.Camel)
	private String pcHomepageUrl;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String ompLink;

	public Microapp(String appIcon, String appName, String appDesc, String homepageUrl) {
		this.appIcon = appIcon;
		this.appName = appName;
		this.appDesc = appDesc;
		this.homepageUrl = homepageUrl;
	}

	public void setPcHomepageUrl(String pcHomepageUrl) {
		this.pcHomepageUrl = pcHomepageUrl;
	}

	public void setOmpLink(String ompLink) {
		this.ompLink = ompLink;
	}
}
