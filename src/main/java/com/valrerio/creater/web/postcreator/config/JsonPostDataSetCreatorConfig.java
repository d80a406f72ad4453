/*
 * Config that selects the JSON-to-DataSet reader; createObject ignores its conditions and hands
 * back the shared JsonPostDataSetObjectCreator singleton.
 */
package com.valrerio.creater.web.postcreator.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.annotation.PostObjectConfig;
import com.valrerio.creater.web.postcreator.JsonPostDataSetObjectCreator;

/**
 *Json转换成DataSet的配置 <br/>
 * 
 */
@PostObjectConfig(description = "提交数据为Json格式，转换为DataSet", namespaceType = NamespaceType.DataNew, author = "dev3", createDate = "2016-11-01")
public class JsonPostDataSetCreatorConfig implements IConfigCreator<IPostObjectCreator> {
	@Override
	public IPostObjectCreator createObject(Object... conditions) {
		// No new object per call: every request using this config shares one reader, which keeps
		// no fields.
		return JsonPostDataSetObjectCreator.creator;
	}
}
