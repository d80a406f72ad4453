package com.valrerio.creater.freemarker.web;

import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.metadata.MetaDataField;

/**
 * 获取控件标签
 * 
 */
public interface IControlHtml {
	/**
	 * 获取控件标签
	 * 
	 * @param field
	 *            字段
	 * @param valueProvider
	 *            数据提供器
	 * @return Html控件
	 */
	String getHtml(MetaDataField field, IFieldValueProvider valueProvider);
}
