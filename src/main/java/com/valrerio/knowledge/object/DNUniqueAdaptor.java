/*
 * Declares two callbacks on a DNObject: one returns a tip string, the other a boolean.
 */
package com.valrerio.knowledge.object;

public interface DNUniqueAdaptor {
	
	public abstract String tipAdaptor(DNObject dnObject, String tip);

	public abstract boolean notCheck(DNObject dnObject);
}
