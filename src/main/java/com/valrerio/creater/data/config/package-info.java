/**
 * Marks this package so plug-in search scans it for annotated classes.
 */
@SearchPlugIn
package com.valrerio.creater.data.config;

import com.valrerio.core.sys.annotation.SearchPlugIn;
