/**
 * Marks this package's sources for the framework's plug-in search.
 */
@SearchPlugIn
package com.valrerio.creater.dingtalk.source;

import com.valrerio.core.sys.annotation.SearchPlugIn;
