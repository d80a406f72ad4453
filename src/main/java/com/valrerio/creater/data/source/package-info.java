/**
 * Annotates the whole package with SearchPlugIn; it holds no code of its own.
 */
@SearchPlugIn
package com.valrerio.creater.data.source;

import com.valrerio.core.sys.annotation.SearchPlugIn;
