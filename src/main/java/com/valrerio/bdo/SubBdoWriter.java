/*
 * Contract for saving a SubBdo using keyed Properties settings.
 */
package com.valrerio.bdo;

import java.util.Properties;

public interface SubBdoWriter {
	public boolean write(SubBdo bdo, Properties param);
	
	/**
	 * @return 取得写入参数列表
	 */
	public Properties getWriterParams();
}
