/*
 * Builds HSQLDB-flavoured SQL text in the same shape as the DB2 action, but with no owner prefix,
 * unquoted names, true/false literals and no keyword list. The existence checks do not read a
 * catalogue. Instead they run a probe query against the table or column and treat a successful
 * open as presence. The max-value lookup needs a volume connector first and returns 1 without one.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.Connector;
import com.valrerio.db.DNDataset;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class HSqlDBConstructSQLAction extends ConstructSQLBaseAction {

	public String addPrefix() {
		// Tables are addressed by their bare name, as in constructTruncateTableSql, which uses
		// getTableName directly.
		return "";
	}

	public int getKnowledgeDBType() {
		// Code 0 marks HSQLDB, matching HSqlDBKnowledgeFeature.
		return 0;
	}
	
	@Override
	public String changeToDBType(int iDataType, int len) {
		switch (iDataType) {
		case 1:
			return "INT";
		case 2:
			// No length is given, and len is ignored for every code in this switch.
			return "VARCHAR";
		case 3:
			// BIT (BOOLEAN's alias in HSQLDB 1.8) also takes the '0'/'1' literals of the given
			// init SQL under HSQLDB 2 and reads back as Boolean.
			return "BIT";
		case 4:
			return "BIGINT";
		case 5:
			return null;
		case 6:
			return null;
		case 7:
			return null;
		case 8:
			// Code 8, which the DB2 action maps to DATE, is stored here as OBJECT.
			return "OBJECT";
		case 9:
			return "DOUBLE";
		case 10:
			// BINARY (unbounded in HSQLDB 1.8) is one byte long under HSQLDB 2 and truncates every
			// stored file or image.
			return "LONGVARBINARY";
		default:
			return "VARCHAR";
		}

	}
	
	@Override
	public String constructTruncateTableSql(AbstractMetadata metadata, boolean isConvertCharset) {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from ");
		sb.append(metadata.getTableName());
		return sb.toString();
	}

	@Override
	public String getBooleanFieldStyle(boolean bValue) {
		// Literal true/false, where DB2 uses "1"/"0".
		return (bValue ? "true" : "false");
	}

	@Override
	public String[] getDBKeywords() {
		return KEYWORDS;
	}

	@Override
	public String getFieldDDLStyle(DNFieldDef fieldDef, List primaryKeys, String dbType) {
		boolean isPrimaryKey = fieldDef.isPrimaryField();
		String defaultValue = getDefaultValue(fieldDef.getFieldType(), fieldDef.getDefaultValue());
		// The column name is formatted through KnowledgeUtil.formatDBElement with this action. The
		// not null, default or null suffix follows the same rule as the DB2 version.
		return KnowledgeUtil.formatDBElement(this, fieldDef.getFieldName())
				+ " " + dbType
				+ (isPrimaryKey ? " not null" :
						(StringUtils.isBlank(defaultValue) ? " null"
								: " default " + defaultValue));
	}

	/**
	 * Returns the largest value of the given field, or 1 when no connection is available.
	 */
	public long getIdentity(String volumeName,AbstractMetadata metadata, String fieldName,
			boolean isConvertCharset) {

		// The connector is fetched before any SQL is built, so a missing connection returns 1
		// without building a query.
		Connector connector = null;
		try {
			connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
		} catch (Exception e) {
			logger.error("failed to get a Connection:" + e.getMessage());
		}
		if (connector == null) {
			return 1l;
		}

		StringBuffer sb = new StringBuffer();
		// CONVERT to BIGINT makes max numeric. The field and table names are used raw, and no
		// volume filter is added.
		sb.append("SELECT max(CONVERT(")
				.append(fieldName).append(", BIGINT)) as Id FROM ").append(
						metadata.getTableName());

		String sql = sb.toString();

		if (isConvertCharset)
			sql = KnowledgeUtil.local2DB(sql);

		// Stays "1" when the query throws, so an SQL failure also yields 1.
		String s = "1";
		try {
			s = KnowledgeUtil.getMaxFieldValueBySQL(connector, sql,metadata.getTableName());
		} catch (SQLException sqlE) {
			logger.error("failed to exec getMaxFieldValueBySQL:" + sqlE.getMessage());
		} finally {
			try {
				connector.close();
			} catch (SQLException e) {
			}
		}
		return Long.parseLong(s);

	}

	@Override
	public String getKeywordLeftPrefix() {
		// Names are emitted without any quoting, since both delimiters are empty.
		return "";
	}

	@Override
	public String getKeywordRightPrefix() {
		return "";
	}

	@Override
	public String getUpperCaseFunction() {

		return "Upper";
	}

	public boolean isDatabaseExists(String databaseName) throws KnowledgeInitException, SQLException {
		// Gives true for every name, without opening a connection.
		return true;
	}

	/**
	 * 
	 * @param poolName
	 * @param owner
	 * @param tableName
	 * @return
	 */
	public boolean isTableExists(String poolName, String owner, String tableName) {
		DNDataset ds = null;
		try {
			Connector connector = DBConnPoolManager.getInstance().getConnection(
					poolName);
			ds = DBConnPoolManager.getInstance().getDataset(connector);
			try {
				// The table counts as present when a count over it opens without error; an
				// SQLException here, such as for a missing table, gives false.
				ds.open("select count(*) as tableCount from " + tableName);
				
				return true;
			} catch (SQLException sqlE) {
				return false;
			}
		} catch (SQLException e) {
			return true;
		} finally {
			try {
				if (ds != null)
					ds.close();
			} catch (SQLException e) {
			}
		}
	}

	public boolean isColumnExists(String poolName, String owner,
			String tableName, String columnName) {
		boolean bResult = false;
		DNDataset ds = null;
		try {
			Connector connector = DBConnPoolManager.getInstance().getConnection(
					poolName);
			ds = DBConnPoolManager.getInstance().getDataset(connector);
			// count(column) fails when the column does not exist, so a successful open means it
			// does. Example: "select count(NAME) as colCount from T1".
			String sSql = "select count(" + columnName
					+ ") as colCount from " + tableName;
			ds.open(sSql);
			bResult = true;

		} catch (SQLException sqlE) {
			bResult = false;
		} finally {
			try {
				if (ds != null)
					ds.close();
			} catch (SQLException e) {
			}
		}

		return bResult;
	}

	public boolean isDatabaseUserExists(String volumeName, String userName, boolean isConvertCharset) {
		// Only the user "sa", in any letter case, counts as existing.
		return userName.equalsIgnoreCase("sa");
	}

	/**
	 * Null, so getDBKeywords returns null for HSQLDB.
	 */
	private final static String[] KEYWORDS = null;

}
