/**
 * Puts the SearchPlugIn annotation on the page-maker package, just as the workflow package is
 * annotated.
 */
@SearchPlugIn
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.annotation.SearchPlugIn;
