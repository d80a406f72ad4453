/**
 * Marks this package with SearchPlugIn for the plug-in search.
 */
@SearchPlugIn
package com.valrerio.creater.data.serializer;

import com.valrerio.core.sys.annotation.SearchPlugIn;
