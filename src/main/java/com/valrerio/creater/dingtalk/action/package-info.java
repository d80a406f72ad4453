/**
 * Marks the action package, which holds the message configs and their factory, with SearchPlugIn.
 */
@SearchPlugIn
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.annotation.SearchPlugIn;
