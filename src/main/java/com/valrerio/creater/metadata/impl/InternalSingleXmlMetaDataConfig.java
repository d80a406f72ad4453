/*
 * Single-table metadata config that loads a data-XML table and, registered as "SingleXmlMetaData",
 * acts as its own creator. It can therefore be plugged directly into a BaseMDSingleMetaDataConfig
 * metaData slot.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.metadata.ISingleMetaData;
import com.valrerio.creater.metadata.annotation.SingleMetaDataConfig;

@SingleMetaDataConfig(regName = "SingleXmlMetaData", 
	author = "ZQX", 
	createDate = "2017-05-15", 
	namespaceType = NamespaceType.DataNew, 
	description = "\u57fa\u4e8eTk5\u7684DataXml\u7684\u5355\u8868MetaData")
public class InternalSingleXmlMetaDataConfig extends
		BaseXmlMetaDataConfig implements IConfigCreator<ISingleMetaData> {

	/**
	 * Ignores the arguments and returns the same configured instance on every call, so no copy is
	 * made.
	 */
	@Override
	public ISingleMetaData createObject(Object... args) {
		return this;
	}

}
