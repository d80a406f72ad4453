/**
 * Marks this package for the plug-in search, so its annotated config classes are registered.
 */
@SearchPlugIn
package com.valrerio.creater.right.web;

import com.valrerio.core.sys.annotation.SearchPlugIn;
