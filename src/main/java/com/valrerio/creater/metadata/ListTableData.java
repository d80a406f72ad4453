/*
 * Splits a MetaDataTableScheme's fields into three lists for a list page: hidden fields, visible
 * columns and searchable query fields. All the work happens in the constructor. Hidden fields keep
 * scheme order, while columns and query fields are sorted by control order. The sorted query
 * fields are then serialized through JsonFieldList into jsonFields, keyed by the table name. The
 * getters return the internal lists themselves.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ListTableData implements IListTableData {
	
	/**
	 * Sorts fields by ascending internal control order, so orders 3 and 1 put the order-1 field
	 * first. Integer.compareTo avoids overflow from subtraction. Equal orders compare as 0, and
	 * Collections.sort is stable, so such fields keep their scheme order.
	 */
	public final static Comparator<MetaDataField> metaDataFieldComparator = 
			new Comparator<MetaDataField>(){
					public int compare(MetaDataField o1, MetaDataField o2) { 
						return Integer.valueOf(o1.getInternalControl().getOrder())
						.compareTo(o2.getInternalControl().getOrder()); 
					}
			};
	@SimpleAttribute 
	private String tableName;	
	
	@Override 
	public final String getTableName(){
		return tableName;
	}
	@SimpleAttribute 
	private String tableDesc;	
	
	@Override 
	public final String getTableDesc(){
		return tableDesc;
	}
	@SimpleAttribute 
	private String jsonFields;	
	public final String getJsonFields(){
		return jsonFields;
	}
	/**
	 * Set to queryFields.size() at the end of construction.
	 */
	@SimpleAttribute (useOriginType = true)
	private int queryFieldsCount;
	
	@TagElement(namespaceType = NamespaceType.DataNew, localName = "HiddenList")
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, 
			localName = "Field", objectType = MetaDataField.class, collectionType = ArrayList.class)
	private List<MetaDataField> hiddenList;
	
	@Override
	public final List<MetaDataField> getHiddenList(){
		return hiddenList;
	}
	
	@TagElement(namespaceType = NamespaceType.DataNew, localName = "DataList")
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, 
			localName = "Field", objectType = MetaDataField.class, collectionType = ArrayList.class)
	private List<MetaDataField> tableList;
	
	@Override
	public final List<MetaDataField> getDataList(){
		return tableList;
	}
	
	@TagElement(namespaceType = NamespaceType.DataNew, localName = "QueryList")
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, 
			localName = "Field", objectType = MetaDataField.class, collectionType = ArrayList.class)
	private List<MetaDataField> queryFields;
	
	public final List<MetaDataField> getQueryFields(){
		return queryFields;
	}
	
	protected final int getQueryFieldsCount(){
		return queryFieldsCount;
	}
	
	public ListTableData(MetaDataTableScheme table){
		// Every field whose source control is Hidden, in scheme order and unsorted.
		hiddenList = Lists.newArrayList(Iterables.filter(table.getList(), new Predicate<MetaDataField>(){
				@Override
				public boolean apply(MetaDataField item) {
					if (item.getInternalControl().getSrcControl() == ControlType.Hidden){
						return true;
					}
					return false;
				}			
		}));
		
		// Non-hidden fields, except those whose list detail marks search as Only. A field with no
		// list detail is included.
		tableList = Lists.newArrayList(Iterables.filter(table.getList(), new Predicate<MetaDataField>(){
				@Override
				public boolean apply(MetaDataField item) {
					if (item.getInternalControl().getSrcControl() != ControlType.Hidden){
						if (item.getListDetail() == null 
								|| item.getListDetail().getSearch() != FieldSearchMethod.Only){
							return true;
						}
					}
					return false;
				}			
		}));
		Collections.sort(tableList, metaDataFieldComparator);
		tableName = table.getTableName();
		tableDesc = table.getTableDesc();
		
		// Non-hidden fields whose list detail exists and has a search method other than False. A
		// field with search Only appears here but not in tableList, while a field with no list
		// detail is a column but never a query field.
		queryFields = Lists.newArrayList(Iterables.filter(table.getList(), new Predicate<MetaDataField>(){
		@Override
		public boolean apply(MetaDataField item) {
			if (item.getInternalControl().getSrcControl() != ControlType.Hidden
					&& item.getListDetail() != null
					&& item.getListDetail().getSearch() != null
					&& item.getListDetail().getSearch() != FieldSearchMethod.False){
				return true;
			}
			return false;
		}			
		}));
		Collections.sort(queryFields, metaDataFieldComparator);
		queryFieldsCount = queryFields.size();
		// Runs after the sort and after tableName is set, because both the field order and the
		// table name go into the JSON.
		JsonFieldList fieldList = new JsonFieldList(tableName, queryFields);
		fieldList.setSearchMethod(SearchControlMethod.Id);
		fieldList.setJsonType(JsonObjectType.Object);
		jsonFields = fieldList.toJsonString();
	}

}
