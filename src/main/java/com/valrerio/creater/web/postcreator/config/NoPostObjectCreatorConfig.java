/*
 * Config for requests with no post body: createObject yields no reader at all.
 */
package com.valrerio.creater.web.postcreator.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.annotation.PostObjectConfig;

/**
 * 空提交配置，表明没有post数据 <br/>
 * 
 *
 */
@PostObjectConfig(namespaceType = NamespaceType.DataNew, createDate = "2015-08-13",
		description = "无Post数据，返回null", author = "dev1")
public class NoPostObjectCreatorConfig implements IConfigCreator<IPostObjectCreator> {
	@Override
	public final IPostObjectCreator createObject(Object... conditions) {
		// CompositeCreator treats this null as no post data and returns null without reading the
		// stream.
		return null;
	}
}
