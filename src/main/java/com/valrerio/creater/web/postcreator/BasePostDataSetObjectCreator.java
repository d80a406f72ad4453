package com.valrerio.creater.web.postcreator;

import com.valrerio.creater.sys.IPostObjectCreator;

/**
 * post DataSet数据的基类，用于标识Json或Xml <br/>
 * 
 *
 */
public abstract class BasePostDataSetObjectCreator implements IPostObjectCreator {
	/**
	 * 防止Json或Xml以外的方式创建<br/>
	 */
	protected BasePostDataSetObjectCreator() {
	}
}
