package com.valrerio.bdo;

import com.valrerio.db.OutputManager;
import com.valrerio.knowledge.privilege.Header;

import java.sql.SQLException;

/**
 * Preprocessed Result Processing Base Class
 * <p>Implement handling of execution results based on pre-processing definitions
 * <p>Other results processing plug-ins are inherited from this base class
 */
public abstract class Processor {
	/**
	 * Result processing method
	 *
	 * @param privilegeHeader Permission Declaration
	 * @param mgr OutputManager
	 * @param defines Processing instructions
	 */
	public abstract OutputManager process(Header privilegeHeader,OutputManager mgr,ProcessDefine[] defines) throws SQLException;
}
