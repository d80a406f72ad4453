package com.valrerio.creater.right;

import com.valrerio.creater.data.DataSet;

/**
 * Turns a menu data set into a client-side menu script.
 */
public interface IMenuScriptBuilder {
	/** 
	 得到菜单脚本 GetMenuScript
	 @param menuDataSet 数据源
	 @return 菜单脚本
	*/
	String getMenuScript(DataSet menuDataSet);
}
