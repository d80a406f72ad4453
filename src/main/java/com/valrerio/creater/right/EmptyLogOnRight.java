/*
 * Do-nothing login handler: initialize and checkLogOn have empty bodies, so no login check is
 * made.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.IUserInfo;

import java.io.Serializable;

public class EmptyLogOnRight implements ILogOnRight, Serializable 
{
	private static final long serialVersionUID = 5146005321733263412L;

	  @Override
	  public void initialize(IUserInfo user) 
	  {
      	//这里写登陆前事件处理,比如某一用户要给它一个初始页面
	  }

	@Override
	public void checkLogOn(Object userId, String logonUrl) 
	{
	}
}
