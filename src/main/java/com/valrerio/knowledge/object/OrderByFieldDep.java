/*
 * A plain knowledge object holding a query id, table and field names, a display name and two ints,
 * sortType and index. Its property names match the field names declared in OrderByFieldMetadata,
 * which it returns as its metadata.
 */
package com.valrerio.knowledge.object;

import java.util.ResourceBundle;

public class OrderByFieldDep extends DNObject {

	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	private String id;

	private String queryId;

	private String tableName;

	private String fieldName;

	private String displayName;

	private int sortType;

	private int index;

	public String getDisplayName() {
		return displayName;
	}

	public String getId() {
		return id;
	}

	public String getTableName() {
		return tableName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getSortType() {
		return sortType;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public int getIndex() {
		return index;
	}

	public String getQueryId() {
		return queryId;
	}

	/**
	 * Each property goes on its own line behind a newline, so the text starts with a line break,
	 * and a null string prints as null. For example, id "a" and queryId null give
	 * "\nid=a\nqueryId=null" followed by the remaining lines.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nid=").append(id);
		sb.append("\nqueryId=").append(queryId);
		sb.append("\ntableName=").append(tableName);
		sb.append("\nfieldName=").append(fieldName);
		sb.append("\ndisplayName=").append(displayName);
		sb.append("\nsortType=").append(sortType);
		sb.append("\nindex=").append(index);
		return sb.toString();
	}

	@Override
	public AbstractMetadata _fetchSelfMetadata() {
		// Creates a new OrderByFieldMetadata on every call.
		return new OrderByFieldMetadata();
	}
	
	
	
	

}
