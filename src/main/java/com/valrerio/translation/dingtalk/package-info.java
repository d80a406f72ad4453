/**
 * Marks this package with the search plug-in annotation and names KnDingTalkInitialization as its
 * module initializer.
 */
@SearchPlugIn
@ModuleInitialization(KnDingTalkInitialization.class)
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.annotation.ModuleInitialization;
import com.valrerio.core.sys.annotation.SearchPlugIn;
