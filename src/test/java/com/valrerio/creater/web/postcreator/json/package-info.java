/**
 * The post object and source of JsonObjectCreatorTest, found by the plug-in search.
 */
@SearchPlugIn
package com.valrerio.creater.web.postcreator.json;

import com.valrerio.core.sys.annotation.SearchPlugIn;
