/**
 * Applies SearchPlugIn to this package through its package declaration.
 */
@SearchPlugIn
package com.valrerio.creater.right.data;

import com.valrerio.core.sys.annotation.SearchPlugIn;
