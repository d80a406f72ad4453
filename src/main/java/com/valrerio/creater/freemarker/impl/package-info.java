/**
 * Applies the SearchPlugIn annotation to the whole package, covering every class declared in it.
 */
@SearchPlugIn
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.annotation.SearchPlugIn;
