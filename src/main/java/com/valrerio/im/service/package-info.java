/**
 * Puts the SearchPlugIn annotation on the package that holds the service interfaces.
 */
@SearchPlugIn
package com.valrerio.im.service;

import com.valrerio.core.sys.annotation.SearchPlugIn;
