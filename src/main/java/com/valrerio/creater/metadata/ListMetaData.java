/*
 * Metadata for a list page. It holds one MetaDataTableScheme and the ListTableData derived from
 * it, and exposes the table only under that scheme's name.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.IInputData;

public class ListMetaData implements IMetaData, IListMetaData {
	
	private final MetaDataTableScheme tableScheme;
	
	@SimpleAttribute 
	private String title;	
	
	@Override 
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String value){
		this.title = value;
	}
	
	@ObjectElement(namespaceType = NamespaceType.DataNew, localName = "TableData")
	private ListTableData table;
	
	/**
	 * The config builds the display scheme from the source scheme and the input, and the list data
	 * is then derived from that scheme.
	 */
	public ListMetaData(ITableSchemeEx dataXml
			, IInputData input, ISingleMetaData config){
		tableScheme = config.createTableScheme(dataXml, input);
		table = new ListTableData(tableScheme);		
	}
	
	/**
	 * The copying MetaDataTableScheme constructor adds fields to the same list object that
	 * metaData's scheme holds. The new fields therefore also appear in metaData's scheme, and the
	 * list data is rebuilt from the combined set.
	 */
	public ListMetaData(ListMetaData metaData, Iterable<MetaDataField> fields){
		tableScheme = new MetaDataTableScheme(metaData.tableScheme 
				, fields);
		table = new ListTableData(tableScheme);
	}
	
	@Override
	public ITableSchemeEx getTableScheme(String tableName){
		// Only an exact, case-sensitive match on the scheme's table name returns the scheme. A
		// null or different name returns null.
		return tableName != null && tableName.equals(tableScheme.getTableName()) 
				? tableScheme : null;
	}
		

	@Override
	public IListTableData getTableData(){
		return table;
	}
}
