/**
 * Marks this package for plug-in scanning and names TestInitialization as its module initializer.
 */
@SearchPlugIn
@ModuleInitialization(TestInitialization.class)
package com.valrerio.creater.data.temp;

import com.valrerio.core.sys.annotation.ModuleInitialization;
import com.valrerio.core.sys.annotation.SearchPlugIn;
