/*
 * Contract for single-table metadata settings: it builds display and source schemes from the input
 * and reports commit, JSON and column options.
 */
package com.valrerio.creater.metadata;

import com.valrerio.creater.sys.IInputData;

public interface ISingleMetaData {
	
	boolean getCommitDetail();
	
	JsonObjectType getJsonDataType();
	
int getColumnCount();

MetaDataTableScheme createTableScheme(ITableSchemeEx scheme, IInputData input);

ITableSchemeEx createSourceScheme(IInputData input);
}
