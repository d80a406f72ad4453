/*
 * Ends the current session and returns the configured log-on path as output, so whoever logs off
 * is sent back to the log-on page.
 */
package com.valrerio.translation.login;

import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebAppSetting;
import com.valrerio.creater.sys.WebGlobalVariable;

public class SimpleLogOffSource implements ISource
{

	@Override
	public OutputData doAction(IInputData inputData)
	{
		//TODO:需要作鉴权检查
		WebGlobalVariable.getSession().invalidate();
		String url = WebAppSetting.getWebCurrent().getLogOnPath();
		return OutputData.create(url);
	}

}
