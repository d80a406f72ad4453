package com.valrerio.core.sys;

/**
 * A configuration (usually read from xml) that creates the object it configures.
 */
public interface IConfigCreator<T> {
	/**
	 * args are passed through as given; each implementation defines them.
	 */
	T createObject(Object... args);
}
