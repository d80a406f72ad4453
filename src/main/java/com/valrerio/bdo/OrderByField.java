/*
 * Holds one sort entry and converts it to and from a JDOM "Order" element whose six children match
 * the names readXML looks for, so a written entry reads back with the same values. Equality and
 * hash code cover all six fields by reflection, display name included, so two entries on the same
 * field that differ only in caption are unequal.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.jdom.Element;

/**
 * One ORDER BY entry of a query: the field, its table, and the direction (1 descending, any other
 * value ascending).
 */
public class OrderByField implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String tableName = "";
	private String fieldName = "";
	private String displayName = "";
	/**
	 * A new entry starts at 0, which sorts ascending, while readXML takes a node without SortType
	 * as 1, which sorts descending; only a node that carries SortType keeps the direction it was
	 * written with.
	 */
	private int sortType = 0;
	private int index = -1;
	private String bdoId = "";

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getBdoId() {
		return bdoId;
	}

	public void setBdoId(String bdoId) {
		this.bdoId = bdoId;
	}

	/**
	 * Reads the entries that writeXML writes; SortType defaults to 1 as in the BDO readers.
	 */
	public void readXML(Element node) {
		if (node == null) {
			return;
		}
		setBdoId(DNUtil.getStringValue(node, "BdoId", ""));
		setTableName(DNUtil.getStringValue(node, "TableName", ""));
		setFieldName(DNUtil.getStringValue(node, "FieldName", ""));
		setDisplayName(DNUtil.getStringValue(node, "DisplayName", ""));
		setSortType(DNUtil.getIntValue(node, "SortType", 1));
		setIndex(DNUtil.getIntValue(node, "Index", -1));
	}

	/**
	 * SortType and Index are always written, so output from here never depends on the reader's
	 * defaults.
	 */
	public Element writeXML() {
		Element node = new Element("Order");
		DNUtil.setStringValue(node, "BdoId", getBdoId());
		DNUtil.setStringValue(node, "TableName", getTableName());
		DNUtil.setStringValue(node, "FieldName", getFieldName());
		DNUtil.setStringValue(node, "DisplayName", getDisplayName());
		DNUtil.setIntValue(node, "SortType", getSortType());
		DNUtil.setIntValue(node, "Index", getIndex());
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
	 * A shallow copy suffices because every field is an immutable string or an int; Cloneable is
	 * implemented, so the null return is not reached.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
