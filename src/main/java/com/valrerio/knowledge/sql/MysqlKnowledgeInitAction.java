/*
 * Creates the knowledge-base tables and loads their initial data on MySQL. sysVolumeInit checks
 * the database name, the connector and that the database exists. It then runs the table-creation
 * SQL, followed by the data SQL. In init mode 0 the statements run in one transaction; in any
 * other mode they are only written to the progress log.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.DNJDBCConnector;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;

import java.sql.SQLException;
import java.util.List;

/**
 * MySQL数据库的实现类。
 */
public class MysqlKnowledgeInitAction extends KnowledgeInitBaseAction {

	/**
	 * 构造函数，传入参数;
	 * @param databaseName 数据库名称；
	 * @param metas 表、函数、视图等。
	 */
	public MysqlKnowledgeInitAction(String databaseName,
			AbstractMetadata[] metas) {
		super(databaseName, metas);
	}
	
	public int getKnowledgeDBType() {
		// Type code 6, the same value MySQLKnowledgeUpdateAction reports.
		return 6;
	}
	
	/**
	 * 初始化表结构和数据，直接执行模式下出错时回滚事务。
	 * @see com.valrerio.knowledge.sql.KnowledgeInitBaseAction#sysVolumeInit(boolean)
	 */
	public boolean sysVolumeInit(boolean isConvertCharset)
			throws KnowledgeInitException, SQLException {
		// All three checks throw before auto-commit is changed, so a failed check leaves the
		// connection as it was.
		if (this.getDatabaseName() == null
				|| this.getDatabaseName().equals("")) {
			throw new KnowledgeInitException(res.getString("KNOWLEDGE_5") + this.getDatabaseName());
		}
		DNJDBCConnector conn = ConnectionProvider.getInstance()
				.getKnowledgeConnector(this.getDatabaseName());
		if (conn == null) {
			throw new KnowledgeInitException(res.getString("KNOWLEDGE_2") + "NULL");
		}
		if(!constructAction.isDatabaseExists(this.getDatabaseName())){
			throw new KnowledgeInitException(res.getString("KNOWLEDGE_3") + this.getDatabaseName());
		}
		// Mode 0 turns off auto-commit so tables and data commit or roll back together.
		if(this.getInitMode() == 0) {
			conn.setAutoCommit(false);
		}
		try {
			// 初始化表结构
			List list = this.getCreateTablesSql(isConvertCharset);
			String curSql = null;
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					curSql = (String) list.get(i);
					// Null or blank entries are skipped but still count in the logged statement
					// number.
					if (curSql == null || curSql.trim().equals("")) {
						continue;
					}
					if(this.getInitMode() == 0) {
						logger.info("sql" + (i + 1) + " of table creation:"
								+ curSql);
						progress.appendCurrMessage(KnowledgeUtil.db2Local(curSql));
						conn.execSql(curSql);
					} else {
						// Other modes record the raw SQL without running it.
						progress.appendCurrMessage(curSql);
					}
				}
			} else {
				logger.warn("SQL of creating tables is null!!!");
			}
			// 初始化数据
			list = this.getSystemVolumeInitDataSql(isConvertCharset);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					curSql = list.get(i).toString();
					if (curSql == null || curSql.trim().equals("")) {
						continue;
					}
					// Data statements are logged in every mode, while table statements are logged
					// only in mode 0.
					logger.info("sql" + (i + 1)
							+ ",data initialization:" + curSql);
					if(this.getInitMode() == 0) {
						progress.appendCurrMessage(KnowledgeUtil.db2Local(curSql));
						conn.execSql(curSql);
					} else {
						progress.appendCurrMessage(curSql);
					}
				}
			} else {
				logger.warn("sql of data initialization is null!!!");
			}
			if(this.getInitMode() == 0) {
				conn.commit();
				conn.setAutoCommit(true);
			}
		} catch (SQLException e1) {
			if(this.getInitMode() == 0) {
				// Rollback and restoring auto-commit happen only in mode 0; the error is then
				// rethrown as a new SQLException carrying only the message.
				conn.rollback();
				conn.setAutoCommit(true);
			}
			throw new SQLException(e1.getMessage());
		}
		return true;
	}

}
