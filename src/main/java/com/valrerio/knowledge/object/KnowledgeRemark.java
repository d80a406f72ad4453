/*
 * Holds a text remark of a given int type, tied to a knowledge item and an optional sub-object.
 * The fields are plain accessor-backed values. _fetchSelfMetadata supplies a new
 * KnowledgeRemarkMetadata, and toString lists the fields after the superclass text.
 */
package com.valrerio.knowledge.object;

public class KnowledgeRemark extends DNObject {

	private static final long serialVersionUID = -2050767325085032547L;

	private String knowledgeName;
	
	private int remarkType;

	private String subobjectName;

	private String remark;

	
	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new KnowledgeRemarkMetadata();
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public int getRemarkType() {
		return remarkType;
	}

	public void setRemarkType(int remarkType) {
		this.remarkType = remarkType;
	}

	public String getSubobjectName() {
		return subobjectName;
	}

	public void setSubobjectName(String subobjectName) {
		this.subobjectName = subobjectName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(super.toString());
		// This prints the inherited name field under "name=". knowledgeName itself does not appear
		// in the output.
		str.append("\n" + "name=").append(name);
		// remarkType is turned into text via String.valueOf before appending, so 0 prints as "0".
		str.append("\n" + "remarkType=").append(
				new StringBuilder(String.valueOf(remarkType)).toString());
		str.append("\n" + "subobjectName=").append(subobjectName);
		str.append("\n" + "remark=").append(remark);
		return str.toString();
	}

}
