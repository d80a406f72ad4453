/*
 * Registers the metadata configuration factory with the XML config base class under a fixed name
 * and description.
 */
package com.valrerio.knowledge.object.config;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 元数据配置工厂
 * 
 * 
 */
public final class DNObjectConfigFactory extends BaseXmlConfigFactory {

	/**
	 * 对象元数据类配置工厂名称
	 */
	public static final String NAME = "__dn_DNObjectConfig";
	
	/**
	 * 知识项元数据类配置工厂描述
	 */
	public static final String DESCRIPTION = "知识项的配置工厂";

	/**
	 * 构造函数
	 */
	public DNObjectConfigFactory() {
		// DNObjectConfigAttribute.getFactoryName returns the same NAME, which links the two.
		super(NAME, DESCRIPTION);
	}

}
