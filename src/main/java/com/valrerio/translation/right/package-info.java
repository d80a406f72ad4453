/**
 * Marks the package for plug-in search and registers UserRightInitialization as its module
 * initializer.
 */
@SearchPlugIn
@ModuleInitialization(UserRightInitialization.class)
package com.valrerio.translation.right;

import com.valrerio.core.sys.annotation.ModuleInitialization;
import com.valrerio.core.sys.annotation.SearchPlugIn;
