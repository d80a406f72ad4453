/**
 * Registers the authorization and entity-helper configuration factories for this package and marks
 * it for plug-in search.
 */
@PackagePlugInFactory(plugInFactoryTypes = {AuthorizationConfigFactory.class, EntityHelperConfigFactory.class})
@SearchPlugIn
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.core.sys.annotation.SearchPlugIn;
