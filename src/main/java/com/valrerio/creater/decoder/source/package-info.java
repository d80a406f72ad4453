/**
 * Puts the SearchPlugIn annotation on this package.
 */
@SearchPlugIn
package com.valrerio.creater.decoder.source;

import com.valrerio.core.sys.annotation.SearchPlugIn;
