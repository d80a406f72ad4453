package com.valrerio.creater.sys;

import com.valrerio.creater.web.SelvetRequestPage;
import com.valrerio.creater.web.WebBasePage;

/** 
 异常处理器的接口
*/
public interface IExceptionHandler
{
	/** 
	 异常处理器
	 @param handler 异常源
	 @param pageData 页面源数据
	 @param ex 异常
	*/
    void handleException(SelvetRequestPage handler, WebBasePage pageData, Throwable ex);
}
