/*
 * Builds a ConnectionInfo from a parameter set; getReaderParams returns the keys that read
 * expects, with defaults.
 */
package com.valrerio.knowledge.db;

import com.valrerio.db.ConnectionInfo;

import java.util.Properties;

public interface ConInfoReader {
	public ConnectionInfo read(Properties param);
	public Properties getReaderParams();
}
