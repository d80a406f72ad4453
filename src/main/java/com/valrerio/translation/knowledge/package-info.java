/**
 * Marks this package with the search plug-in annotation.
 */
@SearchPlugIn
package com.valrerio.translation.knowledge;

import com.valrerio.core.sys.annotation.SearchPlugIn;
