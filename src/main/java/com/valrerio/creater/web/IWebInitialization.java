/*
 * Extends module initialization with callbacks that receive the servlet session event when a
 * session is created or destroyed.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.IModuleInitialization;

import javax.servlet.http.HttpSessionEvent;

/**
 * 接口-Web程序初始化
 * <p>
 * 用于检测Session是否销毁等
 * </p>
 */
public interface IWebInitialization extends IModuleInitialization {

  public void sessionCreated(HttpSessionEvent se);

  public void sessionDestroyed(HttpSessionEvent se);

}
