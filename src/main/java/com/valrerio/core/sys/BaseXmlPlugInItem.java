/*
 * Base for xml plug-in items, holding the registered name, author, creation date and description,
 * each read from an xml attribute through @SimpleAttribute, with regName marked required. The
 * setters are protected, so only subclasses change these values in code.
 */
package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * Base of xml plug-in items, with their name and description read as attributes.
 */
public abstract class BaseXmlPlugInItem implements IXmlPlugInItem {
	@SimpleAttribute(required = true)
	private String regName;

	@SimpleAttribute
	private String author;

	@SimpleAttribute
	private String createDate;

	@SimpleAttribute
	private String description;

	@Override
	public String getRegName() {
		return regName;
	}

	protected void setRegName(String value) {
		regName = value;
	}

	public String getAuthor() {
		return author;
	}

	protected void setAuthor(String value) {
		author = value;
	}

	public String getCreateDate() {
		return createDate;
	}

	protected void setCreateDate(String value) {
		createDate = value;
	}

	public String getDescription() {
		return description;
	}

	protected void setDescription(String value) {
		description = value;
	}
}
