/*
 * Data object holding a query id, table, field and position for an external-table group-by field,
 * described by GroupByFieldMetadata.
 */
package com.valrerio.knowledge.object;

/**
 * 外部表分组字段，字段见 GroupByFieldMetadata。
 */
public class GroupByFieldDep extends DNObject {

	private static final long serialVersionUID = 1L;

	private String queryId;

	private String tableName;

	private String fieldName;

	private int index;

	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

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

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new GroupByFieldMetadata();
	}

}
