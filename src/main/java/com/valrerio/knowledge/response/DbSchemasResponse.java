/*
 * Returns schema names as a plain string array, kept by reference and null until set.
 */
package com.valrerio.knowledge.response;

/**
 * 数据库的模式（schema）列表。
 */
public class DbSchemasResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String[] schemas;

	public String[] getSchemas() {
		return schemas;
	}

	public void setSchemas(String[] schemas) {
		this.schemas = schemas;
	}
}
