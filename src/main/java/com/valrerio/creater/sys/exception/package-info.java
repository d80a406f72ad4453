/**
 * Annotates the exception package with SearchPlugIn, applying that marker to the package as a
 * whole.
 */
@SearchPlugIn
package com.valrerio.creater.sys.exception;

import com.valrerio.core.sys.annotation.SearchPlugIn;
