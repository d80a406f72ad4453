package com.valrerio.core.sys;

/**
 * How an annotated field is read and written: directly, or through its getter and setter.
 */
public enum AccessMode {
	/**
	 * Field is the default; setAccess(null) gives Field.
	 */
	Field, Method
}
