package com.valrerio.creater.web;

import com.valrerio.creater.data.IModule;

/**
 * 类-创建Module
 * <p>
 * 根据参数来创建Module,比如根据模块名来创建,或根据Url来创建
 * </p>
 */
public interface IModuleCreator {

  /**
   * 根据特定的参数来创建Module的实例
   * 
   * @param parameter
   * @return
   */
  public IModule create(String parameter);
}
