/*
 * Groups a Normal and an Emphasis style and maps them to Normal and Emphasis child elements of a
 * dom4j element. read passes each child that is present to the matching object's read, and write
 * does the reverse for each non-null part.
 */
package com.valrerio.chart.style;

import com.valrerio.chart.style.itemstyle.Emphasis;
import com.valrerio.chart.style.itemstyle.Normal;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.dom4j.Element;

public class ItemStyle implements Serializable {
	private static final long serialVersionUID = 418674375057055357L;
	@Expose
	private Normal normal;
	@Expose
	private Emphasis emphasis;

	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		Element normalEle = ele.element("Normal");
		Element emphasisEle = ele.element("Emphasis");
		if (normalEle != null) {
			// normal() creates the object on first use, so reading merges into any existing
			// instance.
			normal().read(normalEle);
		}
		if (emphasisEle != null) {
			emphasis().read(emphasisEle);
		}
		return this;
	}

	public void write(Element ele) {
		if (normal != null) {
			normal.write(ele.addElement("Normal"));
		}
		if (emphasis != null) {
			emphasis.write(ele.addElement("Emphasis"));
		}
	}

	/**
	 * Unlike getNormal, this creates an instance on first call, so calling it alone makes write
	 * emit a Normal element.
	 */
	public Normal normal() {
		if (normal == null) {
			normal = new Normal();
		}
		return normal;
	}

	public ItemStyle normal(Normal normal) {
		this.normal = normal;
		return this;
	}

	public Emphasis emphasis() {
		if (emphasis == null) {
			emphasis = new Emphasis();
		}
		return emphasis;
	}

	public ItemStyle emphasis(Emphasis emphasis) {
		this.emphasis = emphasis;
		return this;
	}

	public Normal getNormal() {
		return normal;
	}

	public void setNormal(Normal normal) {
		this.normal = normal;
	}

	public Emphasis getEmphasis() {
		return emphasis;
	}

	public void setEmphasis(Emphasis emphasis) {
		this.emphasis = emphasis;
	}

}
