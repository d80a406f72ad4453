/*
 * Kind of plug-in recorded in PlugInInfo: registered class, object instance, or XML item.
 */
package com.valrerio.creater.data.trace;

public enum PlugInType {
	Code,

	Instance,

	Xml;
}
