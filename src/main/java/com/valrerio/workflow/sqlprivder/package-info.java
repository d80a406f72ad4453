/**
 * Marks the package for plug-in search, with SqlProviderFactory as its factory.
 */
@PackagePlugInFactory(plugInFactoryTypes = SqlProviderFactory.class)
@SearchPlugIn
package com.valrerio.workflow.sqlprivder;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.core.sys.annotation.SearchPlugIn;
