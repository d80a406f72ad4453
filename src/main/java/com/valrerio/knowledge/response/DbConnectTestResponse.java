/*
 * Adds no fields of its own, so a connection-test result carries only the base response fields.
 */
package com.valrerio.knowledge.response;

/**
 * 数据库连接测试结果信息。 
 */
public class DbConnectTestResponse extends BaseResponse {
 
	private static final long serialVersionUID = 2003873920646581103L;

}
