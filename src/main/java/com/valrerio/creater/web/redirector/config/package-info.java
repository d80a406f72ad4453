/**
 * Marks this package of the three redirector configurations with SearchPlugIn.
 */
@SearchPlugIn
package com.valrerio.creater.web.redirector.config;

import com.valrerio.core.sys.annotation.SearchPlugIn;
