/*
 * A query processing step that switches a QueryInfo to distinct output and replaces its columns
 * and sort fields with the ones held here. writeXml and readXml persist both arrays under Columns
 * and Sorts sections. They write each SelectField and OrderByField field by field rather than
 * through those classes' own XML methods. A null entry in either array is written as a placeholder
 * marked Nothing and comes back as null, so array length and positions survive a round trip.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import java.util.List;

import org.jdom.Element;

public class DistinctProcess extends ProcessDefine {
	public static final String DISTINCT_PROCESS = "DISTINCT";

	private SelectField[] selects = null;
	private OrderByField[] sorts = null;

	public void setSelects(SelectField[] selects) {
		this.selects = selects;
	}

	public void setSorts(OrderByField[] sorts) {
		this.sorts = sorts;
	}

	public SelectField[] getSelects() {
		return selects;
	}

	public OrderByField[] getSorts() {
		return sorts;
	}

	public DistinctProcess() {
	}

	public DistinctProcess(SelectField[] selects, OrderByField[] sorts) {
		setSelects(selects);
		setSorts(sorts);
	}

	public String getDefineType() {
		return DISTINCT_PROCESS;
	}

	/**
	 * Returns false without any change for a null query. Otherwise the query's previous columns
	 * and sort fields are overwritten, not merged, and a null array here is passed on as null.
	 */
	public boolean process(QueryInfo sql) {
		if (sql == null) return false;
		sql.setDistinct(true);
		sql.setColumns(selects);
		sql.setSortFields(sorts);
		return true;
	}

	public Element writeXml() {
		// The element is named AggregateProcess. readXml does not check the name, so it reads any
		// element with Columns and Sorts children.
		Element node = new Element("AggregateProcess");
		node.addContent(writeColumns(this.selects));
		node.addContent(writeSorts(this.sorts));
		return node;
	}

	private Element writeColumns(SelectField[] object) {
		Element node = new Element("Columns");
		// A null array counts as zero entries and still yields an empty Columns element, which
		// reads back as a zero-length array rather than null.
		int count = (object == null ? 0 : object.length);
		for (int i = 0; i < count; i++) {
			SelectField column = object[i];
			Element subNode = new Element("Column");
			if (column != null) {
				DNUtil.setStringValue(subNode, "TableName", column
						.getTableName());
				DNUtil.setStringValue(subNode, "FieldName", column
						.getFieldName());
				DNUtil.setStringValue(subNode, "DisplayName", column
						.getDisplayName());
				DNUtil
						.setStringValue(subNode, "AsName", column
								.getAsName());
				DNUtil.setIntValue(subNode, "DataType", column
						.getDataType());
				DNUtil.setBooleanValue(subNode, "IsRequired", column
						.getIsRequired());
				DNUtil.setIntValue(subNode, "AggregateType", column
						.getAggregateType());
				DNUtil.setIntValue(subNode, "Index", column.getIndex());
			} else {
				// null entries are marked so they read back as null
				DNUtil.setBooleanValue(subNode, "Nothing", true);
			}
			node.addContent(subNode);
		}
		return node;
	}

	private Element writeSorts(OrderByField[] sorts) {
		Element node = new Element("Sorts");
		int count = (sorts == null ? 0 : sorts.length);
		for (int i = 0; i < count; i++) {
			OrderByField sort = sorts[i];
			Element subNode = new Element("Sort");
			if (sort != null) {
				DNUtil.setStringValue(subNode, "TableName", sort
						.getTableName());
				DNUtil.setStringValue(subNode, "FieldName", sort
						.getFieldName());
				DNUtil.setStringValue(subNode, "DisplayName", sort
						.getDisplayName());
				DNUtil.setIntValue(subNode, "SortType", sort.getSortType());
				DNUtil.setIntValue(subNode, "Index", sort.getIndex());
			} else {
				DNUtil.setBooleanValue(subNode, "Nothing", true);
			}
			node.addContent(subNode);
		}
		return node;
	}

	/**
	 * A null element leaves both arrays as they were; otherwise both are replaced, each by a
	 * zero-length array if its section is missing.
	 */
	public void readXml(Element element) {
		if (element != null) {
			this.selects = readColumns(element.getChild("Columns"));
			this.sorts = readSorts(element.getChild("Sorts"));
		}
	}

	private OrderByField[] readSorts(Element node) {
		// A missing Sorts section yields a zero-length array, never null.
		if (node == null) {
			return new OrderByField[0];
		} else {
			List list = node.getChildren("Sort");
			OrderByField[] sorts = new OrderByField[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element subNode = (Element) list.get(i);
				OrderByField sort = null;
				// Any Nothing attribute, whatever its value, turns the entry into null, and none
				// of its other values are read.
				if (subNode.getAttribute("Nothing") != null) {
					sort = null;
				} else {
					sort = new OrderByField();
					sort.setTableName(DNUtil.getStringValue(subNode,
							"TableName", ""));
					sort.setFieldName(DNUtil.getStringValue(subNode,
							"FieldName", ""));
					sort.setDisplayName(DNUtil.getStringValue(subNode,
							"DisplayName", ""));
					// Absent values fall back to empty strings, SortType 1 and Index -1.
					sort.setSortType(DNUtil.getIntValue(subNode, "SortType",
							1));
					sort.setIndex(DNUtil
							.getIntValue(subNode, "Index", -1));
				}
				sorts[i] = sort;
			}
			return sorts;
		}
	}

	private SelectField[] readColumns(Element node) {
		if (node == null) {
			return new SelectField[0];
		} else {
			List list = node.getChildren("Column");
			SelectField[] columns = new SelectField[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element subNode = (Element) list.get(i);
				SelectField column = null;
				if (subNode.getAttribute("Nothing") != null) {
					column = null;
				} else {
					column = new SelectField();
					column.setTableName(DNUtil.getStringValue(subNode,
							"TableName", ""));
					column.setFieldName(DNUtil.getStringValue(subNode,
							"FieldName", ""));
					column.setDisplayName(DNUtil.getStringValue(subNode,
							"DisplayName", ""));
					column.setAsName(DNUtil.getStringValue(subNode,
							"AsName", ""));
					// Defaults for absent values are DataType 1, IsRequired false, AggregateType 0
					// and Index -1, with strings defaulting to empty.
					column.setDataType(DNUtil.getIntValue(subNode, "DataType",
							1));
					column.setIsRequired(DNUtil.getBooleanValue(subNode,
							"IsRequired", false));
					column.setAggregateType(DNUtil.getIntValue(subNode,
							"AggregateType", 0));
					column.setIndex(DNUtil
							.getIntValue(subNode, "Index", -1));
				}
				columns[i] = column;
			}
			return columns;
		}
	}
}
