package com.valrerio.bdo;

import org.jdom.Element;

/**
 * Process Definition Class
 */
public abstract class ProcessDefine{
	
	/**
	 * Returns the definition type
	 *
	 * @return Definition type
	 */
	public abstract String getDefineType();

	/**
	 * Implement processing instructions
	 *
	 * @param request Original Information
	 * @return Processing result flag
	 */
	public abstract boolean process(QueryInfo request);

	/**
	 * Export as configuration files
	 */
	public abstract Element writeXml();
	/**
	 * Read from configuration file
	 */
	public abstract void readXml(Element node);
}
