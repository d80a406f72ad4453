/**
 * Registers the code table factory and the xml config factories of code tables and EasySearch.
 */
@PackagePlugInFactory(plugInFactoryTypes = {CodeTablePlugInFactory.class, CodeTableConfigFactory.class,
		EasySearchConfigFactory.class})
package com.valrerio.creater.decoder.register;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.creater.decoder.CodeTableConfigFactory;
import com.valrerio.creater.decoder.CodeTablePlugInFactory;
import com.valrerio.creater.decoder.EasySearchConfigFactory;
