/**
 * Marks the whole package with the SearchPlugIn annotation.
 */
@SearchPlugIn
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.SearchPlugIn;
