package com.valrerio.core.sys;

/**
 * An item of an xml plug-in file: registered under its name, created as the class mapped to its
 * base class.
 */
public interface IXmlPlugInItem {
	String getRegName();

	/**
	 * BaseXmlPlugInItem leaves this to its subclasses.
	 */
	String getBaseClass();
}
