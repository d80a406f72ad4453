/*
 * Makes updates and deletes run once per object by answering true to both hooks.
 */
package com.valrerio.knowledge.storager;

/**
 * 
 *若需要单个文件操作，请自行定义（或继承）此类
 */
public class EachWorksStorager extends DNObjectStorager {
	
	@Override
	protected boolean needUpdateEach() {
		return true;
	}

	@Override
	protected boolean needDeleteEach() {
		return true;
	}

}
