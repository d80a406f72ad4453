/*
 * Records a link between two knowledge items, each given by a name and an int type. The twelve
 * constants CON through HCD are the type codes, from 0 to 11. The fields are plain accessor-backed
 * values. toString appends them after the superclass text, and _fetchSelfMetadata supplies a new
 * KnowledgeRelationMetadata.
 */
package com.valrerio.knowledge.object;

public class KnowledgeRelation extends DNObject {

	private static final long serialVersionUID = -2071416333730568875L;

	/**
	 * The codes run from 0 to 11 without gaps. The type fields are plain ints, and no code here
	 * checks that they fall in this range.
	 */
	public static final int CON = 0;

	public static final int BDO = 1;

	public static final int HTE = 2;

	public static final int DNV = 3;

	public static final int DNM = 4;

	public static final int SET = 5;

	public static final int HTM = 6;

	public static final int HWF = 7;

	public static final int HCM = 8;

	public static final int HCCT = 9;

	public static final int HCES = 10;

	public static final int HCD = 11;

	
	private String leftKnowledgeName;

	/**
	 * Defaults to 0, which equals CON, until a caller sets it.
	 */
	private int leftKnowledgeType;

	private String rightKnowledgeName;

	private int rightKnowledgeType;

	public String getLeftKnowledgeName() {
		return leftKnowledgeName;
	}

	public void setLeftKnowledgeName(String leftKnowledgeName) {
		this.leftKnowledgeName = leftKnowledgeName;
	}

	public int getLeftKnowledgeType() {
		return leftKnowledgeType;
	}

	public void setLeftKnowledgeType(int leftKnowledgeType) {
		this.leftKnowledgeType = leftKnowledgeType;
	}

	public String getRightKnowledgeName() {
		return rightKnowledgeName;
	}

	public void setRightKnowledgeName(String rightKnowledgeName) {
		this.rightKnowledgeName = rightKnowledgeName;
	}

	public int getRightKnowledgeType() {
		return rightKnowledgeType;
	}

	public void setRightKnowledgeType(int rightKnowledgeType) {
		this.rightKnowledgeType = rightKnowledgeType;
	}
	
	@Override
	public String toString() {
		// The superclass text comes first, and each side of the relation follows on its own line.
		StringBuffer str = new StringBuffer();
		str.append(super.toString());
		str.append("\n" + "leftKnowledgeName=").append(leftKnowledgeName);
		str.append("\n" + "leftKnowledgeType=").append(leftKnowledgeType);
		str.append("\n" + "rightKnowledgeName=").append(rightKnowledgeName);
		str.append("\n" + "rightKnowledgeType=").append(rightKnowledgeType);
		return str.toString();
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new KnowledgeRelationMetadata();
	}

}
