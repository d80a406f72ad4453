/*
 * Plug-in attribute for classes marked @SqlProvider. setProperties copies the annotation's name,
 * author, date and description into the base attribute, and getFactoryName ties those classes to
 * SqlProviderFactory.
 */
package com.valrerio.workflow.sqlprivder;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;

import java.lang.annotation.Annotation;

/**
 * SQL数据库所属的插件的属性赋值实现函数.<br>
 * 实现 {@link SqlProviderAttribute} 的的标注注解 {@link SqlProvider}
 * 所标注的生成器SQL将被加载到对应的 {@link SqlProviderFactory}.
 */
public class SqlProviderAttribute extends BasePlugInAttribute implements IAnnotationAttribute<SqlProvider> {

	public SqlProviderAttribute() {

		setSuffix("SqlProvider");
	}

	/**
	 * 
	 * @param annotation
	 *            传入 {@link SqlProvider}.
	 */
	@Override
	public void setProperties(Annotation annotation) {
		// The cast expects a SqlProvider annotation; any other annotation type throws
		// ClassCastException.
		SqlProvider config = (SqlProvider) annotation;
		setRegName(config.regName());
		setAuthor(config.author());
		setCreateDate(config.createDate());
		setDescription(config.description());
	}

	@Override
	public String getFactoryName() {
		return SqlProviderFactory.NAME;
	}

}
