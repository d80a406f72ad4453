/*
 * Serializable contract pairing write, which produces an object, with read, which consumes one.
 */
package com.valrerio.common.io;

import java.io.Serializable;

public interface ObjectIo extends Serializable{
	public Object write();
	
	public Object read(Object obj);
}
