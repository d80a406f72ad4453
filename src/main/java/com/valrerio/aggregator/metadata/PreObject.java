/*
 * Builds a BaseObject key from the "volumnID" entry of the extra-info map and the BDO name.
 */
package com.valrerio.aggregator.metadata;

import java.sql.Connection;
import java.util.Map;

public class PreObject extends BaseObject {

	public PreObject(String bdoName, String bdoSql, Connection bdoConnection,
			Map bdoExtraInfo) {
		super(bdoName, bdoSql, bdoConnection, bdoExtraInfo);
	}

	@Override
	public void loadKey() {
		Map bdoExtraInfo = getBdoExtraInfo();
		String volumnID = (String) bdoExtraInfo.get("volumnID");
		// For volumnID "7" and name "sales" the key is "volumnID:7;bdoName:sales"; a missing entry
		// is rendered as "null".
		setKey("volumnID:" + volumnID + ";bdoName:"
				+ getBdoName());
	}

}
