/**
 * Marks this package with SearchPlugIn for plug-in search.
 */
@SearchPlugIn
package com.valrerio.creater.web;

import com.valrerio.core.sys.annotation.SearchPlugIn;
