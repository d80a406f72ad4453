package com.valrerio.core.sys;

/**
 * A module named by a package's @ModuleInitialization: appStarting runs once the factories are
 * registered and before the plug-ins are searched, appStarted after the search, appEnd when
 * the application stops.
 */
public interface IModuleInitialization {
	/**
	 * A throwing appStarting or appStarted is reported and the start goes on.
	 */
	void appStarting(BaseAppSetting appSetting, GlobalVariable globalVariable);

	void appStarted(BaseAppSetting appSetting, GlobalVariable globalVariable);

	void appEnd();
}
