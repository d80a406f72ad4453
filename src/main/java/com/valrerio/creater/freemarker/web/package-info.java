/**
 * Marks this package with SearchPlugIn so that its plug-in classes are searched.
 */
@SearchPlugIn
package com.valrerio.creater.freemarker.web;

import com.valrerio.core.sys.annotation.SearchPlugIn;
