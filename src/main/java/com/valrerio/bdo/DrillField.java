/*
 * A field entry with a name, a detail name, an aggregation type and a visibility flag, written to
 * and read from a DrillField element.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import org.jdom.Element;

public class DrillField {
	private String fieldName;
	private String detailBdoName;
	private int aggType;
	private boolean visible;

	public DrillField() {}

	public int getAggType() {
		return aggType;
	}

	public void setAggType(int aggType) {
		this.aggType = aggType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDetailBdoName() {
		return detailBdoName;
	}

	public void setDetailBdoName(String detailBdoName) {
		this.detailBdoName = detailBdoName;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}


	public Element write(){
		Element node = new Element("DrillField");
		// Each setter receives the same default that read uses for that value, so the two stay in
		// step: Visible true, AggType 0 and empty strings.
		DNUtil.setBooleanValue(node, "Visible", visible, true);
		DNUtil.setIntValue(node, "AggType", aggType, 0);
		DNUtil.setStringValue(node, "FieldName", fieldName, "");
		DNUtil.setStringValue(node, "DetailBdoName", detailBdoName, "");
		return node;
	}

	/**
	 * Fills this instance and returns it for chaining. A null node returns null and leaves the
	 * fields as they were.
	 */
	public DrillField read(Element node){
		if (node == null)
			return null;
		setVisible(DNUtil.getBooleanValue(node, "Visible", true));
		setAggType(DNUtil.getIntValue(node, "AggType", 0));
		setFieldName(DNUtil.getStringValue(node, "FieldName", ""));
		setDetailBdoName(DNUtil.getStringValue(node, "DetailBdoName", ""));
		return this;
	}


}
