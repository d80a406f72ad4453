package com.valrerio.db;

import com.valrerio.toolkit.io.XMLUtil;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;
import org.dom4j.tree.DefaultElement;
import org.jdom.Element;

/**
 * One fixed node of a DNTree: the value it stands for, the label shown, and its parent's value.
 * Written as a "Node" element with those three attributes, in jdom and in dom4j.
 */
public class DNTreeNode implements Serializable, Cloneable {
	private static final long serialVersionUID = -6062813993426851167L;

	/**
	 * These start as empty strings, the same default readXML uses, so a new node equals one read
	 * from an element with no attributes.
	 */
	private String value = "";
	private String label = "";
	private String parent = "";

	public void setValue(String value) {
		this.value = value;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void readXML(Element node) {
		value = XMLUtil.getStringValue(node, "Value", "");
		label = XMLUtil.getStringValue(node, "Label", "");
		parent = XMLUtil.getStringValue(node, "Parent", "");
	}

	public void readXML(org.dom4j.Element node) {
		value = XMLUtil.getStringValue(node, "Value", "");
		label = XMLUtil.getStringValue(node, "Label", "");
		parent = XMLUtil.getStringValue(node, "Parent", "");
	}

	/**
	 * The option character of DNTree.writeXML(char) does not change a node.
	 */
	public Element writeXML(char option) {
		Element node = new Element("Node");
		XMLUtil.setStringValue(node, "Value", value, "");
		XMLUtil.setStringValue(node, "Label", label, "");
		XMLUtil.setStringValue(node, "Parent", parent, "");
		return node;
	}

	public org.dom4j.Element writeXML() {
		org.dom4j.Element node = new DefaultElement("Node");
		XMLUtil.setStringValue(node, "Value", value, "");
		XMLUtil.setStringValue(node, "Label", label, "");
		XMLUtil.setStringValue(node, "Parent", parent, "");
		return node;
	}

	/**
	 * All fields are Strings, so the shallow copy from super.clone already gives a fully
	 * independent node.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public boolean equals(Object obj) {
		// A null argument fails the instanceof test and returns false. Subclass instances are
		// accepted.
		if (!(obj instanceof DNTreeNode)) {
			return false;
		}
		DNTreeNode other = (DNTreeNode) obj;
		return ObjectUtils.equals(value, other.value) && ObjectUtils.equals(label, other.label)
				&& ObjectUtils.equals(parent, other.parent);
	}

	/**
	 * Only value is hashed, which stays consistent with equals. Nodes that differ only in label or
	 * parent share a hash.
	 */
	public int hashCode() {
		return ObjectUtils.hashCode(value);
	}
}
