/*
 * Contract for building a BusinessDataObject from a Properties set of reader parameters.
 */
package com.valrerio.bdo;

import java.util.Properties;

public interface BDOReader
{

	public abstract Properties getReaderParams();

	public abstract BusinessDataObject read(Properties properties);
}
