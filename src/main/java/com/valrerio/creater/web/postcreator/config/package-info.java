/**
 * Marks this package for plug-in scanning, so the config classes here are found as post object
 * configs.
 */
@SearchPlugIn
package com.valrerio.creater.web.postcreator.config;

import com.valrerio.core.sys.annotation.SearchPlugIn;
