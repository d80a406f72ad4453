/**
 * Puts the SearchPlugIn annotation on the workflow package, just as the page-maker package is
 * annotated.
 */
@SearchPlugIn
package com.valrerio.creater.workflow;

import com.valrerio.core.sys.annotation.SearchPlugIn;
