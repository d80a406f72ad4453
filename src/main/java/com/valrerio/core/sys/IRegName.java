package com.valrerio.core.sys;

/**
 * An item known by its registered name.
 */
public interface IRegName {
	String getRegName();
}
