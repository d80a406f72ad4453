/*
 * Reads and writes a sort definition as an Order element with Field and Type children. toXml
 * writes type as decimal text, so passing the result back through fromXml gives the same number.
 */
package com.valrerio.data;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**排序定义：字段及排序方式（Field.SORT_TYPE_xxx）
 */
public class Order implements Xmlable {
	private String field;
	/**
	 * Only fromXml changes this after construction, because the class has no setter for it.
	 */
	private int type = Field.SORT_TYPE_ASC;

	/**
	 * A missing Type sorts ascending; a missing Field becomes "".
	 */
	public void fromXml(Element node) {
		this.field = XmlHelper.elementValue("Field", node, "");
		this.type = XmlHelper.intElementValue("Type", node, Field.SORT_TYPE_ASC);
	}

	public Element toXml() {
		Element orderEle = DocumentHelper.createElement("Order");
		orderEle.addElement("Field").addText(this.field);
		orderEle.addElement("Type").addText("" + this.type);
		return orderEle;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public int getType() {
		return type;
	}
}
