/**
 * Marks this package so its plug-ins (modules, JUEL functions) are found.
 */
@SearchPlugIn
package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SearchPlugIn;
