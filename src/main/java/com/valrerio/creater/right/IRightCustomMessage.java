/*
 * Single-method interface for rights that accept a custom denial message.
 */
package com.valrerio.creater.right;

/**
 * 可以设置没有权限时的提示信息的权限
 */
public interface IRightCustomMessage {
	void setErrorMessage(String errorMessage);
}
