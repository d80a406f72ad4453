/*
 * Plug-in factory for module creators, registered under the fixed name and description below, both
 * of which go to the base instance plug-in factory.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.BaseInstancePlugInFactory;

/**
 * 类-PlugIn
 */
public class ModuleCreatorPlugInFactory extends BaseInstancePlugInFactory {

  public final static String NAME = "_datanew_module_creator";

  public final static String DESCRIPTION = "用特定方式生成Module的插件工厂";

  /**
   * 构建一个实例
   * 
   */
  public ModuleCreatorPlugInFactory() {
    super(NAME, DESCRIPTION);
  }

}
