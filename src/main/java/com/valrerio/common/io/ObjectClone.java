/*
 * Redeclares clone as public, next to equals and hashCode, for Cloneable implementers.
 */
package com.valrerio.common.io;

public interface ObjectClone extends Cloneable{
	/**
	 * 平级拷贝_浅度
	 */
	public abstract Object clone();

	public abstract boolean equals(Object obj);

	public abstract int hashCode();
}
