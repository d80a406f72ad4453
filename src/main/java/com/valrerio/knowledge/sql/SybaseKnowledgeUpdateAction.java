/*
 * Produces the Sybase forms of the schema-change statements used by the knowledge database
 * upgrade, and routes the three upgrade entry points to the base class's all-in-one-database
 * routines. Every statement is plain text built by concatenation or with a StringBuffer. The
 * column statements take their table and column names, and the table prefix, from the
 * ConstructSQLBaseAction returned by its provider. The index statements use the names exactly as
 * passed. Methods returning a List give the statements in the order they are meant to run, and
 * getTableDDLSQLsExt extends the base class's DDL list with column-widening statements for several
 * metadata tables.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.UserFileSecurity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 升级sybase中有关的操作
 * 
 */
public class SybaseKnowledgeUpdateAction extends KnowledgeUpdateBaseAction {
	
	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#getKnowledgeDBType()
	 */
	public int getKnowledgeDBType() {
		return 1;
	}

	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#getAddColumnSql(String, String, 
	 * 														AbstractMetadata, String)
	 */
	public String getAddColumnSql(String databaseName, String tableOwner, AbstractMetadata metadata,
			String columnName) {
		// The builder is fetched from its provider on each call; it supplies the table prefix, the
		// name formatting and the type mapping used below.
		ConstructSQLBaseAction consAction = 
			ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		DNFieldDef fieldDef = getDNFieldDef(metadata, columnName);
		// When the metadata has no definition for columnName, the method returns an empty string
		// rather than null and builds no statement.
		if (fieldDef == null) {
			return "";
		}
		// The database type text comes from the field's declared type code and length, through the
		// builder's mapping.
		String sDBType = consAction.changeToDBType(fieldDef.getFieldType(), fieldDef.getLength());
		StringBuffer sb = new StringBuffer();
		// The result is alter table, then the prefix and the formatted table name, then add and
		// the column clause, all on one line with no terminator.
		sb.append("alter table ").append(consAction.addPrefix())
		  .append(consAction.formatTableName(metadata)).append(" add ");
		// The table's primary field list is handed to the formatter together with the type text to
		// produce the column clause.
		sb.append(consAction.getFieldDDLStyle(fieldDef, metadata.getPrimaryFields(), sDBType));
		
		return sb.toString();
	}

	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#getDropColumnSql(String, 
	 * 															String, String, String)
	 */
	public List getDropColumnSql(String databaseName, String tableOwner, String tableName,
			String columnName) {
		ConstructSQLBaseAction consAction = 
			ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		// Two statements are returned and must run in list order: the database option on
		// databaseName is set through the master database first, and the column drop follows.
		List list = new ArrayList();
		// databaseName is concatenated as is, without quoting or formatting.
		list.add("exec master.dbo.sp_dboption " + databaseName 
			+ ", 'select into/bulkcopy', true");
		// Here the table name goes through format rather than formatTableName, since only a name
		// string is available.
		list.add("alter table " + consAction.addPrefix() + consAction.format(tableName)
				+ " Drop " + consAction.format(columnName));
		return list;
	}
	
	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#getAddIndexSQL(String, String[])
	 */
	public List getAddIndexSQL(String tableName, String[] columns) {
		// For null or zero-length columns an empty list is returned and no statement is built.
		List list = new ArrayList();
		if (null != columns && columns.length > 0) {
			StringBuffer sb = new StringBuffer();
			// The index name is the table name plus the column names. For example, table T with
			// columns a,b gives "create index T_a_b on T(a,b)".
			sb.append("create index ").append(tableName);
			for (int i = 0; i < columns.length; i++) {
				sb.append("_").append(columns[i]);
			}
			// Table and column names are used as given, without the prefix or formatting that the
			// column statements apply.
			sb.append(" ").append("on").append(" ").append(tableName).append("(");
			for (int i = 0; i < columns.length; i++) {
				sb.append(columns[i]).append(",");
			}
			// Each loop pass leaves a trailing comma, so with at least one column the last
			// character is always a comma and is removed here; for columns a,b the text a,b,
			// becomes a,b.
			if (sb.charAt(sb.length() - 1) == ',') {
				sb.deleteCharAt(sb.length() - 1);
			}
			sb.append(")");
			list.add(sb.toString());
		} else {
			return list;
		}
		return list;
	}
	
	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#getDropIndexSql(String, String)
	 */
	public List getDropIndexSql(String tableName, String indexName) {
		List list = new ArrayList();
		StringBuffer sb = new StringBuffer();
		sb.append("drop index ").append(tableName).append(".").append(indexName);
		list.add(sb.toString());
		return list;
	}

	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#updateDataBase(com.valrerio.knowledge.object.AbstractMetadata[], 
	 * 																boolean, boolean)
	 */
	public boolean updateDataBase(AbstractMetadata[] metadatas, boolean isConvertCharset,
			boolean isTransferBDO) throws KnowledgeUpdateException, SQLException {
		// Delegates unchanged to the base class's all-in-one-database routine and passes all three
		// arguments through; the standalone upgrade below follows the same pattern and passes mode
		// as given.
		return super.updateKnowledge_AllInOneDB(metadatas, isConvertCharset, isTransferBDO);
	}

	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#updateVolumeStandalone(
	 * 											com.valrerio.knowledge.object.AbstractMetadata[], boolean, int)
	 */
	public boolean updateVolumeStandalone(AbstractMetadata[] metadatas, boolean isConvertCharset,
			int mode) throws KnowledgeUpdateException, SQLException {
		return super.updateVolumeStandalone_AllInOneDB(metadatas, isConvertCharset, mode);
	}

	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#
	 * 								getTableDDLSQLsExt(boolean)
	 */
	protected List getTableDDLSQLsExt(boolean isConvertCharset) {
		// The base class's statements come first and may be null, in which case a fresh list is
		// started so the appends below work; the eight statements added here follow in a fixed
		// order.
		List list = super.getTableDDLSQLsExt(isConvertCharset);
		if (list == null) {
			list = new ArrayList();
		}
		ConstructSQLBaseAction consAction = 
			ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		// The prefix is fetched once and reused for every table name below.
		String sPrefix = consAction.addPrefix();
		StringBuffer sbBuf = new StringBuffer();
		
		AbstractMetadata metadata = null;
		//此处对存传文件描述以及补充描述拓展
		metadata = new FileProperty().fetchMetadata();
		sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));
		sbBuf.append(" modify ").append(consAction.formatFieldName(
				KnowledgeUtil.getFieldDefByFieldName(metadata, "description")));
		// Type code 2 with length 500 for description; the extra column below uses the same code
		// with 2500.
		sbBuf.append(" ").append(consAction.changeToDBType(2, 500));
		list.add(sbBuf.toString());
		// Clearing the buffer after each add keeps statements separate; without it the next
		// statement would be appended to the previous text.
		sbBuf.setLength(0);
		sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));
		sbBuf.append(" modify ").append(consAction.formatFieldName(
				KnowledgeUtil.getFieldDefByFieldName(metadata, "extra")));
		sbBuf.append(" ").append(consAction.changeToDBType(2, 2500));
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		
		//此处对文件对象ID以及文件父对象ID拓展
		sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));
		// From here on the column definition is written without parentheses, like the description,
		// extra and User statements.
		sbBuf.append(" modify ").append(consAction.formatFieldName(
				KnowledgeUtil.getFieldDefByFieldName(metadata, "id")));
		// Length 20 here matches what the fileId columns of the two security tables and the
		// attachment id receive below.
		sbBuf.append(" ").append(consAction.changeToDBType(2, 20));
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));
		sbBuf.append(" modify ").append(consAction.formatFieldName(
				KnowledgeUtil.getFieldDefByFieldName(metadata, "parentId")));
		// parentId is widened further than id, to length 100.
		sbBuf.append(" ").append(consAction.changeToDBType(2, 100));
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		
		//此处用于组对文件权限限制的表对文件ID字段的拓展
		metadata = new GroupFileSecurity().fetchMetadata();
		sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));
		sbBuf.append(" modify ").append(consAction.formatFieldName(
				KnowledgeUtil.getFieldDefByFieldName(metadata, "fileId")));
		sbBuf.append(" ").append(consAction.changeToDBType(2, 20));
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		
		//此处用于人员对文件权限限制的表的文件ID字段的拓展
		metadata = new UserFileSecurity().fetchMetadata();
		sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));
		sbBuf.append(" modify ").append(consAction.formatFieldName(
				KnowledgeUtil.getFieldDefByFieldName(metadata, "fileId")));
		sbBuf.append(" ").append(consAction.changeToDBType(2, 20));
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		
		//此处用于附件的表的拓展
		metadata = new Attachment().fetchMetadata();
		sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));
		sbBuf.append(" modify ").append(consAction.formatFieldName(
				KnowledgeUtil.getFieldDefByFieldName(metadata, "id")));
		sbBuf.append(" ").append(consAction.changeToDBType(2, 20));
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		
		//此处用于User描述信息存储的拓展
		metadata = new User().fetchMetadata();
		sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));
		sbBuf.append(" modify ").append(consAction.formatFieldName(
				KnowledgeUtil.getFieldDefByFieldName(metadata, "extra")));
		sbBuf.append(" ").append(consAction.changeToDBType(2, 2500));
		sbBuf.append("");
		list.add(sbBuf.toString());
		sbBuf.setLength(0);
		
		// The returned list holds the base statements followed by eight modify statements.
		return list;
	}

	/**
	 * @see com.valrerio.knowledge.sql.KnowledgeUpdateBaseAction#
	 * 								updateVolumeMergeIdAndGuid(boolean)
	 */
	public boolean updateVolumeMergeIdAndGuid(boolean isConvertCharset)
			throws KnowledgeUpdateException, SQLException {
		// Delegates to the base class's all-in-one-database merge routine.
		return super.updateVolumeMergeIdAndGuid_AllInOneDB(isConvertCharset);
	}

}
