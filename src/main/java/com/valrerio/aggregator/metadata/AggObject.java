/*
 * Builds the lookup key for an aggregation object from the volume ID, the object name and the
 * first rule tag held in its extra-info map.
 */
package com.valrerio.aggregator.metadata;

import java.sql.Connection;
import java.util.Map;

public class AggObject extends BaseObject {

	public AggObject(String bdoName, String bdoSql, Connection bdoConnection, Map bdoExtraInfo) {
		super(bdoName, bdoSql, bdoConnection, bdoExtraInfo);
	}

	public void loadKey() {
		Map bdoExtraInfo = getBdoExtraInfo();
		String volumnID = (String) bdoExtraInfo.get("volumnID");
		AggRule[] aggRules = (AggRule[]) bdoExtraInfo.get("aggRules");
		String ruleTag = aggRules[0].getTag();
		// Example: volumnID "v1", name "sales" and tag "daily" give
		// "volumnID:v1;bdoName:sales;ruleTag:daily"; only aggRules[0] counts.
		setKey( new StringBuilder("volumnID:").append(volumnID).append(";bdoName:")
				.append(this.getBdoName()).append(";ruleTag:").append(ruleTag).toString() );
	}
}
