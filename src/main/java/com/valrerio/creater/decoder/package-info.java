/**
 * Puts the SearchPlugIn annotation on the whole decoder package.
 */
@SearchPlugIn
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.annotation.SearchPlugIn;
