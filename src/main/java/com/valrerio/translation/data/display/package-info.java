/**
 * Puts the SearchPlugIn annotation on the package itself rather than on each class.
 */
@SearchPlugIn
package com.valrerio.translation.data.display;

import com.valrerio.core.sys.annotation.SearchPlugIn;
