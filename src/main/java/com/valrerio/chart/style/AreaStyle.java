/*
 * Holds an area style type and reads or writes it as a Type child of a dom4j element, with fluent
 * and bean accessors over that one field.
 */
package com.valrerio.chart.style;

import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class AreaStyle implements Serializable {
	private static final long serialVersionUID = -6547716731700677234L;
	@Expose
	private Object type;

	/**
	 * A blank Type leaves the current value unchanged, and a null input returns null instead of
	 * this.
	 */
	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		String type = XmlUtil.stringSubEleText(ele, "Type");
		if (StringUtils.isNotBlank(type)) {
			type(type);
		}
		return this;
	}

	public void write(Element ele) {
		// Nothing is written when the type is null or its text is blank.
		if (type != null && StringUtils.isNotBlank(type.toString())) {
			ele.addElement("Type").addText(type.toString());
		}
	}

	public Object type() {
		return type;
	}

	public AreaStyle type(Object type) {
		this.type = type;
		return this;
	}

	public AreaStyle typeDefault() {
		type = "default";
		return this;
	}

	public Object getType() {
		return type;
	}

	public void setType(Object type) {
		this.type = type;
	}

}
