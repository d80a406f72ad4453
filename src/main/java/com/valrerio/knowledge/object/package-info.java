/**
 * Applies the SearchPlugIn annotation to this package declaration itself.
 */
@SearchPlugIn
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.annotation.SearchPlugIn;
