/*
 * Contract for loading a SubBdo from keyed Properties settings.
 */
package com.valrerio.bdo;

import java.util.Properties;

public interface SubBdoReader {
	public SubBdo read(Properties param);
	
	/**
	 * @return 取得读取参数列表
	 */
	public Properties getReaderParams();
}
