/**
 * Declares DNObjectConfigFactory as this package's plug-in factory and marks the package for
 * plug-in search.
 */
@PackagePlugInFactory(plugInFactoryTypes = DNObjectConfigFactory.class)
@SearchPlugIn
package com.valrerio.knowledge.object.config;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.core.sys.annotation.SearchPlugIn;
