/*
 * Creates the single-table metadata for a page from knowledge-base data, choosing the metadata
 * class by the page style of the input. The table scheme is built by the inherited
 * createSourceScheme. Insert, Update and Detail pages get normal single-record metadata, List
 * pages get list metadata, and Custom pages named DetailList are treated as lists.
 */
package com.valrerio.translation.data.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.ListMetaData;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.metadata.SingleNormalMetaData;
import com.valrerio.creater.metadata.annotation.MetaDataConfig;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.impl.InputDataProxy;
import com.valrerio.translation.decoder.BaseKnMetaDataConfig;

/**
 * 基于知识库的volumnName,fileName的单表MetaData
 */
@MetaDataConfig(
		author = "hwk", createDate = "2017-03-03"
		, namespaceType = NamespaceType.DataNew, description = "基于知识库的volumnName,fileName的单表MetaData")
public class SingleKnXmlMetaDataConfig extends BaseKnMetaDataConfig implements IConfigCreator<IMetaData>
{
	
	public SingleKnXmlMetaDataConfig()
	{
		
	}

	@Override
	public IMetaData createObject(Object... args)
	{
		IInputData input = ObjectUtil.confirmQueryObject(this, IInputData.class, args);
		ITableSchemeEx scheme = this.createSourceScheme(input);

		// Any style not handled below ends at the null return.
		switch (input.getStyle().getStyle()) {
			case Insert:
			case Update:
			case Detail:
				return new SingleNormalMetaData(scheme, input, this);
			case List:
				return new ListMetaData(scheme, input, this);
			// A Custom style not starting with "DetailList" falls through to default and gets
			// null.
			case Custom:
				if (MetaDataUtil.startsWith(input.getStyle(), "DetailList")) {
					// The proxy wraps the input with an empty page style so the list metadata is
					// built as if no page style were set.
					InputDataProxy proxy = new InputDataProxy(input, PageStyleClass.Empty);
					return new ListMetaData(scheme, proxy, this);
				}
			default:
				break;
 		}
		return null;
	}

}
