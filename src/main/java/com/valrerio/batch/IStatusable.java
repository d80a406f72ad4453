/*
 * Reads and sets an integer status code.
 */
package com.valrerio.batch;

public interface IStatusable {
	int getStatus();
	
	void setStatus(int status);
	
}
