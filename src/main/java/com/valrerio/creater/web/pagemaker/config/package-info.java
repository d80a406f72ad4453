/**
 * Marks the package of page-maker configuration classes with SearchPlugIn.
 */
@SearchPlugIn
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.annotation.SearchPlugIn;
