/*
 * Holds one mark point or mark line entry and moves it between its XML element and the object:
 * read fills it from the Type, Name and Enable sub-elements and returns itself, and write adds the
 * same sub-elements to a given element.
 */
package com.valrerio.chart.data;

import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * One mark point or mark line entry, such as type "max" named "最大值"; only enabled entries are
 * drawn.
 */
public class PointData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private String type;
	@Expose
	private String name;
	private boolean enable;

	/**
	 * Enable defaults to true when absent.
	 */
	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		String type = XmlUtil.stringSubEleText(ele, "Type");
		String name = XmlUtil.stringSubEleText(ele, "Name");
		if (StringUtils.isNotBlank(type)) {
			this.type = type;
		}
		if (StringUtils.isNotBlank(name)) {
			this.name = name;
		}
		// Enable is always overwritten here, even when a blank Type or Name leaves the old value
		// in place.
		this.enable = XmlUtil.booleanSubEleText(ele, "Enable", true);
		return this;
	}

	public void write(Element ele) {
		if (StringUtils.isNotBlank(type)) {
			ele.addElement("Type").addText(type);
		}
		if (StringUtils.isNotBlank(name)) {
			ele.addElement("Name").addText(name);
		}
		// Enable is written even when false, so an entry never filled by read writes false.
		ele.addElement("Enable").addText(String.valueOf(enable));
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnable() {
		return enable;
	}
}
