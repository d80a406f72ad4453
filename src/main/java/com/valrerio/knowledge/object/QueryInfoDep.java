/*
 * Describes a stored query as a DNObject: the selected columns, source tables, table joins, sort
 * and group fields and filter conditions, plus its own id and a bdoId. Each array property has a
 * typed setter and an overload taking DNObject[], so generic code can assign arrays held as the
 * base type. toString renders every property on its own line. _fetchSelfMetadata hands back the
 * QueryInfoMetadata that declares these same properties as fields.
 */
package com.valrerio.knowledge.object;

import java.util.ResourceBundle;

public class QueryInfoDep extends DNObject {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private String id;
	private String bdoId;
	private SelectFieldDep [] columns;
	/**
	 * 查询的主表及相关表的定义
	 */
	private TableDefinitionDep [] tables;
	/**
	 * 查询的多表之间的各个及表关系
	 */
	private TableJoinDep [] tableJoins;
	/**
	 * 查询的排序字段列表
	 */
	private OrderByFieldDep [] sortFields;
	/**
	 * 查询的分组字段列表
	 */
	private GroupByFieldDep [] groupByFields;
	/**
	 * 查询的条件
	 */
	private FilterCondition[] conditions;
	
	public String getId() {
		return id;
	}
	public FilterCondition[] getConditions() {
		return conditions;
	}
	public OrderByFieldDep[] getSortFields() {
		return sortFields;
	}
	public SelectFieldDep[] getColumns() {
		return columns;
	}
	public GroupByFieldDep[] getGroupByFields() {
		return groupByFields;
	}
	public TableDefinitionDep[] getTables() {
		return tables;
	}
	public void setTableJoins(TableJoinDep[] tableJoins) {
		this.tableJoins = tableJoins;
	}
	/**
	 * The whole array is cast here, so this only works when the runtime array type is
	 * TableJoinDep[] or a subtype. A plain DNObject[] holding TableJoinDep elements throws
	 * ClassCastException. The same holds for the conditions, sortFields, groupByFields and tables
	 * overloads.
	 */
	public void setTableJoins(DNObject[] tableJoins) {
		this.tableJoins = (TableJoinDep[])tableJoins;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setConditions(FilterCondition[] conditions) {
		this.conditions = conditions;
	}
	public void setConditions(DNObject[] conditions) {
		this.conditions = (FilterCondition[])conditions;
	}
	public void setSortFields(OrderByFieldDep[] sortFields) {
		this.sortFields = sortFields;
	}
	public void setSortFields(DNObject[] sortFields) {
		this.sortFields = (OrderByFieldDep[])sortFields;
	}
	public void setColumns(SelectFieldDep[] columns) {
		this.columns = columns;
	}
	/**
	 * Unlike the other DNObject[] overloads, this one copies element by element into a new
	 * SelectFieldDep[]. A plain DNObject[] therefore works as long as each element is a
	 * SelectFieldDep, and a null argument clears columns.
	 */
	public void setColumns(DNObject[] columns) {
		if (columns!=null){
			this.columns = new SelectFieldDep[columns.length];
			for(int i=0;i<columns.length;i++){
				this.columns[i] = (SelectFieldDep)columns[i];
			}
		}else{
			this.columns = null;
		}
	}
	
	public void setGroupByFields(GroupByFieldDep[] groupByFields) {
		this.groupByFields = groupByFields;
	}
	public void setGroupByFields(DNObject[] groupByFields) {
		this.groupByFields = (GroupByFieldDep[])groupByFields;
	}
	public void setTables(TableDefinitionDep[] tables) {
		this.tables = tables;
	}
	public void setTables(DNObject[] tables) {
		this.tables = (TableDefinitionDep[])tables;
	}
	public void setBdoId(String bdoId) {
		this.bdoId = bdoId;
	}
	public TableJoinDep[] getTableJoins() {
		return tableJoins;
	}
	public String getBdoId() {
		return bdoId;
	}
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("\nid=").append(id);
		sb.append("\nbdoId=").append(bdoId);
		sb.append("\ncolumns=");
		// A null array prints as "null" through StringBuffer.append(Object). A non-null array
		// prints each element followed by "; ", so two columns a and b give "columns=a; b; " and
		// an empty array gives just "columns=".
		if (columns == null){
			sb.append(columns);
		}
		else{
			for(int i=0;i<columns.length;i++){
				sb.append(columns[i]).append("; ");
			}
		}
		sb.append("\ntables=");
		if (tables == null){
			sb.append(tables);
		}
		else{
			for(int i=0;i<tables.length;i++){
				sb.append(tables[i]).append("; ");
			}
		}
		sb.append("\ntableJoins=");
		if (tableJoins == null){
			sb.append(tableJoins);
		}
		else{
			for(int i=0;i<tableJoins.length;i++){
				sb.append(tableJoins[i]).append("; ");
			}
		}
		sb.append("\nsortFields=");
		if (sortFields == null){
			sb.append(sortFields);
		}
		else{
			for(int i=0;i<sortFields.length;i++){
				sb.append(sortFields[i]).append("; ");
			}
		}
		sb.append("\ngroupByFields=");
		if (groupByFields == null){
			sb.append(groupByFields);
		}
		else{
			for(int i=0;i<groupByFields.length;i++){
				sb.append(groupByFields[i]).append("; ");
			}
		}
		sb.append("\nconditions=");
		if (conditions == null){
			sb.append(conditions);
		}
		else{
			for(int i=0;i<conditions.length;i++){
				sb.append(conditions[i]).append("; ");
			}
		}
		return sb.toString();
	}
	/**
	 * Creates a new QueryInfoMetadata on every call rather than reusing one.
	 */
	public AbstractMetadata _fetchSelfMetadata() {
		return new QueryInfoMetadata();
	}

}
