/*
 * A source that holds one ErrorPageException and gives it back as its output when run, so the page
 * maker receives the exception itself.
 */
package com.valrerio.creater.web.exception;

import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.exception.ErrorPageException;

/**
 * 用于生成错误页面的页源处理器
 * <p>这个Source一般不用单独注册解析，请参考ErrorPageExceptionHandler进行添加相关配置</p>
 */
public class ErrorPageSource implements ISource {
	
	private final ErrorPageException exception;
	
	public ErrorPageSource(ErrorPageException exception) {
		super();
		this.exception = exception;
	}

	/**
	 * @see com.valrerio.creater.sys.ISource#doAction(com.valrerio.creater.sys.IInputData)
	 */
	@Override
	public OutputData doAction(IInputData args) {
		// The input data is never read, so every call returns the same stored exception.
		return OutputData.createObject(exception);
	}
	
}
