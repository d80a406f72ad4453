/**
 * Marks this package for plug-in search so the attribute and resolver classes are found.
 */
@SearchPlugIn
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.annotation.SearchPlugIn;
