/**
 * Marks this package so its display configs are found.
 */
@SearchPlugIn
package com.valrerio.creater.data.display;

import com.valrerio.core.sys.annotation.SearchPlugIn;
