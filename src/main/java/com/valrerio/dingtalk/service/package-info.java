/**
 * Carries the SearchPlugIn annotation for the whole service package.
 */
@SearchPlugIn
package com.valrerio.dingtalk.service;

import com.valrerio.core.sys.annotation.SearchPlugIn;
