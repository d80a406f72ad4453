/*
 * Holds a session's three pluggable rights handlers (function rights, login checks and menu script
 * building), which start as empty implementations until the setters replace them. initialize
 * stores the user in the current web global variables, then initializes the login handler and then
 * the function handler, in that order. createMenu asks the function handler for the user's menu
 * data and renders it with the script builder, caching the result.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IUserInfo;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.sys.WebGlobalVariable;

import java.io.Serializable;

public class WebAppRight implements Serializable {

	private static final long serialVersionUID = 4875734787530004299L;

	/** 
	 构造
	*/
	public WebAppRight() {
		functionRight = new EmptyFunctionRight();
		scriptBuilder = new EmptyMenuScriptBuilder();
	}

    private IFunctionRight functionRight;
    /** 
	 获取功能权限
	 @return 功能权限
	*/
	public final IFunctionRight getFunctionRight(){
	    return functionRight;
	}

	private ILogOnRight logOnRight=new EmptyLogOnRight();
	/** 
	 获取登陆权限
	 @return 登陆权限
	*/
	public final ILogOnRight getLogOnRight(){
	    return logOnRight;
	}

	private IMenuScriptBuilder scriptBuilder;
	/** 
	 获取菜单生成器
	 @return 菜单生成器
	*/
	public final IMenuScriptBuilder getScriptBuilder(){
	    return scriptBuilder;
	}

	/** 
	 设置功能权限
	 @param functionRight 功能权限
	*/
	public final void setFunctionRight(IFunctionRight functionRight)
	{
		DataNewDebug.assertArgumentNull(functionRight, "functionRight", this);
		this.functionRight = functionRight;
	}

	/** 
	 设置登陆权限
	 @param logOnRight 登陆权限
	*/
	public final void setLogOnRight(ILogOnRight logOnRight)
	{
        DataNewDebug.assertArgumentNull(logOnRight, "logOnRight", this);
        this.logOnRight = logOnRight;
	}

	/** 
	 设置菜单生成器
	 @param scriptBuilder 菜单生成器
	*/
	public final void setScriptBuilder(IMenuScriptBuilder scriptBuilder)
	{
        DataNewDebug.assertArgumentNull(scriptBuilder, "scriptBuilder", this);
        this.scriptBuilder = scriptBuilder;
	}

	/** 
	 初始化权限
	 @param user 用户
	*/
	public final void initialize(IUserInfo user)
	{
        DataNewDebug.assertArgumentNull(user, "user", this);
        // The user is stored globally before either handler is initialized, so it is already set
        // while they run.
        WebGlobalVariable.getWebCurrent().setUserInfo(user);
        getLogOnRight().initialize(user);
        getFunctionRight().initialize(user);
	}

	private String menu;
	/** 
	 创建菜单
	 @param user 用户
	 @return 菜单脚本
	*/
	public final String createMenu(IUserInfo user)
	{
        // The menu is built once per instance and then returned for any user passed later; a null
        // data set or null script is stored as "", so later calls never rebuild it.
        if (this.menu == null)
        {
            DataSet dataset = this.getFunctionRight().getMenuObject(user.getUserId());
            if (dataset != null)
            {
                this.menu = this.getScriptBuilder().getMenuScript(dataset);
            }

            if (this.menu == null)
            {
                this.menu = "";
            }
        }
        return this.menu;
	}
}
