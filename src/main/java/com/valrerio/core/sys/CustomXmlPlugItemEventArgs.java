/*
 * Carries one xml plug-in item past the custom listeners; setItem replaces it, and null keeps it
 * from being registered.
 */
package com.valrerio.core.sys;

public class CustomXmlPlugItemEventArgs extends EventArgs {
	private IXmlPlugInItem item;

	public CustomXmlPlugItemEventArgs(IXmlPlugInItem item) {
		this.item = item;
	}

	public final IXmlPlugInItem getItem() {
		return item;
	}

	public final void setItem(IXmlPlugInItem value) {
		item = value;
	}
}
