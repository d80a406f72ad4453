/*
 * Holds one named expression, read from and written to Name and Expression XML children, where
 * both are taken together or not at all.
 */
package com.valrerio.chart.entity;

import com.valrerio.common.io.XmlUtil;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class PropertyExp {

	private String name;

	private String expression;

	public Object read(Object in) {
		if(in==null){
			return null;
		}
		Element ele = (Element) in;
		String name = XmlUtil.stringSubEleText(ele, "Name");
		String expression = XmlUtil.stringSubEleText(ele, "Expression");
		// If either is blank, for example only spaces, neither field changes, so reading never
		// sets just one of them.
		if(!StringUtils.isBlank(name)&&!StringUtils.isBlank(expression)) {
			this.name = name;
			this.expression = expression;
		}
		return this;
	}

	public void write(Element ele) {
		if(!StringUtils.isBlank(name)&&!StringUtils.isBlank(expression)) {
			ele.addElement("Expression").addText(expression);
			ele.addElement("Name").addText(name);
		}
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

}
