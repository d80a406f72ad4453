/*
 * Metadata config that creates no metadata, for pages that need none.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.annotation.MetaDataConfig;

@MetaDataConfig(author = "ZQX", createDate = "2016-12-21", namespaceType = NamespaceType.DataNew, description = "\u6ca1\u6709MetaData")
public class NoMetaDataConfig implements IConfigCreator<IMetaData> {

	@Override
	public IMetaData createObject(Object... args) {
		// Always returns null, whatever the arguments.
		return null;
	}

}
