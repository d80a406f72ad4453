/*
 * Holds one FROM-clause table with its alias and the two corners of its box in the designer, and
 * converts it to and from a JDOM "Table" element whose six children match the names readXML reads.
 * Equality and hash code cover all six fields by reflection, so the same table moved to another
 * place in the designer compares unequal.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.jdom.Element;

/**
 * One table of a query's FROM clause: its name (or a bracketed sub-select), its alias and its place
 * in the designer (start and end corners).
 */
public class TableDefinition implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String tableName = "";
	private String alias = "";
	/**
	 * A new table's box runs from (0, 0) to (100, 100), a 100 by 100 area; nothing here requires
	 * the end corner to lie past the start corner.
	 */
	private int startX = 0;
	private int startY = 0;
	private int endX = 100;
	private int endY = 100;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getEndX() {
		return endX;
	}

	public void setEndX(int endX) {
		this.endX = endX;
	}

	public int getEndY() {
		return endY;
	}

	public void setEndY(int endY) {
		this.endY = endY;
	}

	/**
	 * Same defaults as the BDO reader: start corner 0, end corner 100.
	 */
	public void readXML(Element node) {
		// A null node keeps the current values, including any corners already set.
		if (node == null) {
			return;
		}
		setTableName(DNUtil.getStringValue(node, "TableName", ""));
		setAlias(DNUtil.getStringValue(node, "Alias", ""));
		setStartX(DNUtil.getIntValue(node, "StartX", 0));
		setStartY(DNUtil.getIntValue(node, "StartY", 0));
		setEndX(DNUtil.getIntValue(node, "EndX", 100));
		setEndY(DNUtil.getIntValue(node, "EndY", 100));
	}

	public Element writeXML() {
		Element node = new Element("Table");
		DNUtil.setStringValue(node, "TableName", getTableName());
		DNUtil.setStringValue(node, "Alias", getAlias());
		DNUtil.setIntValue(node, "StartX", getStartX());
		DNUtil.setIntValue(node, "StartY", getStartY());
		DNUtil.setIntValue(node, "EndX", getEndX());
		DNUtil.setIntValue(node, "EndY", getEndY());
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
	 * Every field is an int or an immutable string, so the shallow copy is independent; the class
	 * implements Cloneable, so the null branch is not reached.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
