/*
 * Holds one join between two adapters: the join kind as a JOIN_TYPE_* code and, for each side, the
 * adapter name and field name. fromXml and toXml move these five values through a Join element,
 * with defaults for missing children.
 */
package com.valrerio.data;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**表关联方式标识类
 */
public class Join implements Xmlable {
	
	//内连接
	public static final int JOIN_TYPE_INNER = 0;
	//左连接
	public static final int JOIN_TYPE_LEFT = 1;
	//右连接
	public static final int JOIN_TYPE_RIGHT = 2;
	//外连接
	public static final int JOIN_TYPE_OUTER = 3;
	
	//连接类型，使用常量JOIN_TYPE_xxx
	private int type;
	
	//左适配器名称
	private String leftAdapterName;
	
	//左字段名称
	private String leftField;
	
	//右适配器名称
	private String rightAdapterName;
	
	//右字段名称
	private String rightField;
	
	public void fromXml(Element node) {		
		// A missing or non-numeric Type reads as an inner join; missing names read as empty
		// strings.
		this.type = XmlHelper.intElementValue("Type", node, 
				    Join.JOIN_TYPE_INNER);
		this.leftAdapterName = XmlHelper.elementValue("LeftAdapterName", node, "");
		this.leftField = XmlHelper.elementValue("LeftField", node, "");
		this.rightAdapterName = XmlHelper.elementValue("RightAdapterName", node, "");
		this.rightField = XmlHelper.elementValue("RightField", node, "");
	}

	public Element toXml() {
		Element joinEle = DocumentHelper.createElement("Join");
		joinEle.addElement("Type").addText("" + this.type);
		// All five child elements are always emitted, and the names are written exactly as held.
		joinEle.addElement("LeftAdapterName").addText(this.leftAdapterName);
		joinEle.addElement("LeftField").addText(this.leftField);
		joinEle.addElement("RightAdapterName").addText(this.rightAdapterName);
		joinEle.addElement("RightField").addText(this.rightField);
		
		return joinEle;
	}

	//取左字段
	public String getLeftField() {
		return leftField;
	}

	//设置左字段
	public void setLeftField(String leftField) {
		this.leftField = leftField;
	}

	//取右字段
	public String getRightField() {
		return rightField;
	}

	//设置右字段
	public void setRightField(String rightField) {
		this.rightField = rightField;
	}

	//取连接类型
	public int getType() {
		// A Join whose type was never set reports 0, the inner join.
		return type;
	}

	//设置连接类型
	public void setType(int type) {
		this.type = type;
	}

	//取左适配器名
	public String getLeftAdapterName() {
		return leftAdapterName;
	}

	//设置左适配器名
	public void setLeftAdapterName(String leftAdapterName) {
		this.leftAdapterName = leftAdapterName;
	}

	//取右适配器名
	public String getRightAdapterName() {
		return rightAdapterName;
	}

	//设置右适配器名
	public void setRightAdapterName(String rightAdapterName) {
		this.rightAdapterName = rightAdapterName;
	}

}
