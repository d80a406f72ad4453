/*
 * Carries nothing beyond BaseRequest, so the type alone marks a connection test request.
 */
package com.valrerio.knowledge.request;

/**
 * 数据库连接测试。
 */
public class DbConnectTestRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
