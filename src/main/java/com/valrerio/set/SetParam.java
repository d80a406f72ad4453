/*
 * Holds one named parameter of a set and its default value, kept in XML as the attributes name and
 * defaultValue; GeneralSetService lays the caller's values over these defaults.
 */
package com.valrerio.set;

import com.valrerio.data.XmlHelper;
import com.valrerio.data.Xmlable;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * A parameter of a set, with the default value it takes when the caller gives none.
 */
public class SetParam implements Xmlable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String defaultValue;

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void fromXml(Element node) {
		name = XmlHelper.attrValue("name", node, "");
		defaultValue = XmlHelper.attrValue("defaultValue", node, "");
	}

	public Element toXml() {
		Element node = DocumentHelper.createElement("SetParam");
		// A null field is written as "", so both attributes are always present in the element.
		node.addAttribute("name", name == null ? "" : name);
		node.addAttribute("defaultValue", defaultValue == null ? "" : defaultValue);
		return node;
	}
}
