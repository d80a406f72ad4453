/*
 * Holds one left/right column pair with its join type and converts it to and from a JDOM "Join"
 * element, using the same child names in both directions. Equality and hash code come from all
 * three fields by reflection, so two pairs with the same columns but different join types are
 * unequal.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.jdom.Element;

/**
 * One column pair of a join between two data sources. Join types: 0 inner, 1 left outer, 2 right
 * outer.
 */
public class JoinDefine implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private int joinType = 0;
	private String leftFieldName = "";
	private String rightFieldName = "";

	public int getJoinType() {
		return joinType;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}

	public String getLeftFieldName() {
		return leftFieldName;
	}

	public void setLeftFieldName(String leftFieldName) {
		this.leftFieldName = leftFieldName;
	}

	public String getRightFieldName() {
		return rightFieldName;
	}

	public void setRightFieldName(String rightFieldName) {
		this.rightFieldName = rightFieldName;
	}

	/**
	 * A null node changes nothing; a missing JoinType reads as 0, the inner join, which is also
	 * the field's own starting value.
	 */
	public void readXML(Element node) {
		if (node == null) {
			return;
		}
		setJoinType(DNUtil.getIntValue(node, "JoinType", 0));
		setLeftFieldName(DNUtil.getStringValue(node, "LeftFieldName", ""));
		setRightFieldName(DNUtil.getStringValue(node, "RightFieldName", ""));
	}

	public Element writeXML() {
		Element node = new Element("Join");
		DNUtil.setStringValue(node, "LeftFieldName", getLeftFieldName());
		DNUtil.setStringValue(node, "RightFieldName", getRightFieldName());
		DNUtil.setIntValue(node, "JoinType", getJoinType());
		return node;
	}

	/**
	 * Field-by-field equality, which QueryInfo and DataSourceJoin rely on through Arrays.equals.
	 */
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	/**
	 * A shallow copy is enough because the fields are an int and two immutable strings.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
