/*
 * Creates a module from its plug-in registration name. The single shared instance, reached through
 * Instance, looks that name up through the plug-in factory manager.
 */
package com.valrerio.creater.web;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IModule;
import com.valrerio.creater.web.annotation.ModuleCreator;

@ModuleCreator(regName = "source", description = "根据Module的插件注册名称来创建Module", author = "dev_a", createDate = "2016-10-31")
@InstancePlugIn
@AlwaysCache
public class PlugInModuleCreator implements IModuleCreator {
  public static final IModuleCreator Instance = new PlugInModuleCreator();

  private PlugInModuleCreator() {

  }

  /**
   * The source must be non-empty. It is the key under the "__module_factory" factory, and the
   * instance found there is returned as the module.
   */
  @Override
  public IModule create(String source) {
    DataNewDebug.assertArgumentNullOrEmpty(source, "source", this);
    return PlugInFactoryManager.createInstance("__module_factory", source);

  }

}
