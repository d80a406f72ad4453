/*
 * Oracle variant of the knowledge synchronizer. getInsertSql passes every argument unchanged to
 * the base implementation, so insert statements are built exactly as in KnowledgeSynBaseAction.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNDataset;
import com.valrerio.knowledge.object.AbstractMetadata;

import java.util.List;

/**
 * Oracle 数据库操作类；
 */
public class OracleKnowledgeSynAction extends KnowledgeSynBaseAction {

	/**
	 * 构造函数，传入参数;
	 */
	public OracleKnowledgeSynAction() {
		super();
	}
	
	public List getInsertSql(String databaseName, String poolName,
			ConstructSQLBaseAction action, ConstructSQLBaseAction toAction,
			AbstractMetadata metadata, DNDataset dsData, DNDataset dsTmp,
			String newVolumeId, ConnectionInfo info) {
		return super.getInsertSql(databaseName, poolName,
				action, toAction, metadata, dsData, dsTmp,
				newVolumeId, info);
	}
}
