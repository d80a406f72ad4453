/**
 * Marks this package with the SearchPlugIn annotation from the core library.
 */
@SearchPlugIn
package com.valrerio.translation.web;

import com.valrerio.core.sys.annotation.SearchPlugIn;
