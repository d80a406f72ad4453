/**
 * Puts the SearchPlugIn annotation on the whole upload package.
 */
@SearchPlugIn
package com.valrerio.creater.data.upload;

import com.valrerio.core.sys.annotation.SearchPlugIn;
