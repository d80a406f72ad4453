/**
 * Marks this package so its trace module is found.
 */
@SearchPlugIn
package com.valrerio.creater.data.trace;

import com.valrerio.core.sys.annotation.SearchPlugIn;
