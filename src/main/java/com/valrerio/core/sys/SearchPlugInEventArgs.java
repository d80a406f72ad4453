/*
 * Carries the application settings to each searchOtherPlugIn listener call and holds nothing else.
 */
package com.valrerio.core.sys;

public class SearchPlugInEventArgs extends EventArgs {
	private final BaseAppSetting settings;

	public SearchPlugInEventArgs(BaseAppSetting settings) {
		this.settings = settings;
	}

	public final BaseAppSetting getSettings() {
		return settings;
	}
}
