/**
 * Marks this package so its tree plug-ins and configs are found.
 */
@SearchPlugIn
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.annotation.SearchPlugIn;
