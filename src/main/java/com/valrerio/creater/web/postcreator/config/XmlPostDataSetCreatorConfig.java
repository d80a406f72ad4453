/*
 * Config that selects the XML-to-DataSet reader, always handing back the one shared
 * XmlPostDataSetCreator instance.
 */
package com.valrerio.creater.web.postcreator.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.annotation.PostObjectConfig;
import com.valrerio.creater.web.postcreator.XmlPostDataSetCreator;

/**
 * Xml转换为DataSet时用的配置类 <br/>
 * 
 *
 */
@PostObjectConfig(description = "提交数据为Xml格式，转换为DataSet", namespaceType = NamespaceType.DataNew, author = "dev2", createDate = "2016-11-23")
public class XmlPostDataSetCreatorConfig implements IConfigCreator<IPostObjectCreator> {
	@Override
	public final IPostObjectCreator createObject(Object... conditions) {
		// The conditions are ignored, so every caller, whatever its input, gets the same reader.
		return XmlPostDataSetCreator.creator;
	}
}
