/*
 * Registers, through its SingleMetaDataConfig annotation, a single-table metadata config whose
 * knowledge-base loading comes from BaseKnMetaDataConfig. As its own IConfigCreator, createObject
 * ignores its arguments and returns this same instance.
 */
package com.valrerio.translation.data.config.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.metadata.ISingleMetaData;
import com.valrerio.creater.metadata.annotation.SingleMetaDataConfig;
import com.valrerio.translation.decoder.BaseKnMetaDataConfig;

@SingleMetaDataConfig(regName = "SingleKnXmlMetaData", author = "author-a", createDate = "2017-06-20", namespaceType = NamespaceType.DataNew, description = "基于kn的DataXml的单表MetaData")
public class InternalSingleKnXmlMetaDataConfig extends BaseKnMetaDataConfig implements IConfigCreator<ISingleMetaData> {

	@Override
	public ISingleMetaData createObject(Object... args) {
		return this;
	}

}
