/*
 * Holds only a main method with an empty body, so running it does nothing.
 */
package com.valrerio.knowledge.dts;

public class DTSFieldResolveUtil {

	public static void main(String[] args) {
	}

}
