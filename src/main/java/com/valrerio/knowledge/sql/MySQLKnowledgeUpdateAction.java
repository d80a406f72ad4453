/*
 * Supplies the MySQL-specific parts of the knowledge-base upgrade on top of
 * KnowledgeUpdateBaseAction. The three upgrade entry points pass straight through to the base
 * class's AllInOneDB variants with their arguments unchanged. Index creation is emitted as one
 * CREATE INDEX statement. The extra DDL step appends MODIFY COLUMN statements that resize columns
 * of several metadata tables after whatever statements the base class returns.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.UserFileSecurity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 知识库升级实现类－适用于MySQL数据库
 */
public class MySQLKnowledgeUpdateAction extends KnowledgeUpdateBaseAction {

	/**
	 * @see com.valrerio.knowledge.sql.ConstructSQLBaseAction#getKnowledgeDBType()
	 */
	public int getKnowledgeDBType() {
		// Fixed type code 6, the same value MysqlKnowledgeInitAction reports.
		return 6;
	}

	/**
	 * @see com.valrerio.knowledge.sql.ConstructSQLBaseAction#getAddIndexSQL(java.lang.String, java.lang.String[])
	 */
	@SuppressWarnings("unchecked")
	public List getAddIndexSQL(String tableName, String[] columns) {
		// Returns a raw list holding at most one statement; null or empty columns give an empty
		// list.
		List list = new ArrayList();
		
		if(columns == null || columns.length <= 0) return list;
		
		StringBuffer sb = new StringBuffer();
		
		// The index name is the table name joined with every column by underscores, and the table
		// name is used as given, without prefix or formatting. Example: table t with columns a and
		// b yields create index t_a_b on t(a,b).
		sb.append("create index ").append(tableName);
		for(int i = 0; i < columns.length; i++){
			sb.append("_").append(columns[i]);
		}
		sb.append(" ");
		sb.append("on").append(" ").append(tableName).append("(");
		for(int i = 0; i < columns.length; i++){
			sb.append(columns[i]).append(",");
		}
		// Drops the comma left after the last column; columns is non-empty at this point, so a
		// trailing comma is always present.
		if(sb.charAt(sb.length() - 1) == ',') sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		
		list.add(sb.toString());
		
		return list;
	}


	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#updateVolumeMergeIdAndGuid(boolean)
	 */
	public boolean updateVolumeMergeIdAndGuid(boolean isConvertCharset) throws KnowledgeUpdateException, SQLException {
		// Uses the base class's single-database merge routine with no MySQL-specific steps added.
		return super.updateVolumeMergeIdAndGuid_AllInOneDB(isConvertCharset);
	}

	
	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#updateDataBase(com.valrerio.knowledge.object.AbstractMetadata[], boolean, boolean)
	 */
	public boolean updateDataBase(AbstractMetadata[] metadatas,
			boolean isConvertCharset, boolean isTransferBDO)
			throws KnowledgeUpdateException, SQLException {
		return super.updateKnowledge_AllInOneDB(metadatas, isConvertCharset, isTransferBDO);
	}

	
	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#updateVolumeStandalone(com.valrerio.knowledge.object.AbstractMetadata[], boolean, int)
	 */
	public boolean updateVolumeStandalone(AbstractMetadata[] metadatas,
			boolean isConvertCharset, int mode)
			throws KnowledgeUpdateException, SQLException {
		return super.updateVolumeStandalone_AllInOneDB(metadatas, isConvertCharset, mode);
	}


	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#getTableDDLSQLsExt(boolean)
	 */
	@SuppressWarnings("unchecked")
	protected List getTableDDLSQLsExt(boolean isConvertCharset) {
		// MySQL的修改列语句逐条生成
		
		List list = super.getTableDDLSQLsExt(isConvertCharset);
		// The base list may be null, in which case only the MySQL statements built below are
		// returned.
		if (list == null){
			list = new ArrayList();
		}
		
		ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		// The same table prefix is placed before every table name below.
		String sPrefix = consAction.addPrefix();
		AbstractMetadata metadata = null;
		
		StringBuffer sbBuf = new StringBuffer();
		
		metadata = new FileProperty().fetchMetadata();
		// Each MODIFY COLUMN statement redeclares the whole column, using changeToDBType with type
		// code 2 and a given length; here FileProperty.description gets length 500.
		String SQL = "alter table "
			+ sPrefix + consAction.formatTableName(metadata)
			+
		" MODIFY COLUMN "
			+ consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "description"))
			+ " " + consAction.changeToDBType(2, 500)
			+ "";
		list.add(SQL);
		// The buffer is reused, so it is emptied before each statement is built; skipping a reset
		// would join two statements into one string.
		sbBuf.setLength(0);
		// The remaining FileProperty columns are resized next: extra to 2500, id to 20, parentId
		// to 100.
		sbBuf.append("alter table ")
			.append(sPrefix)
			.append(consAction.formatTableName(metadata))
			.append(" MODIFY COLUMN  ")
			.append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "extra")))
			.append(" ")
			.append(consAction.changeToDBType(2, 2500))
			.append("");
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		sbBuf.append("alter table ")
			.append(sPrefix)
			.append(consAction.formatTableName(metadata))
			.append(" MODIFY COLUMN ")
			.append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "id")))
			.append(" ")
			.append(consAction.changeToDBType(2, 20))
			.append("");
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		sbBuf.append("alter table ")
			.append(sPrefix)
			.append(consAction.formatTableName(metadata))
			.append(" MODIFY COLUMN ")
			.append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "parentId")))
			.append(" ")
			.append(consAction.changeToDBType(2, 100))
			.append("");
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		
		// fileId in both security tables and Attachment.id are all set to length 20, matching the
		// length given to FileProperty.id above.
		metadata = new GroupFileSecurity().fetchMetadata();
		sbBuf.append("alter table ")
			.append(sPrefix)
			.append(consAction.formatTableName(metadata))
			.append(" MODIFY COLUMN ")
			.append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "fileId")))
			.append(" ")
			.append(consAction.changeToDBType(2, 20))
			.append("");
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		
		metadata = new UserFileSecurity().fetchMetadata();
		sbBuf.append("alter table ")
			.append(sPrefix)
			.append(consAction.formatTableName(metadata))
			.append(" MODIFY COLUMN ")
			.append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "fileId")))
			.append(" ")
			.append(consAction.changeToDBType(2, 20))
			.append("");
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		
		metadata = new Attachment().fetchMetadata();
		sbBuf.append("alter table ")
			.append(sPrefix)
			.append(consAction.formatTableName(metadata))
			.append(" MODIFY COLUMN ")
			.append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "id")))
			.append(" ")
			.append(consAction.changeToDBType(2, 20))
			.append("");
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		
		// User.extra gets 2500, the same length as FileProperty.extra.
		metadata = new User().fetchMetadata();
		sbBuf.append("alter table ")
			.append(sPrefix)
			.append(consAction.formatTableName(metadata))
			.append(" MODIFY COLUMN ")
			.append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "extra")))
			.append(" ")
			.append(consAction.changeToDBType(2, 2500))
			.append("");
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		
		
		// Eight MODIFY COLUMN statements follow any base statements, in the order built above.
		return list;
	}

}
