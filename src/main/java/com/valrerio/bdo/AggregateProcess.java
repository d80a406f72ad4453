/*
 * Carries the select, group-by and order-by field arrays of an aggregate query, applies them to a
 * QueryInfo in process, and moves them to and from XML. writeXml emits an AggregateProcess element
 * with Columns, Groups and Sorts children, one child element per array slot. readXml reads those
 * three containers from the element it is given. Null slots are written as elements flagged
 * Nothing and come back as null, so positions survive a round trip.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import java.util.List;

import org.jdom.Element;

public class AggregateProcess extends ProcessDefine{
	
	/**
	 * Returned by getDefineType.
	 */
	public static final String AGGREGATE_PROCESS = "AGGREGATE";
	/**
	 * These stay null until set or read; process passes a part to the query only when its array is
	 * not null.
	 */
	private SelectField[] selects = null;
	private GroupByField[] groups = null;
	private OrderByField[] sorts = null;
	public SelectField[] getSelects() {
		return selects;
	} 
	
	public OrderByField[] getSorts() {
		return sorts;
	}
	public void setGroups(GroupByField[] groups) {
		this.groups = groups;
	}
	public void setSelects(SelectField[] selects) {
		this.selects = selects;
	}
	public void setSorts(OrderByField[] sorts) {
		this.sorts = sorts;
	}
	public GroupByField[] getGroups() {
		return groups;
	}
	/**
	 * Leaves all three arrays null; readXml or the setters fill them.
	 */
	public AggregateProcess(){
		super();
	}
	
	/**
	 * 构造方法,构造执行一个聚集过程,参数分别代表聚集时所需的字段、聚集字段、排序字段信息
	 * @param selects 查询字段信息(包括查询的表或视图中字段名、显示名、如果有基于此字段的统计将给出统计类型等)
	 * @param groups 聚集字段信息
	 * @param sorts 排序信息
	 */
	public AggregateProcess(SelectField[] selects,GroupByField[] groups,OrderByField[] sorts){
		super();
		this.selects = selects;
		this.groups = groups;
		this.sorts = sorts;
	}
	
	/** 获得本定义类型
	  * @return String  返回AGGREGATE
	  */
	 public String getDefineType(){
		 return AGGREGATE_PROCESS;
	 }
	
	/**
	  * 处理
	  * @param sql  要处理的语句
	  * @return boolean  是否处理成功
	  */
	 public boolean process(QueryInfo sql){
		 // Returns false only for a null query; every other call returns true.
		 if (sql == null) {
			 return false;
		}

		// Each part overwrites the query's setting only when the array is non-null. An empty
		// array, which readXml returns for a missing container, is not null, so it is still passed
		// to the query.
		if (selects != null) {
			sql.setColumns(selects);
		}
		
		if (groups != null) {
			sql.setGroupByFields(groups);
		}
		
		if (sorts != null) {
			sql.setSortFields(sorts);
		}
		return true;
	 }

	  /** 解析该字段
	    * @param   element     要读出的属性
	    */
	   public void readXml(Element element) {
		   // A null element keeps the current arrays. Otherwise all three are replaced, and a
		   // missing container becomes an empty array, not null.
		   if (element != null) {
			   selects = readColumns(element.getChild("Columns"));
			   groups = readGroups(element.getChild("Groups"));
			   sorts = readSorts(element.getChild("Sorts"));
		   }
		   
	   }

	private GroupByField[] readGroups(Element node) {
		if(node == null) {
			return new GroupByField[0];
		}
		List list = node.getChildren("Group");
		GroupByField[] groups = new GroupByField[list.size()];
		GroupByField group =null;
		Element subNode = null;
		for (int i = 0; i < list.size(); i++) {
			subNode = (Element)list.get(i);
			// Any Nothing attribute, whatever its value, marks a slot that writeGroups wrote for a
			// null entry.
			if (subNode.getAttribute("Nothing") != null) {
			  group = null;
			}else {
				group = new GroupByField();
				group.setTableName(DNUtil.getStringValue(subNode, "TableName", ""));
				group.setFieldName(DNUtil.getStringValue(subNode, "FieldName", ""));
				// A missing Index reads as -1, and missing names read as "".
				group.setIndex(DNUtil.getIntValue(subNode, "Index", -1));
			}
			groups[i] = group;
	    }
		return groups;
	}

	private OrderByField[] readSorts(Element node) {
	   if(node == null) {
		    return new OrderByField[0];
	   }
	   List list = node.getChildren("Sort");
	   OrderByField[] sorts = new OrderByField[list.size()];
	   OrderByField sort =null;
	   Element subNode = null;
	   for (int i = 0; i < list.size(); i++) {
		   subNode = (Element)list.get(i);
		   if (subNode.getAttribute("Nothing") != null) {
				sort = null;
		   } else {
			   sort = new OrderByField();
			   sort.setTableName(DNUtil.getStringValue(subNode, "TableName", ""));
			   sort.setFieldName(DNUtil.getStringValue(subNode, "FieldName", ""));
			   sort.setDisplayName(DNUtil.getStringValue(subNode, "DisplayName", ""));
			   // Defaults when absent: SortType 1, Index -1.
			   sort.setSortType(DNUtil.getIntValue(subNode, "SortType", 1));
			   sort.setIndex(DNUtil.getIntValue(subNode, "Index", -1));
		    }
			sorts[i] = sort;
	   }
	   return sorts;
   }

	private SelectField[] readColumns(Element node) {
		if (node == null) {
			return new SelectField[0];
		}
		List list = node.getChildren("Column");
		SelectField[] columns = new SelectField[list.size()];
		SelectField column = null;
		Element subNode = null;
		for (int i = 0; i < list.size(); i++) {
			subNode = (Element) list.get(i);
			if (subNode.getAttribute("Nothing") != null) {
				column = null;
			} else {
				column = new SelectField();
				column.setTableName(DNUtil.getStringValue(subNode, "TableName", ""));
				column.setFieldName(DNUtil.getStringValue(subNode, "FieldName", ""));
				column.setDisplayName(DNUtil.getStringValue(subNode, "DisplayName", ""));
				column.setAsName(DNUtil.getStringValue(subNode, "AsName", ""));
				// Defaults when absent: DataType 1, IsRequired false, AggregateType 0, Index -1.
				column.setDataType(DNUtil.getIntValue(subNode, "DataType", 1));
				column.setIsRequired(DNUtil.getBooleanValue(subNode, "IsRequired", false));
				column.setAggregateType(DNUtil.getIntValue(subNode, "AggregateType", 0));
				column.setIndex(DNUtil.getIntValue(subNode, "Index", -1));
			}
			columns[i] = column;
		}
		return columns;
	}
	   
	/** 输出xml
	 * @return Element
	 */
	public Element writeXml() {
		// All three containers are always written, even for null arrays, so reading the result
		// back yields empty arrays where the fields were null.
		Element node = new Element("AggregateProcess");
		node.addContent(writeColumns(selects));
		node.addContent(writeGroups(groups));
		node.addContent(writeSorts(sorts));
		return node;
	}

	private Element writeColumns(SelectField[] columns) {
		Element node = new Element("Columns");
		// A null array gives an empty Columns element.
		int count = (columns == null)?0:columns.length;
		SelectField column = null;
		Element subNode = null;
		for (int i = 0; i < count; i++) {
			column = columns[i];
			subNode = new Element("Column");
			if (column != null) {
				DNUtil.setStringValue(subNode, "TableName", column.getTableName());
				DNUtil.setStringValue(subNode, "FieldName", column.getFieldName());
				DNUtil.setStringValue(subNode, "DisplayName", column.getDisplayName());
				DNUtil.setStringValue(subNode, "AsName", column.getAsName());
				DNUtil.setIntValue(subNode, "DataType", column.getDataType());
				DNUtil.setBooleanValue(subNode, "IsRequired", column.getIsRequired());
				DNUtil.setIntValue(subNode, "AggregateType", column.getAggregateType());
				DNUtil.setIntValue(subNode, "Index", column.getIndex());
			}else {
				DNUtil.setBooleanValue(subNode, "Nothing", true);
			}
			node.addContent(subNode);
		}
		return node;
	}
	private Element writeGroups(GroupByField[] groups){
		Element node = new Element("Groups");

		int count = (groups == null)?0:groups.length;
		GroupByField group = null;
		Element subNode = null;
		for (int i = 0; i < count; i++) {
			group = groups[i];
			subNode = new Element("Group");
			if (group != null) {
				DNUtil.setStringValue(subNode, "TableName", group.getTableName());
				DNUtil.setStringValue(subNode, "FieldName", group.getFieldName());
				DNUtil.setIntValue(subNode, "Index", group.getIndex());
			}else {
				DNUtil.setBooleanValue(subNode, "Nothing", true);
			}
			node.addContent(subNode);
		}
		return node;
	}
	
	private Element writeSorts(OrderByField[] sorts) {
		Element node = new Element("Sorts");
		
		int count = (sorts == null)?0:sorts.length;
		OrderByField sort = null;
		Element subNode = null;
		for (int i = 0; i < count; i++) {
			sort = sorts[i];
			subNode = new Element("Sort");
			if (sort != null) {
				DNUtil.setStringValue(subNode, "TableName", sort.getTableName());
				DNUtil.setStringValue(subNode, "FieldName", sort.getFieldName());
				DNUtil.setStringValue(subNode, "DisplayName", sort.getDisplayName());
				DNUtil.setIntValue(subNode, "SortType", sort.getSortType());
				DNUtil.setIntValue(subNode, "Index", sort.getIndex());
			}else {
				DNUtil.setBooleanValue(subNode, "Nothing", true);
			}
			node.addContent(subNode);
		}
		return node;
	}
}
