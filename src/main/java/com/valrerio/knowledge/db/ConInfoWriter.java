/*
 * Saves a ConnectionInfo as the parameter set directs; getWriterParams returns the accepted keys
 * with defaults.
 */
package com.valrerio.knowledge.db;

import com.valrerio.db.ConnectionInfo;

import java.util.Properties;

public interface ConInfoWriter {
	public boolean write(ConnectionInfo con,Properties param);
	public Properties getWriterParams();
}
