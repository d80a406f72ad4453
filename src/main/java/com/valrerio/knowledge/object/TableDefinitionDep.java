/*
 * Holds one table definition, its query id, table name, subquery and start and end coordinates, on
 * a DNObject subclass. Its fields carry no SimpleAttribute annotation and it does not implement
 * IConfigCreator, so it has no createObject; _fetchSelfMetadata still builds a new
 * TableDefinitionMetadata each call.
 */
package com.valrerio.knowledge.object;

/**
 * 外部表定义，字段见 TableDefinitionMetadata。
 */
public class TableDefinitionDep extends DNObject {

	private static final long serialVersionUID = 1L;

	private String queryId;

	private String tableName;

	private QueryInfoDep subquery;

	/**
	 * The four coordinates are independent ints; nothing keeps startX at or below endX, or startY
	 * at or below endY.
	 */
	private int startX;

	private int startY;

	private int endX;

	private int endY;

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

	public QueryInfoDep getSubquery() {
		return subquery;
	}

	public void setSubquery(QueryInfoDep subquery) {
		this.subquery = subquery;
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

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new TableDefinitionMetadata();
	}

}
