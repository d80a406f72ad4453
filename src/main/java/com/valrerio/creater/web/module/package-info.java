/**
 * Annotates the package of these module classes with SearchPlugIn.
 */
@SearchPlugIn
package com.valrerio.creater.web.module;

import com.valrerio.core.sys.annotation.SearchPlugIn;
