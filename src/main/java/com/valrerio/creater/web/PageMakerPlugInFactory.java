/*
 * Plug-in factory for page makers, registered under the fixed name and description below, both of
 * which go to the base instance plug-in factory.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.BaseInstancePlugInFactory;

/**
 * 类-PageMaker插件工厂
 */
public class PageMakerPlugInFactory extends BaseInstancePlugInFactory {

  public final static String NAME = "__plugin_page_maker_factory";

  public final static String DESCRIPTION = "生成Web页面的插件工厂";

  /**
   * 构建一个实例
   * 
   */
  public PageMakerPlugInFactory() {
    super(NAME, DESCRIPTION);
  }
}
