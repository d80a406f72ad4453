/**
 * Marks this package as one to scan for plug-ins.
 */
@SearchPlugIn
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.annotation.SearchPlugIn;
