/*
 * Callback through which an exception writes its details into an ExceptionInfo.
 */
package com.valrerio.creater.sys.exception;

import com.valrerio.creater.data.ExceptionInfo;

//应用程序自定义并打包的异常，可以实现此接口提供异常信息
public interface IExceptionInfo {

	void fillExceptionInfo(ExceptionInfo info);
}
