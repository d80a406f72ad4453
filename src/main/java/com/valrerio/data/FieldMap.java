/*
 * Reads and writes one field pairing as a Map element with LeftField and RightField children.
 * fromXml stores "" for a missing child, and toXml writes both fields back as they are.
 */
package com.valrerio.data;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**字段映射：左字段（门户/适配器字段）对应右字段（数据源字段），右字段为空时取左字段
 */
public class FieldMap implements Xmlable {
	private String leftField;
	private String rightField;

	public void fromXml(Element node) {
		this.leftField = XmlHelper.elementValue("LeftField", node, "");
		this.rightField = XmlHelper.elementValue("RightField", node, "");
	}

	/**
	 * Both fields are still null until fromXml has run, since this class has no setters and no
	 * constructor that sets them.
	 */
	public Element toXml() {
		Element mapEle = DocumentHelper.createElement("Map");
		mapEle.addElement("LeftField").addText(this.leftField);
		mapEle.addElement("RightField").addText(this.rightField);
		return mapEle;
	}

	public String getLeftField() {
		return leftField;
	}

	public String getRightField() {
		return rightField;
	}
}
