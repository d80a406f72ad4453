/**
 * Registers EasySearchPlugInFactory and SingleMetaDataConfigFactory as the plug-in factory types
 * for this package.
 */
@PackagePlugInFactory(plugInFactoryTypes = {EasySearchPlugInFactory.class, SingleMetaDataConfigFactory.class})
package com.valrerio.creater.data.temp.register;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.creater.decoder.EasySearchPlugInFactory;
import com.valrerio.creater.metadata.SingleMetaDataConfigFactory;
