package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * sql语句配置项
 *
 */
public class BaseSqlHelperConfigItem {

	/***
	 * 基础sql语句
	 */
	@SimpleElement(namespaceType = NamespaceType.DataNew, order = 10)
	protected String baseSql;

	/***
	 * 实体Id查询sql语句
	 */
	@SimpleElement(namespaceType = NamespaceType.DataNew, order = 20)
	protected String idSql;

	/***
	 * 实体名字查询sql语句
	 */
	@SimpleElement(namespaceType = NamespaceType.DataNew, order = 30)
	protected String nameSql;

	/**
	 * 设置基础sql语句
	 *
	 * @param baseSql
	 *            参数
	 */
	protected final void setBaseSql(String baseSql) {
		// These setters are protected, so the SQL is normally set only by the configuration loader
		// or subclasses.
		this.baseSql = baseSql;
	}

	/**
	 * 设置实体Id查询sql语句
	 *
	 * @param idSql
	 *            参数
	 */
	protected final void setIdSql(String idSql) {
		this.idSql = idSql;
	}

	/**
	 * 设置实体名字查询sql语句
	 *
	 * @param nameSql
	 *            参数
	 */
	protected final void setNameSql(String nameSql) {
		this.nameSql = nameSql;
	}

	/***
	 * 获取基础sql语句
	 * 
	 * @return 基础sql语句
	 */
	public final String getBaseSql() {
		// Returns null when the element is missing from the configuration.
		return this.baseSql;
	}

	/***
	 * 获取实体Id查询sql语句
	 * 
	 * @return 实体Id查询sql语句
	 */
	public final String getIdSql() {
		return this.idSql;
	}

	/***
	 * 获取实体名字查询sql语句
	 * 
	 * @return 实体名字查询sql语句
	 */
	public final String getNameSql() {
		return this.nameSql;
	}
}
