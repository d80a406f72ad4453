/*
 * Holds one quick-jump entry read from configuration: a head, a target path, and the id parameter
 * name, which defaults to Id.
 */
package com.valrerio.creater.web.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/********************************************************************
* 描述 : 快速跳转配置
**********************************************************************/
public class AbbreviateConfigItem {
	/************************************************************
	 * 字段
	 ***********************************************************/
	@SimpleAttribute
	private String head;
	@SimpleAttribute
	public String path;
	@SimpleAttribute(defaultValue = "Id")
	public String idName;
	
	/************************************************************
	 * 函数
	 ***********************************************************/
	public String getRegName() {
		// The lower-cased head: head "Order" registers as "order". A null head throws.
		return head.toLowerCase();
	}
	
	public final String getHead() {
		return head;
	}
	public final String getPath() {
		return path;
	}
	public final String getIdName() {
		return idName;
	}
	
	/**
	 * Prepares path for appending parameters: "a.do" becomes "a.do?", "a.do?x=1" becomes
	 * "a.do?x=1&", and a path already ending in & is kept.
	 */
	public void onReadObject() {
		if(path.indexOf('?') == -1) {
			path += "?";
		}else if(!path.endsWith("&")) {
			path += "&";
		}
	}
}
