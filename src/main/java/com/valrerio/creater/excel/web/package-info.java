/**
 * Marks this package for plug-in search, so the excel module creator is registered.
 */
@SearchPlugIn
package com.valrerio.creater.excel.web;

import com.valrerio.core.sys.annotation.SearchPlugIn;
