/*
 * Metadata configuration that takes its table schema from database-stored XML instead of a file.
 * createObject first loads the source schema through MetaDbUtil using context, key and the
 * inherited tableName, then picks a metadata type by page style. Insert, Update and Detail get
 * single-record metadata, and List gets list metadata. A Custom style whose name starts with
 * "DetailList" also gets list metadata, built from the input seen with an empty page style.
 * createTableScheme wraps a table scheme with the shared field function.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.ListMetaData;
import com.valrerio.creater.metadata.MetaDataTableScheme;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.metadata.SingleNormalMetaData;
import com.valrerio.creater.metadata.annotation.MetaDataConfig;
import com.valrerio.creater.metadata.impl.BaseSingleMetaDataConfig;
import com.valrerio.creater.metadata.impl.DataXmlFieldFunc;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.impl.InputDataProxy;

@MetaDataConfig(namespaceType = NamespaceType.DataNew)
public class SingleDbMetaDataConfig extends BaseSingleMetaDataConfig implements IConfigCreator<IMetaData> {

	@SimpleAttribute(defaultValue = "Schema")
	private String context;

	@SimpleAttribute
	private String key;

	@Override
	public IMetaData createObject(Object... args) {
		IInputData input = ObjectUtil.confirmQueryObject(this,IInputData.class, args);
		// The schema is loaded before the switch, so even styles that end in null cost a database
		// lookup.
		ITableSchemeEx tableScheme = createSourceScheme(input);
		switch (input.getStyle().getStyle()) {
		case Insert:
		case Update:
		case Detail: {
			return new SingleNormalMetaData(tableScheme, input, this);
		}
		case List: {
			return new ListMetaData(tableScheme, input, this);
		}
		case Custom: {
			// For example, a Custom style named "DetailListOrders" gets list metadata, while one
			// named "Report" returns null.
			if (MetaDataUtil.startsWith(input.getStyle(), "DetailList")) {
				// The proxy keeps the original input but gives it the empty page style, so
				// ListMetaData builds as for a plain list.
				IInputData input2 = new InputDataProxy(input, PageStyleClass.Empty);
				return new ListMetaData(tableScheme, input2, this);
			} else
				return null;
		}

		default:
			return null;
		}
	}

	@Override
	public MetaDataTableScheme createTableScheme(ITableSchemeEx tableScheme, IInputData input) {
		return new MetaDataTableScheme(tableScheme, input, this, CREATE_FUNC);
	}

	@Override
	public ITableSchemeEx createSourceScheme(IInputData input) {
		// context defaults to "Schema"; a null or empty tableName loads the whole schema rather
		// than one table.
		return MetaDbUtil.createSchema(context, key, tableName);
	}

	/**
	 * One instance serves every config and every call of createTableScheme.
	 */
	private static final DataXmlFieldFunc CREATE_FUNC=new DataXmlFieldFunc();
}
