/*
 * Base for configuration classes that carry database connection settings; subclasses inherit a
 * final getter and setter for one DbContextConfig.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DbContextConfig;

/**
 * 连接数据库需要的基本信息
 *
 */
public abstract class AbstractDbConfig {
	private DbContextConfig dbConfig;

	public final DbContextConfig getDbConfig() {
		return dbConfig;
	}

	public final void setDbConfig(DbContextConfig dbConfig) {
		this.dbConfig = dbConfig;
	}
}
