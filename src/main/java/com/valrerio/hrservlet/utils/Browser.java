package com.valrerio.hrservlet.utils;

/**
 * A browser's name and version, as Tools.gainBrowser reads them from a User-Agent.
 */
public class Browser {

	private String name;
	/**
	 * Version as text. ReportViewImpl parses it with Double.parseDouble for IE.
	 */
	private String version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
