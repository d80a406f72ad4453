/*
 * Static helpers that build the file layout of a volume transfer and check whether the system
 * volume's database is set up. Every path starts from dtsRootPath + "volumeDts" + identity. That
 * base gives a folder ending in the separator and a sibling ".dat" data file, and per-volume
 * folders and per-table data files sit inside the folder. The path methods only concatenate, so
 * dtsRootPath must already end with a separator.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Group;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.toolkit.string.GuidCreator;
import com.valrerio.util.DBConnPoolUtil;

import java.io.File;
import java.sql.SQLException;

public class VolumeDTSHelper {
	protected static final String VOLUME_DTS_VOLUMES_PROP_CONF_FILE = "volumes.dat";
	protected static final String VOLUME_DTS_TABLES_PROP_CONF_FILE = "tables.dat";
	protected static final String VOLUME_DTS_CHARSET = "UTF-8";
	/**
	 * One GuidCreator is shared by all callers, and getGuidCreator hands out this same instance.
	 */
	static final GuidCreator GUID_CREATOR = new GuidCreator();
	protected static final String NULL_VALUE_FLAG = "DNNullValue";
	protected static final String FIELD_VALUE_SPLITTER = "@_CYH_@";
	protected static final String HTML_MESSAGE_NEWLINE = "<br>";
	protected static final String TABLE_DATA_FILE_EXT = ".dat";

	public static GuidCreator getGuidCreator() {
		return GUID_CREATOR;
	}

	protected static String getVolumeDTSRootPath(String dtsRootPath,
			String identity) {
		return new StringBuffer(dtsRootPath).append("volumeDts")
				.append(identity).append(File.separatorChar).toString();
	}

	protected static String getVolumeDTSDataFile(String dtsRootPath,
			String identity) {
		return new StringBuffer(dtsRootPath).append("volumeDts")
				.append(identity).append(".dat").toString();
	}

	protected static String getVolumeDTSVolumesPropFile(String dtsRootPath,
			String identity) {
		return new StringBuilder(getVolumeDTSRootPath(dtsRootPath, identity))
				.append("volumes.dat").toString();
	}

	/**
	 * For example, root "/r/", volume "V" and identity "x" give "/r/volumeDtsx/V/".
	 */
	protected static String getVolumeDTSVolumePath(String dtsRootPath,
			String volumeName, String identity) {
		return new StringBuffer(getVolumeDTSRootPath(dtsRootPath, identity))
				.append(volumeName).append(File.separatorChar).toString();
	}

	protected static String getVolumeDTSTablesPropFile(String dtsRootPath,
			String volumeName, String identity) {
		return new StringBuffer(getVolumeDTSVolumePath(dtsRootPath, volumeName,
				identity)).append("tables.dat").append(File.separatorChar)
				.toString();
	}

	/**
	 * With the same inputs plus table "T", the result is "/r/volumeDtsx/V/T.dat".
	 */
	protected static String getVolumeDTSTableDataFile(String dtsRootPath,
			String volumeName, String identity, String tableName) {
		return new StringBuffer(getVolumeDTSVolumePath(dtsRootPath, volumeName,
				identity)).append(tableName).append(".dat").toString();
	}

	protected static boolean isDNServerInitialized() {
		try {
			// First a pooled connection is fetched for the system volume's key, and if none exists
			// the result is false. Otherwise the result depends on whether the table behind
			// Group's metadata exists under the knowledge table owner.
			String knowledgePoolKey = DBConnPoolUtil
					.generateKnowledgePoolKey(Const.SYSTEM_VOLUME);
			DNJDBCConnector connector = (DNJDBCConnector) DBConnPoolManager.getInstance()
					.getConnection(knowledgePoolKey);
			if (connector == null) {
				return false;
			}
			ConstructSQLBaseAction baseAction = ConstructSQLBaseActionProvider
					.getInstance().getConstructSQLBaseAction();
			return baseAction.isTableExists(knowledgePoolKey,
					KnowledgeUtil.getKnowledgeTableOwner(),
					new Group().fetchMetadata().getTableName());
		} catch (SQLException e) {
		}
		// This return is reached when a SQLException was caught, so a database error counts as not
		// initialized.
		return false;
	}
}
