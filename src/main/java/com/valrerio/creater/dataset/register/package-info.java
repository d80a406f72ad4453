/**
 * Declares SqlProviderFactory and DbProviderFactory as the plug-in factory types for this package.
 */
@PackagePlugInFactory(plugInFactoryTypes = {SqlProviderFactory.class, DbProviderFactory.class})
package com.valrerio.creater.dataset.register;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.creater.data.DbProviderFactory;
import com.valrerio.creater.data.SqlProviderFactory;
