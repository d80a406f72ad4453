/*
 * Adds no fields to BaseRequest and gives DTS requests a common type.
 */
package com.valrerio.knowledge.request;

/**
 * 导入导出（DTS）请求的基类。
 */
public class DTSOperationBaseRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
