/**
 * Annotates the whole com.valrerio.creater.data.provider package with SearchPlugIn.
 */
@SearchPlugIn
package com.valrerio.creater.data.provider;

import com.valrerio.core.sys.annotation.SearchPlugIn;
