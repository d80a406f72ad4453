/**
 * Registers this package as a supplier of MessageConfigFactory plug-in factories.
 */
@PackagePlugInFactory(plugInFactoryTypes = MessageConfigFactory.class)
package com.valrerio.creater.dingtalk.register;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.creater.dingtalk.action.MessageConfigFactory;
