/**
 * Startup of the DingTalk integration: DingTalkInitialization reads the single-corp settings file
 * when there is one.
 */
@ModuleInitialization(DingTalkInitialization.class)
package com.valrerio.creater.dingtalk;

import com.valrerio.core.sys.annotation.ModuleInitialization;
