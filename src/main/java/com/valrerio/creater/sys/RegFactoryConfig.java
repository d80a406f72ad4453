package com.valrerio.creater.sys;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.core.sys.annotation.TextContent;

/**
 * 根据配置的注册名（元素的文本内容），从指定的代码插件工厂创建对象
 */
public abstract class RegFactoryConfig<T> implements IConfigCreator<T> {
	/**
	 * Fixed by the subclass constructor, while content comes from the element text.
	 */
	private final String factoryName;

	@TextContent
	private String content;

	protected RegFactoryConfig(String factoryName) {
		this.factoryName = factoryName;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	@Override
	public T createObject(Object... args) {
		// An empty content fails only when an object is created, not when the config is read.
		DataNewDebug.assertNotNullOrEmpty(content, "没有配置插件的注册名", this);
		return PlugInFactoryManager.createInstance(factoryName, content);
	}
}
