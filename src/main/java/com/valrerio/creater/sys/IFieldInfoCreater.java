/*
 * Declares one callback that builds a MetaDataField from a table scheme, a field, the input data
 * and single metadata.
 */
package com.valrerio.creater.sys;

import com.valrerio.creater.metadata.IFieldInfoEx;
import com.valrerio.creater.metadata.ISingleMetaData;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.MetaDataField;

public interface IFieldInfoCreater {
	MetaDataField createFunc(ITableSchemeEx Table, IFieldInfoEx field,
			IInputData data, ISingleMetaData SingleMetaInfo);
}
