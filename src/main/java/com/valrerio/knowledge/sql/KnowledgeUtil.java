/*
 * Static helpers that keep knowledge-base content either as plain files on disk or as chunked BLOB
 * rows in a database. Each public read, write or delete checks whether the current knowledge
 * feature reports a related (database-split) layout and picks the path to match. File mode
 * resolves a path through FilePropertyOperation. Database mode resolves the table and column
 * through metadata and ConstructSQLBaseAction, then goes through the shared readFileDataFromDB or
 * writeFileData2DB: these pick the column by the read/write mode byte, store content as
 * subIndex-numbered chunks and read those chunks back in order. The remaining helpers build SQL
 * fragments, convert charsets, get pooled HSQLDB connectors, resolve volume ids, compute next key
 * values under a per-table lock, and seed a volume's reserved variables, macros and root folders.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.Connector;
import com.valrerio.db.DBUtil;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DNJDBCDataset;
import com.valrerio.db.DbcpConnector;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.db.pool.DbcpPool;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.DNMacro;
import com.valrerio.knowledge.object.DNMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GlobalRes;
import com.valrerio.knowledge.object.KnowledgeDBInfoData;
import com.valrerio.knowledge.object.KnowledgeData;
import com.valrerio.knowledge.object.KnowledgeStructData;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.DNMacroPool;
import com.valrerio.knowledge.pool.DNVariantPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.FileTypePool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.storager.DNMacroStorager;
import com.valrerio.knowledge.storager.DNVariantStorager;
import com.valrerio.knowledge.storager.FilePropertyOperation;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.toolkit.lock.Locker;
import com.valrerio.toolkit.reflect.ReflectHelper;
import com.valrerio.toolkit.tools.progress.IMessageProgressBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 知识库相关的工具类
 *
 */

public class KnowledgeUtil {
	/**
	 * Base directory for knowledge databases, read from Config when the class loads. The
	 * one-argument path helpers build paths by plain string concatenation on it, so it must end
	 * with a path separator for the results to be valid paths.
	 */
	public final static String DBPATH = Config.KNOWLEDGEBASE_PATH;

	private static Logger logger = Logger.getLogger(KnowledgeUtil.class
			.getName());

	/**
	 * res supplies the KNOWLEDGE_7 text used in the charset conversion warnings, and res_dnserver
	 * supplies the description of the synthetic system volume in getHSQLDBVolumes. Both bundles
	 * load during static initialization, so a missing bundle makes the class itself fail to
	 * initialize.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.sql.Res");

	private static ResourceBundle res_dnserver = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	/**
	 * Tells readers and writers how to interpret fileFlag. In ID mode it is first turned into a
	 * stored name through FilePropertyOperation.getFileNameById. In name mode it is used as the
	 * stored name directly.
	 */
	public static byte BYTE_FILE_FLAG_MODE_ID = 0;
	public static byte BYTE_FILE_FLAG_MODE_NAME = 1;

	/**
	 * The read/write mode picks the content column in the shared database routines: 0 keeps
	 * kdData, 1 switches to dbInfoData, 2 to structData and 3 to rsData. Any other value falls
	 * through to kdData.
	 */
	public static byte BYTE_R_W_MODE_KNWLDG_DATA = 0;
	public static byte BYTE_R_W_MODE_KNWLDG_DBINFO_DATA = 1;
	public static byte BYTE_R_W_MODE_KNWLDG_STRUCT_DATA = 2;
	public static byte BYTE_R_W_MODE_KNWLDG_REPORT_RESULT_DATA = 3;
	
	/**
	 * 获取数据库的相对路径
	 * @param volumeName 卷名称
	 * @return 数据库路径
	 */
	public static String getRealDBPath(String volumeName) {
		return getRealDBPath(DBPATH, volumeName);
	}

	/**
	 * 获取数据库的相对路径
	 * @param basePath 基础路径
	 * @param volumeName 卷名称
	 * @return 该volumeName的数据库路径
	 */
	public static String getRealDBPath(String basePath, String volumeName) {
		// The system volume is matched case-insensitively under either its internal or its display
		// name and maps to the base directory itself. Every other volume gets its own
		// subdirectory: for base "/kb/" and volume "sales" the result is "/kb/sales/". A null
		// volumeName throws NullPointerException.
		if (!volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME_DISPLAY)
				&& !volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME)) {
			return basePath + volumeName + File.separator;
		} else {
			return basePath;
		}
	}

	/** 转义sql字符串常量中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
		// becomes O''Neil. Null passes through, and StringBuffer then appends it as the text
		// "null".
		return value == null ? null : value.replace("'", "''");
	}

	/** 校验数值型sql常量，非数值时抛出异常 */
	private static String numberSql(String value) throws SQLException {
		if (value == null) {
			return null;
		}
		// The value is parsed with BigDecimal only to validate it. The trimmed text is returned,
		// not the parsed number, so " 007 " yields "007". Anything BigDecimal rejects, including
		// an empty string, becomes an SQLException and aborts the SQL being built.
		String s = value.trim();
		try {
			new java.math.BigDecimal(s);
		} catch (NumberFormatException e) {
			throw new SQLException("Invalid numeric value: " + value);
		}
		return s;
	}

	/**
	 * 根据装入的列名存在顺序获取文件名
	 * @param parentObject
	 * @param dnObject
	 * @param primaryList
	 * @return String
	 */
	public static String getFileNameByPrimaryList(DNObject parentObject,DNObject dnObject,List primaryList){
		// Joins the values of the listed key fields in list order with no separator, and null
		// values add nothing. For a list [parentKey, code] whose parentKey comes from a parent
		// with id 7 and whose code is "A1", the name is "7A1". A null list gives an empty string.
		if (primaryList != null) {
			StringBuffer sb = new StringBuffer();
			Object oValue = null;
			DNFieldDef def = null;
			for (int i = 0; i < primaryList.size(); i++) {
				def = (DNFieldDef)primaryList.get(i);
				// In related-database mode volumeId is already a separate column in the row key,
				// so it is left out of the composed name.
				if (KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()
						&& def.getFieldName().equalsIgnoreCase("volumeId")) {
					continue;
				}
				// The value comes from dnObject itself for identity fields, when no parent is
				// given, or when the field's foreign class is not exactly the parent's class
				// (Class.equals does not match subclasses). Otherwise it is read from the parent
				// through the field's foreign property.
				if(def.isIdentity() || parentObject == null || (!parentObject.getClass().equals(def.getForeignObjectClass()))){
					oValue = ReflectHelper.getValueByDef(dnObject,def.getPropertyName());
				}else{//必须是主键字段。因为如果不是主键而在primaryList中存在的字段，一般是外部属性(外来类字段)。
					oValue = ReflectHelper.getValueByDef(parentObject,def.getForeignProperty());
				}
				if (oValue != null) {
					sb.append(oValue);
				}
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * 获取文件路径
	 *
	 * @param volumeName
	 *            卷名称
	 * @return 实际文件路径
	 */
	public static String getRealDBFile(String volumeName) {
		return getRealDBFile(DBPATH, volumeName);
	}

	/**
	 * 获取文件路径
	 *
	 * @param basePath
	 *            基础路径
	 * @param volumeName
	 *            卷名称
	 * @return 实际文件路径
	 */
	public static String getRealDBFile(String basePath, String volumeName) {
		// The file sits inside the directory from getRealDBPath and repeats the volume name, so
		// base "/kb/" and volume "sales" give "/kb/sales/sales". The system volume uses a file
		// directly under the base, named with the lowercased SYSTEM_VOLUME.
		if (!volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME_DISPLAY)
				&& !volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME)) {
			return basePath + volumeName + File.separator + volumeName;
		} else {
			return basePath + Const.SYSTEM_VOLUME.toLowerCase();
		}
	}

	/**
	 * 从数据库中读取卷中对应文件内容记录
	 *
	 * @param volumeName
	 *            卷名
	 * @param metadata
	 * 			                           元数据
	 * @param fileFlag
	 *            文件标识
	 * @param fileFlagMode
	 *            标识模式，由该参数确定fileFlag标识的是什么
	 * @param mode
	 *            读写模式，由此参数确定读写什么类型的数据
	 * @return 文件里的数据
	 * @throws Exception
	 */
	protected static byte[] readFileDataFromDB(String volumeName,
			AbstractMetadata metadata, String fileFlag, byte fileFlagMode,
			byte mode) throws Exception {

		Connection conn = null;
		DNJDBCConnector connector = null;
		try {
			// Obtains the volume's knowledge connector and the current SQL dialect action, then
			// delegates. The connection is closed in this method's finally, so the private
			// overload only borrows it and must not close it.
			connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
			conn = connector.getCon();

			ConstructSQLBaseAction baseAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
			return readFileDataFromDB(volumeName,metadata,conn,fileFlag,fileFlagMode,mode,baseAction);
		} finally {
			// The finally block casts the connector to DbcpConnector and its host pool to
			// DbcpPool, so any other connector type throws ClassCastException after the read. For
			// the pool whose name equals the literal shown, its public closeCount is incremented
			// before the connection is closed.
			if (conn != null) {
				DbcpConnector co = (DbcpConnector)connector;
				DbcpPool p = (DbcpPool)co.getHostPool();
				if (p.getName().equals("sxcz")) {
					p.closeCount++;
				}
				conn.close();
			}
		}
	}
	/**
	 * 从数据库中读取卷中对应文件内容记录
	 *
	 * @param volumeName
	 *            卷名
	 * @param metadata
	 *            元数据
	 * @param conn
	 *            Connection对象
	 * @param fileFlag
	 *            文件标识
	 * @param fileFlagMode
	 *            标识模式，如果为ID，则标识为载体ID；否则为载体名称
	 * @param mode
	 *            读写模式，由此参数确定读写什么类型的数据
	 * @return 文件里的数据
	 * @throws Exception
	 */
	private static byte[] readFileDataFromDB(String volumeName,AbstractMetadata metadata,
			Connection conn, String fileFlag,
			byte fileFlagMode,byte mode,ConstructSQLBaseAction baseAction)
			throws Exception {

		// The connection and the dialect action are both required, and null for either is rejected
		// before any SQL is built.
		if (conn == null) {
			throw new Exception("readFileDataFromDB:parameter-Connection is null.");
		}
		if (baseAction == null) {
			throw new Exception("readFileDataFromDB:parameter-KnowledgeInitBaseAction is null.");
		}
		byte[] result = (byte[]) null;

		//获取volumeid=?order by 流水号
		String sTableName = baseAction.formatTableName(metadata);
		// getFieldDefByFieldName never returns null, because it builds a string field when the
		// name is absent. Each column name below can therefore always be formatted, even for
		// metadata that lacks the field.
		DNFieldDef fieldDef = getFieldDefByFieldName(metadata,"volumeId");
		String sField_volumeId = baseAction.formatFieldName(fieldDef);
		fieldDef = getFieldDefByFieldName(metadata,"name");
		String sField_Name = baseAction.formatFieldName(fieldDef);
		fieldDef = getFieldDefByFieldName(metadata,"kdData");
		String sField_Data = baseAction.formatFieldName(fieldDef);
		// Whether the query filters by volumeId depends on the feature of the action's own
		// database type, not on the current feature that the public entry points check.
		boolean isRelatedDB = KnowledgeFeatureProvider.getInstance().getKnowledgeFeature(baseAction.getKnowledgeDBType()).isRelatedDB();
		if (mode==BYTE_R_W_MODE_KNWLDG_DBINFO_DATA) {
			fieldDef = getFieldDefByFieldName(metadata,"dbInfoData");
			sField_Data = baseAction.formatFieldName(fieldDef);
			sTableName = baseAction.formatTableName(metadata);
		} else if (mode==BYTE_R_W_MODE_KNWLDG_STRUCT_DATA) {
			fieldDef = getFieldDefByFieldName(metadata,"structData");
			sField_Data = baseAction.formatFieldName(fieldDef);
			sTableName = baseAction.formatTableName(metadata);
		} else if (mode==BYTE_R_W_MODE_KNWLDG_REPORT_RESULT_DATA) {
			fieldDef = getFieldDefByFieldName(metadata,"rsData");
			sField_Data = baseAction.formatFieldName(fieldDef);
			// Only report-result data changes table in non-related mode, using the metadata's
			// original table name instead of the formatted one.
			sTableName = isRelatedDB?
					baseAction.formatTableName(metadata):metadata.getOriginalTableName();
		}
		// The volume id is looked up even when the non-related layout leaves it out of the query.
		String volumeId_Value = VolumePool.getInstance().getVolumeId(volumeName);
		String fileName = fileFlag;
		// Rows are keyed by name, so in ID mode the id is turned into its stored name first.
		if (fileFlagMode == BYTE_FILE_FLAG_MODE_ID) {
			fileName = FilePropertyOperation.getFileNameById(volumeName,fileFlag);
		}
		Statement statement = conn.createStatement();
		try {
			StringBuffer sqlBuf = new StringBuffer();
			sqlBuf.append("select * from ").append(baseAction.addPrefix());
			sqlBuf.append(sTableName);
			sqlBuf.append(" where ");
			if (isRelatedDB) {//DN分库时包含volumeId的条件
				sqlBuf.append(sField_volumeId).append("='").append(volumeId_Value);
				sqlBuf.append("' and ");
			}
			sqlBuf.append(sField_Name).append("='").append(escapeSql(fileName)).append("'");
			// Rows are ordered by subIndex so that the chunks written by writeFileData2DB come
			// back in their original order. The column name here is a fixed literal, not one
			// formatted by the action.
			sqlBuf.append(" order by subIndex");
			// The whole statement goes through local2DB so the literal names in it are in the
			// database charset.
			String sql = local2DB(sqlBuf.toString());
			sqlBuf.setLength(0);
			sqlBuf = null;
			ResultSet rs = statement.executeQuery(sql);
			try {
				byte[] datas = (byte[]) null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					// 循环，直至到达记录的末尾
					while (rs.next()) {
						// Each row holds one chunk of the content, appended in the order the query
						// returns.
						datas = rs.getBytes(sField_Data);
						baos.write(datas);
					}
					result = baos.toByteArray();
				} finally {
					baos.close();
				}
			} finally {
				rs.close();
			}
		} finally {
			statement.close();
		}
		// With no matching rows the stream stays empty, so the caller gets an empty array rather
		// than null.
		return (result==null)?(new byte[0]):result;
	}

	/**
	 * 根据文件ID从数据库中读取知识库数据
	 *
	 * @param volumeName
	 * @param fileId
	 * @return byte[]
	 */
	public static byte[] readKnowledgeDataById(String volumeName,String fileId) {
		// File mode reads the file whose absolute path is looked up by id. An unknown id gives an
		// empty array, and an I/O failure inside readFromFile gives null. Database mode reads the
		// kdData chunks and turns any failure into a logged warning and an empty array.
		if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {//文件分库
			String fileName = FilePropertyOperation.getFileAbsolutePathById(volumeName,fileId);
			if (fileName == null) {
				return new byte[0];
			}
			return readFromFile(fileName);
		} else {//DN分库或者混合分库
			try {
				return readFileDataFromDB(volumeName, new KnowledgeData().fetchMetadata(), fileId,BYTE_FILE_FLAG_MODE_ID, BYTE_R_W_MODE_KNWLDG_DATA);
			} catch (Exception e) {
				logger.warn("failed to read knowledge data from db,fileId is " +fileId+":"+ e.getMessage());
				return new byte[0];
			}
		}

	}

	/**
	 * 根据文件名称从数据库中读取知识库数据(旧。为兼容)
	 *
	 * @param volumeName
	 * @param fileName
	 * @return byte[]
	 */
	public static byte[] readKnowledgeDataByName(String volumeName,String fileName) {
		return readKnowledgeDataByName(volumeName,null,fileName);
	}
	/**
	 * 根据文件名称从数据库中读取知识库数据
	 *
	 * @param volumeName
	 * @param applyName
	 * @param fileName
	 * @return byte[]
	 */
	public static byte[] readKnowledgeDataByName(String volumeName,String applyName,String fileName) {
		// Works like readKnowledgeDataById but resolves by name, passing applyName through to the
		// path lookup. The two-argument overload passes null for it.
		if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {//文件分库
			String filePath = FilePropertyOperation.getFileAbsolutePathByName(volumeName,applyName,fileName);
			if (filePath == null) {
				return new byte[0];
			}
			return readFromFile(filePath);
		} else {//DN分库或者混合分库
			try{
				return readFileDataFromDB(volumeName, new KnowledgeData().fetchMetadata(), fileName,BYTE_FILE_FLAG_MODE_NAME, BYTE_R_W_MODE_KNWLDG_DATA);
			}catch(Exception e){
				logger.warn("failed to read knowledge data from db,fileName is " +fileName+":"+ e.getMessage());
				return new byte[0];
			}

		}
	}

	/**
	 * 保存文件名为name的知识库数据
	 *
	 * @param volumeName
	 *            卷名称
	 * @param fileName
	 *            文件名称
	 * @param fileContent
	 *            数据
	 * @return 返回已经保存的知识库数据文件名
	 */
	public static synchronized String writeKnowledgeDBInfoDataByName(String volumeName,String fileName,Object fileContent) {
    	return writeKnowledgeDBInfoDataByName(volumeName,null,fileName,fileContent,null);
    }

    /**
	 * 保存文件名为name的知识库数据
	 *
	 * @param volumeName
	 *            卷名称
	 * @param fileName
	 *            文件名称
	 * @param fileContent
	 *            数据
	 * @return 返回已经保存的知识库数据文件名
	 */
	public static synchronized String writeKnowledgeDBInfoDataByName(String volumeName,String fileName,Object fileContent,ConnectionInfo info) {
    	return writeKnowledgeDBInfoDataByName(volumeName,null,fileName,fileContent,info);
    }
    /**
	 * 保存文件名为name的知识库数据
	 *
	 * @param volumeName 卷名称
	 * @param applyName 类名
	 * @param fileName 文件名称
	 * @param fileContent 文件内容
	 * @param info 数据库连接信息实例
	 * @return String 返回已经保存的知识库数据文件名
	 */
	public static synchronized String writeKnowledgeDBInfoDataByName(String volumeName,String applyName,String fileName,Object fileContent,ConnectionInfo info) {
   		// File mode writes the DB-info content to a sibling file with the .dbinfo suffix next to
   		// the main data file, and database mode stores it in the dbInfoData column. Success
   		// returns fileName. A missing path or any exception returns an empty string, so callers
   		// must test for "" rather than catch.
   		try {
			if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {//文件分库
				String filePath = FilePropertyOperation.getFileAbsolutePathByName(volumeName,applyName,fileName);
				if (filePath != null) {
					// 创建数据库文件路径
					filePath +=  ".dbinfo";
					writeToFile(filePath, fileContent);
					return fileName;
				} else {
					return "";
				}
			} else {//DN分库或者混合分库
				return writeKnowledgeDBInfoData2DB(volumeName, fileName, fileContent,BYTE_FILE_FLAG_MODE_NAME, info);
			}

		} catch (Exception e) {
			logger.warn("failed to save knowledge dbinfo data,fileName is " +  fileName + ":" + e.getMessage());
			return "";
		}
    }
    /**
     * 保存知识库DBInfo数据到数据库的DBInfoData字段
     *
     * @param volumeName
     *            卷名称
     * @param fileFlag
     *            文件标识
     * @param fileContent
     *            数据
     * @param fileFlagMode
     *            标识模式，由该参数确定fileFlag标识的是什么
     * @return 返回已经保存的文件名称
     */
	protected static synchronized String writeKnowledgeDBInfoData2DB(
			String volumeName,String fileFlag,Object fileContent,byte fileFlagMode,ConnectionInfo info) {
		// The id is resolved to a name once here. Name mode is then passed down so
		// writeFileData2DB does not resolve it again.
		String fileName = fileFlag;
		if (fileFlagMode == BYTE_FILE_FLAG_MODE_ID) {
			fileName = FilePropertyOperation.getFileNameById(volumeName,fileFlag);
		}
		try {
			// Content is turned into bytes up front, and the stream is closed in the finally even
			// when the database write fails.
			ByteArrayInputStream bais = fileObject2ByteArrayInputStream(fileContent);

			try {
				writeFileData2DB(volumeName,new KnowledgeDBInfoData().fetchMetadata(),fileName,bais,BYTE_FILE_FLAG_MODE_NAME,BYTE_R_W_MODE_KNWLDG_DBINFO_DATA,info);
			} finally {
				bais.close();
			}

		} catch (Exception e) {
			logger.warn("Failed to save knowledge dbinfo data into database,fileName is " + fileName + ":" + e.getMessage());
			return "";
		}
		return fileName;
	}
	/**
	 * 从数据库中读取知识库结构数据，数据库字段是structData。
	 *
	 * @param volumeName
	 *            卷名称
	 * @param fileFlag
	 *            文件标识
	 * @param fileFlagMode
	 *            标识模式，由该参数确定fileFlag标识的是什么
	 * @return 字节类型的知识库数据
	 * @throws Exception
	 */
	protected static byte[] readKnowledgeStructDataFromDB(String volumeName,
			String fileFlag, byte fileFlagMode) throws Exception {

		// Uses KnowledgeStructData's metadata together with mode 2, so the table follows that
		// layout and the column is structData.
		byte[] result = (byte[]) null;

		result = readFileDataFromDB(volumeName,
				new KnowledgeStructData().fetchMetadata(), fileFlag,
				fileFlagMode,BYTE_R_W_MODE_KNWLDG_STRUCT_DATA);
		return (result==null)?(new byte[0]):result;
	}
	/**
	 * 根据文件名称从数据库中读取知识库结构数据
	 *
	 * @param volumeName
	 * @param applyName
	 * @param fileName
	 * @return byte[]
	 */
	public static byte[] readKnowledgeStructDataByName(String volumeName,String applyName,String fileName) {
		try {
			// File mode reads the .struct sibling of the main data file, and database mode reads
			// structData by name. Any exception is logged and becomes an empty array.
			if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {//文件分库
				String filePath = FilePropertyOperation.getFileAbsolutePathByName(volumeName,applyName,fileName);
				if (filePath != null) {
					//创建数据库文件路径
					filePath += ".struct";
					return readFromFile(filePath);
				} else {
					return new byte[0];
				}
			} else {//DN分库或者混合分库
				return readKnowledgeStructDataFromDB(volumeName, fileName,BYTE_FILE_FLAG_MODE_NAME);
			}
		} catch (Exception e) {
			logger.warn("failed to read knowledge struct data from db,fileName is " +fileName+":"+ e.getMessage());
			return new byte[0];
		}
	}
	/**
	 * 根据文件名称从数据库中读取知识库结构数据( 旧，为兼容)
	 *
	 * @param volumeName
	 * @param fileName
	 * @return byte[]
	 */
	public static byte[] readKnowledgeStructDataByName(String volumeName,String fileName) {
		return readKnowledgeStructDataByName(volumeName,null,fileName);
	}

	/**
	 *
	 * 描述：将java.lang.Object 类型的文件内容转换为 ByteArrayInputStream类型
	 * 无异常的！
	 *
	 * @param fileContent
	 *            java.lang.Object 类型的文件内容
	 * @return 保存知识库数据的 ByteArrayInputStream 类型数据
	 */
	protected static synchronized ByteArrayInputStream fileObject2ByteArrayInputStream(Object fileContent){
		// A byte[] is wrapped as it is. A char[] and any other object (through toString) are
		// encoded with the platform default charset, whereas writeToFile encodes text as GBK. Null
		// yields an empty stream, which writeFileData2DB treats as delete-only.
		ByteArrayInputStream bais = null;
		if (fileContent == null) {
			bais = new ByteArrayInputStream(new byte[] {});
		} else if (fileContent.getClass().equals(byte[].class)) {
			bais = new ByteArrayInputStream((byte[]) fileContent);
		} else if (fileContent.getClass().equals(char[].class)) {
			bais = new ByteArrayInputStream(new String((char[]) fileContent)
					.getBytes());
		} else {
			bais = new ByteArrayInputStream(fileContent.toString().getBytes());
		}
		return bais;
	}

	/**
	 * 将byte数组类型的数据写入文件
	 *
	 * @param fileName
	 *            文件名
	 * @param fileContent
	 *            将保存到文件内的数据
	 */
	public static synchronized void writeToFile(String fileName,Object fileContent) {
		FileOutputStream fos = null;
		Writer out = null;
		File f = new File(fileName);
		try {
			fos = new FileOutputStream(f);
			// FileOutputStream truncates an existing file, so null content leaves an empty file
			// rather than keeping the old data.
			if (fileContent == null) {
				fos.write(new byte[] {});
				fos.close();
				return;
			}
			// Text content goes through a GBK writer. Byte arrays skip the writer and go straight
			// to the underlying stream, after flushing a writer that holds nothing yet. Closing
			// the writer also closes fos. Errors are logged, not thrown, so callers such as
			// writeKnowledgeDataById still report success.
			out = new OutputStreamWriter(fos, "GBK");
			try {
				if (fileContent.getClass().equals(byte[].class)) {
					out.flush();
					fos.write((byte[]) fileContent);
				} else if (fileContent.getClass().equals(char[].class)) {
					out.write(new String((char[]) fileContent));
				} else {
					out.write(fileContent.toString());
				}
			} finally {
				out.close();
			}
		} catch (Exception ex) {
			logger.error("Write to " + fileName + " error", ex);
		}
	}

	/**
	 * 将文件内容读取到数据库中
	 *
	 * @param volumeName
	 *            卷名
	 * @param metadata
	 *            元数据
	 * @param fileFlag
	 *            文件标识
	 * @param bais
	 *            文件输入流
	 * @param fileFlagMode
	 *            标识模式，由该参数确定fileFlag标识的是什么
	 * @param mode
	 *            读写模式，由此参数确定读写什么类型的数据
	 * @return 是否写入成功
	 * @throws Exception
	 */
	protected static synchronized boolean writeFileData2DB(String volumeName,AbstractMetadata metadata,String fileFlag,ByteArrayInputStream bais,byte fileFlagMode,byte mode)
	throws Exception {
		// Delegates with no ConnectionInfo, so a blank volume id is looked up in the system
		// volume's database.
		return writeFileData2DB(volumeName,metadata,fileFlag,bais,fileFlagMode,mode,null);
	}
	/**
	 * 将文件内容读取到数据库中
	 *
	 * @param volumeName
	 *            卷名
	 * @param metadata
	 *            元数据
	 * @param fileFlag
	 *            文件标识
	 * @param bais
	 *            文件输入流
	 * @param fileFlagMode
	 *            标识模式，由该参数确定fileFlag标识的是什么
	 * @param mode
	 *            读写模式，由此参数确定读写什么类型的数据
	 * @return 是否写入成功
	 * @throws Exception
	 */
	protected static synchronized boolean otherWriteFileData2DB(String volumeName,AbstractMetadata metadata,String fileFlag,ByteArrayInputStream bais,byte fileFlagMode,byte mode)
	throws Exception {
		// Delegates with no ConnectionInfo; like its seven-argument form it stores fileFlag itself
		// as the name.
		return otherWriteFileData2DB(volumeName,metadata,fileFlag,bais,fileFlagMode,mode,null);
	}
	/**
	 * 将文件内容读取到数据库中

	 * @param volumeName
	 *            卷名
	 * @param metadata
	 *            元数据
	 * @param fileFlag
	 *            文件标识
	 * @param bais
	 *            文件输入流
	 * @param fileFlagMode
	 *            标识模式，由该参数确定fileFlag标识的是什么。BYTE_FILE_FLAG_MODE_ID或BYTE_FILE_FLAG_MODE_NAME
	 * @param mode
	 *            读写模式，由此参数确定读写什么类型的数据，如:BYTE_R_W_MODE_KNWLDG_DBINFO_DATA
	 * @param info 数据库连接信息实例
	 * @return 是否写入成功
	 * @throws Exception
	 */
	protected static synchronized boolean writeFileData2DB(String volumeName,AbstractMetadata metadata, String fileFlag, ByteArrayInputStream bais,byte fileFlagMode,byte mode,ConnectionInfo info) throws Exception {
		// Replaces a file's stored content: it deletes every row with this volumeId and name, then
		// inserts the bytes as numbered chunks. Any exception is printed and rethrown wrapped in a
		// new Exception, so callers find the original as its cause.
		try{
		ConstructSQLBaseAction baseAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();

		String sTableName = baseAction.formatTableName(metadata);
		DNFieldDef fieldDef = getFieldDefByFieldName(metadata,"volumeId");
		String sField_volumeId = baseAction.formatFieldName(fieldDef);
		fieldDef = getFieldDefByFieldName(metadata,"name");
		String sField_Name = baseAction.formatFieldName(fieldDef);
		fieldDef = getFieldDefByFieldName(metadata,"subIndex");
		String sField_SubIndex = baseAction.formatFieldName(fieldDef);
		fieldDef = getFieldDefByFieldName(metadata,"kdData");
		String sField_Data = baseAction.formatFieldName(fieldDef);
		if (mode==BYTE_R_W_MODE_KNWLDG_DBINFO_DATA) {
			fieldDef = getFieldDefByFieldName(metadata,"dbInfoData");
			sField_Data = baseAction.formatFieldName(fieldDef);
			sTableName = baseAction.formatTableName(metadata);
		} else if (mode == BYTE_R_W_MODE_KNWLDG_STRUCT_DATA) {
			fieldDef = getFieldDefByFieldName(metadata,"structData");
			sField_Data = baseAction.formatFieldName(fieldDef);
			sTableName = baseAction.formatTableName(metadata);
		} else if (mode == BYTE_R_W_MODE_KNWLDG_REPORT_RESULT_DATA) {
			fieldDef = getFieldDefByFieldName(metadata,"rsData");
			sField_Data = baseAction.formatFieldName(fieldDef);
			sTableName = baseAction.formatTableName(metadata);
		}

		// The volume id comes from VolumePool first. When that is blank it is queried from the
		// volume table: in the system volume's database when info is null, otherwise in the
		// database that info describes.
		String volumeId_Value = VolumePool.getInstance().getVolumeId(volumeName);
		if (volumeId_Value == null || volumeId_Value.trim().length() <= 0) {
			if (info == null) {
				volumeId_Value = getVolumeId(volumeName,null);
			} else {
				volumeId_Value = getVolumeId(volumeName,info,null);
			}
		}
		String fileName = fileFlag;
		if (fileFlagMode == BYTE_FILE_FLAG_MODE_ID) {
			fileName = FilePropertyOperation.getFileNameById(volumeName,fileFlag);
		}
		DNJDBCConnector connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
		// The connection is closed in the outer finally. The statement and the prepared statement
		// are closed in inner finally blocks before it.
		Connection conn = connector.getCon();
		try{
			Statement sm = null;
			try{
				// 优先使用可更新的结果集，不支持时退回只读结果集
				sm = conn.createStatement(1004,1008);				
			}catch(SQLException e){
				sm = conn.createStatement(1004,1007);
			}
			
			try {
				StringBuffer sqlBuf = new StringBuffer();
				//删除原数据
				sqlBuf.append("delete from ").append(baseAction.addPrefix());
				sqlBuf.append(sTableName);
				sqlBuf.append(" where ");
				sqlBuf.append(sField_volumeId).append("='").append(volumeId_Value);
				sqlBuf.append("'");
				sqlBuf.append(" and ");
				sqlBuf.append(sField_Name).append("='").append(escapeSql(fileName));
				sqlBuf.append("'");
				String sql = local2DB(sqlBuf.toString());
				// The delete always runs, so writing empty content leaves no rows and a later read
				// returns an empty array.
				sm.executeUpdate(sql);

				//添加数据
				if (bais.available() > 0) {
					sqlBuf.setLength(0);
					sqlBuf.append("insert into ").append(baseAction.addPrefix());
					sqlBuf.append(sTableName);
					sqlBuf.append("(").append(sField_volumeId).append(",").append(sField_Name).append(",");
					sqlBuf.append(sField_SubIndex).append(",").append(sField_Data).append(")");
					sqlBuf.append(" values ('");
					// volumeId and name are written into the SQL text as literals. subIndex and
					// the chunk bytes are bound as parameters 1 and 2.
					sqlBuf.append(volumeId_Value).append("','").append(escapeSql(fileName)).append("',");
					sqlBuf.append("?").append(",");
					sqlBuf.append("?").append(")");
					sql = local2DB(sqlBuf.toString());

					sqlBuf.setLength(0);
					sqlBuf = null;

					int len = 0;
					// The chunk size is the configured BLOB capacity in KB times 1024. With a
					// capacity of 64, 150000 bytes become three rows with subIndex 1, 2 and 3
					// holding 65536, 65536 and 18928 bytes.
					int LEN_PER_INERT = (Config.BLOB_FIELD_CAPACITY_PER_RECORD * 1024);//每次插入的字节大小,在properties中指定存放在一个字段中的Blob类型的容量
					byte[] datas = new byte[LEN_PER_INERT];

					int curCount = 0;

					PreparedStatement pstmt = conn.prepareStatement(sql);
					try {
						ByteArrayInputStream bais_ = null;
						// Each pass reads up to one chunk. The last read may be short, and the one
						// after it returns -1. The buffer is reused, so each chunk is wrapped with
						// its own length and executed before the buffer is refilled.
						while ((len = bais.read(datas, 0, datas.length)) != -1) {
							bais_ = new ByteArrayInputStream(datas, 0, len);
							try {
								curCount++;
								// subIndex starts at 1 and rises by one per chunk, matching the
								// order by subIndex used when reading.
								pstmt.setInt(1, curCount);
								pstmt.setBinaryStream(2, bais_, bais_.available());
								pstmt.executeUpdate();
							} finally {
								bais_.close();
							}
						}
					} finally {
						pstmt.close();
					}
				}
			} finally {
				sm.close();
			}
		}finally{
			if(conn!=null){
				conn.close();
			}
		}

		return true;
		}catch(Exception e ){
			e.printStackTrace();
			throw new Exception(e);
		}
	}
	/**
	 * 将文件内容读取到数据库中（fileFlag直接作为文件名称）

	 * @param volumeName
	 *            卷名
	 * @param metadata
	 *            元数据
	 * @param fileFlag
	 *            文件标识
	 * @param bais
	 *            文件输入流
	 * @param fileFlagMode
	 *            标识模式，由该参数确定fileFlag标识的是什么。BYTE_FILE_FLAG_MODE_ID或BYTE_FILE_FLAG_MODE_NAME
	 * @param mode
	 *            读写模式，由此参数确定读写什么类型的数据，如:BYTE_R_W_MODE_KNWLDG_DBINFO_DATA
	 * @param info 数据库连接信息实例
	 * @return 是否写入成功
	 * @throws Exception
	 */
	protected static synchronized boolean otherWriteFileData2DB(String volumeName,AbstractMetadata metadata, String fileFlag, ByteArrayInputStream bais,byte fileFlagMode,byte mode,ConnectionInfo info) throws Exception {
		// Uses the same table, columns, volume id lookup and chunking as writeFileData2DB. The
		// difference is that fileFlag is never resolved through FilePropertyOperation:
		// fileFlagMode is ignored, so an id passed in is stored as the name itself.
		try{
			ConstructSQLBaseAction baseAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();

			String sTableName = baseAction.formatTableName(metadata);
			DNFieldDef fieldDef = getFieldDefByFieldName(metadata,"volumeId");
			String sField_volumeId = baseAction.formatFieldName(fieldDef);
			fieldDef = getFieldDefByFieldName(metadata,"name");
			String sField_Name = baseAction.formatFieldName(fieldDef);
			fieldDef = getFieldDefByFieldName(metadata,"subIndex");
			String sField_SubIndex = baseAction.formatFieldName(fieldDef);
			fieldDef = getFieldDefByFieldName(metadata,"kdData");
			String sField_Data = baseAction.formatFieldName(fieldDef);
			if (mode==BYTE_R_W_MODE_KNWLDG_DBINFO_DATA) {
				fieldDef = getFieldDefByFieldName(metadata,"dbInfoData");
				sField_Data = baseAction.formatFieldName(fieldDef);
				sTableName = baseAction.formatTableName(metadata);
			} else if (mode == BYTE_R_W_MODE_KNWLDG_STRUCT_DATA) {
				fieldDef = getFieldDefByFieldName(metadata,"structData");
				sField_Data = baseAction.formatFieldName(fieldDef);
				sTableName = baseAction.formatTableName(metadata);
			} else if (mode == BYTE_R_W_MODE_KNWLDG_REPORT_RESULT_DATA) {
				fieldDef = getFieldDefByFieldName(metadata,"rsData");
				sField_Data = baseAction.formatFieldName(fieldDef);
				sTableName = baseAction.formatTableName(metadata);
			}

			String volumeId_Value = VolumePool.getInstance().getVolumeId(volumeName);
			if (volumeId_Value == null || volumeId_Value.trim().length() <= 0) {
				if (info == null) {
					volumeId_Value = getVolumeId(volumeName,null);
				} else {
					volumeId_Value = getVolumeId(volumeName,info,null);
				}
			}
			// Unlike writeFileData2DB, no id-to-name lookup happens here.
			String fileName = fileFlag;
			DNJDBCConnector connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
			Connection conn = connector.getCon();
			try{
				Statement sm = null;
				try{
					sm = conn.createStatement(1004,1008);
				}catch(SQLException e){
					sm = conn.createStatement(1004,1007);
				}
				try {
					StringBuffer sqlBuf = new StringBuffer();
					//删除原数据
					sqlBuf.append("delete from ").append(baseAction.addPrefix());
					sqlBuf.append(sTableName);
					sqlBuf.append(" where ");
					sqlBuf.append(sField_volumeId).append("='").append(volumeId_Value);
					sqlBuf.append("'").append(" and ");
					sqlBuf.append(sField_Name).append("='").append(escapeSql(fileName));
					sqlBuf.append("'");
					String sql = local2DB(sqlBuf.toString());
					sm.executeUpdate(sql);

					//添加数据
					if (bais.available() > 0) {
						sqlBuf.setLength(0);
						sqlBuf.append("insert into ").append(baseAction.addPrefix());
						sqlBuf.append(sTableName);
						sqlBuf.append("(").append(sField_volumeId).append(",").append(sField_Name).append(",");
						sqlBuf.append(sField_SubIndex).append(",").append(sField_Data).append(")");
						sqlBuf.append(" values ('");
						sqlBuf.append(volumeId_Value).append("','").append(escapeSql(fileName)).append("',");
						sqlBuf.append("?").append(",");
						sqlBuf.append("?").append(")");
						sql = local2DB(sqlBuf.toString());

						sqlBuf.setLength(0);
						sqlBuf = null;

						int len = 0;
						int LEN_PER_INERT = (Config.BLOB_FIELD_CAPACITY_PER_RECORD * 1024);//每次插入的字节大小,在properties中指定存放在一个字段中的Blob类型的容量
						byte[] datas = new byte[LEN_PER_INERT];

						int curCount = 0;

						PreparedStatement pstmt = conn.prepareStatement(sql);
						try {
							ByteArrayInputStream bais_ = null;
							while ((len = bais.read(datas, 0, datas.length)) != -1) {
								bais_ = new ByteArrayInputStream(datas, 0, len);
								try {
									curCount++;
									pstmt.setInt(1, curCount);
									pstmt.setBinaryStream(2, bais_, bais_.available());
									pstmt.executeUpdate();
								} finally {
									bais_.close();
								}
							}
						} finally {
							pstmt.close();
						}
					}
				} finally {
					sm.close();
				}
			}finally{
				if(conn!=null){
					conn.close();
				}
			}

			return true;
		}catch(Exception e ){
			e.printStackTrace();
			throw new Exception(e);
		}
	}
	/**
	 * 保存文件ID为fileId的知识库数据
	 *
	 * @param volumeName 卷名称
	 * @param fileId 文件ID
	 * @param fileContent 数据
	 * @return 返回已经保存的知识库数据文件名
	 */
	public static synchronized String writeKnowledgeDataById(String volumeName,String fileId,Object fileContent) {
		
		// File mode overwrites the file at the path found for the id, and database mode stores
		// kdData under the name resolved from the id. Success returns the id, not the name, and
		// failure returns an empty string.
		try {
			if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {//文件分库
				String fileName = FilePropertyOperation.getFileAbsolutePathById(volumeName,fileId);
				if (fileName != null) {
					writeToFile(fileName, fileContent);
					return fileId;
				} else {
					return "";
				}
			} else {//DN分库或者混合分库

				ByteArrayInputStream bais = fileObject2ByteArrayInputStream(fileContent);
				try {

					writeFileData2DB(volumeName, new KnowledgeData().fetchMetadata(), fileId,bais,BYTE_FILE_FLAG_MODE_ID,BYTE_R_W_MODE_KNWLDG_DATA);

				} finally {
					bais.close();
				}
			}
		} catch (Exception e) {
			logger.warn("Failed to save knowledge data into database:" + e.getMessage());
			return "";
		}
		return fileId;
	}
	/**
	 * 保存文件ID为fileId的知识库数据
	 *
	 * @param volumeName 卷名称
	 * @param fileId 文件ID
	 * @param fileContent 数据
	 * @return 返回已经保存的知识库数据文件名
	 */
	public static synchronized String otherWriteKnowledgeDataById(String volumeName,String fileId,Object fileContent) {

		// Differs from writeKnowledgeDataById only in database mode, where rows are keyed by the
		// raw fileId instead of a resolved name. readKnowledgeDataById looks rows up by the
		// resolved name, so it finds these rows only when that name equals the id.
		try {
			if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {//文件分库
				String fileName = FilePropertyOperation.getFileAbsolutePathById(volumeName,fileId);
				if (fileName != null) {
					writeToFile(fileName, fileContent);
					return fileId;
				} else {
					return "";
				}
			} else {//DN分库或者混合分库
				ByteArrayInputStream bais = fileObject2ByteArrayInputStream(fileContent);
				try {
					otherWriteFileData2DB(volumeName, new KnowledgeData().fetchMetadata(), fileId,bais,BYTE_FILE_FLAG_MODE_ID,BYTE_R_W_MODE_KNWLDG_DATA);
				} finally {
					bais.close();
				}
			}
		} catch (Exception e) {
			logger.warn("Failed to save knowledge data into database:" + e.getMessage());
			return "";
		}
		return fileId;
	}
	
	/**
	 * 保存文件名为name的知识库数据
	 * @param volumeName
	 * @param fileName
	 * @param fileContent
	 * @return String
	 */
	public static synchronized String writeKnowledgeDataByName(String volumeName, String fileName,Object fileContent) {
		return writeKnowledgeDataByName(volumeName,null,fileName,fileContent);
	}

	/**
	 * 保存文件名为name的知识库数据
	 *
	 * @param volumeName 卷名称
	 * @param fileName  文件名称
	 * @param fileContent 文件数据
	 * @return 返回保存的知识库文件名
	 */
	public static synchronized String writeKnowledgeDataByName(String volumeName, String fileName,Object fileContent,ConnectionInfo info) {
		return writeKnowledgeDataByName(volumeName,null,fileName,fileContent,info);
	}
	/**
	 * 保存文件名为name的知识库数据
	 *
	 * @param volumeName
	 * @param applyName
	 * @param fileName
	 * @param fileContent
	 * @return String
	 */
	public static synchronized String writeKnowledgeDataByName(String volumeName, String applyName,String fileName,Object fileContent) {
		return writeKnowledgeDataByName(volumeName,applyName,fileName,fileContent,null);
	}
	/**
	 * 保存文件名为name的知识库数据
	 *
	 * @param volumeName 卷名称
	 * @param applyName 类名
	 * @param fileName 文件名称
	 * @param fileContent 文件内容
	 * @param info 数据库连接信息实例
	 * @return String 返回保存的知识库文件名
	 */
	public static synchronized String writeKnowledgeDataByName(String volumeName, String applyName,String fileName,Object fileContent,ConnectionInfo info) {
		// Writes the main knowledge content. File mode overwrites the file at the looked-up path
		// with no suffix. Database mode stores kdData chunks by name and uses info for the
		// volume-id fallback. Returns fileName, or "" on failure.
		try {
			if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {//文件分库
				String filePath = FilePropertyOperation.getFileAbsolutePathByName(volumeName,applyName,fileName);
				if (filePath != null) {
					writeToFile(filePath, fileContent);
					return fileName;
				} else {
					return "";
				}
			} else {//DN分库或者混合分库

				ByteArrayInputStream bais = fileObject2ByteArrayInputStream(fileContent);

				try {
					writeFileData2DB(volumeName, new KnowledgeData().fetchMetadata(), fileName,bais,BYTE_FILE_FLAG_MODE_NAME,BYTE_R_W_MODE_KNWLDG_DATA,info);
				} finally {
					bais.close();
				}
			}
		} catch (Exception e) {
			logger.warn("Failed to save knowledge data into database:" + e.getMessage());
			return "";
		}
		return fileName;
	}
	/**
	 * 保存文件名为name的知识库数据
	 *
	 * @param volumeName 卷名称
	 * @param fileName  文件名称
	 * @param fileContent 文件数据
	 * @return 返回保存的知识库文件名
	 */
	public static synchronized String writeKnowledgeStructDataByName(String volumeName, String fileName,Object fileContent) {
		return writeKnowledgeStructDataByName(volumeName,null,fileName,fileContent);
	}

	/**
	 * 保存文件名为name的知识库数据
	 *
	 * @param volumeName 卷名称
	 * @param fileName  文件名称
	 * @param fileContent 文件数据
	 * @param info 数据库连接信息实例
	 * @return 返回保存的知识库文件名
	 */
	public static synchronized String writeKnowledgeStructDataByName(String volumeName, String fileName,Object fileContent,ConnectionInfo info) {
		return writeKnowledgeStructDataByName(volumeName,null,fileName,fileContent,info);
	}
	/**
	 * 保存文件名为name的知识库数据
	 *
	 * @param volumeName 卷名称
	 * @param applyName 类名
	 * @param fileName  文件名称
	 * @param fileContent 文件数据
	 * @return 返回保存的知识库文件名
	 */
	public static synchronized String writeKnowledgeStructDataByName(String volumeName,String applyName, String fileName, Object fileContent) {
		return writeKnowledgeStructDataByName(volumeName, applyName, fileName, fileContent, null);
	}

	/**
	 * 保存文件名为name的知识库数据
	 * @param volumeName 卷名称
	 * @param applyName 类名
	 * @param fileName  文件名称
	 * @param fileContent 文件数据
	 * @param info 数据库连接信息实例
	 * @return 返回保存的知识库文件名
	 */
	public static synchronized String writeKnowledgeStructDataByName(String volumeName,String applyName, String fileName, Object fileContent,ConnectionInfo info ) {
		// File mode writes the .struct sibling of the main data file, and database mode goes
		// through writeKnowledgeStructData2DB in name mode.
		try {
			if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {//文件分库
				String filePath = FilePropertyOperation.getFileAbsolutePathByName(volumeName,applyName, fileName);
				if (filePath != null) {
					// 创建数据库文件路径
					filePath += ".struct";
					writeToFile(filePath, fileContent);
					return fileName;
				} else {
					return "";
				}
			} else {//DN分库或者混合分库
				return writeKnowledgeStructData2DB(volumeName, fileName, fileContent,BYTE_FILE_FLAG_MODE_NAME,info);
			}
		} catch (Exception e) {
			logger.warn("failed to save knowledge struct data,fileName is " +  fileName + ":" + e.getMessage());
			return "";
		}
	}
	/**
	 * 保存知识库结构数据到数据库的structData字段
	 *
	 * @param volumeName
	 *            卷名称
	 * @param fileFlag
	 *            知识库数据名称或ID
	 * @param fileContent
	 *            数据
	 * @return 返回知识库名称
	 */
	protected static synchronized String writeKnowledgeStructData2DB(
			String volumeName,String fileFlag,Object fileContent,byte fileFlagMode,ConnectionInfo info) {
		// Unlike writeKnowledgeDBInfoData2DB, this passes the caller's fileFlagMode down together
		// with the resolved name. The caller shown here always uses name mode.
		String fileName = fileFlag;
		if (fileFlagMode == BYTE_FILE_FLAG_MODE_ID) {
			fileName = FilePropertyOperation.getFileNameById(volumeName,fileFlag);
		}
		try {
			ByteArrayInputStream bais = fileObject2ByteArrayInputStream(fileContent);
			try {
				writeFileData2DB(volumeName,new KnowledgeStructData().fetchMetadata(),fileName,bais,fileFlagMode,BYTE_R_W_MODE_KNWLDG_STRUCT_DATA,info);
			} finally {
				bais.close();
			}

		} catch (Exception e) {
			logger.warn("Failed to save knowledge struct data into database,fileName is " + fileName + ":" + e.getMessage());
			return "";
		}
		return fileName;
	}
	/**
	 * 读取DBInfo数据
	 *
	 * @param volumeName
	 *            卷名称
	 * @param fileName
	 *            知识库数据名称
	 * @return 知识库数据
	 */
	public static byte[] readKnowledgeDBInfoDataByName(String volumeName,String fileName) {
		return readKnowledgeDBInfoDataByName(volumeName,null,fileName);
	}
	/**
	 * 读取DBInfo数据
	 *
	 * @param volumeName
	 * @param applyName
	 * @param fileName
	 * @return byte[]
	 */
	public static byte[] readKnowledgeDBInfoDataByName(String volumeName,String applyName,String fileName) {
		try {
			// File mode reads the .dbinfo sibling, and database mode reads the dbInfoData chunks
			// by name. Any failure yields an empty array.
			if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {//文件分库
				String filePath = FilePropertyOperation.getFileAbsolutePathByName(volumeName,applyName, fileName);
				if (filePath != null) {
					//创建数据库文件路径
					filePath += ".dbinfo";
					return readFromFile(filePath);
				} else {
					return new byte[0];
				}
			} else {//DN分库或者混合分库
				return readKnowledgeDBInfoDataFromDB(volumeName, fileName,BYTE_FILE_FLAG_MODE_NAME);
			}
		} catch (Exception e) {
			logger.warn("failed to read knowledge dbinfo data from db,fileName is "+ fileName +":"+ e.getMessage());
			return new byte[0];
		}
	}

	/**
	 * 从数据库中读取DBInfo数据，数据库字段是dbinfodata
	 *
	 * @param volumeName
	 *            卷名称
	 * @param fileFlag
	 *            文件名称或ID
	 * @param fileFlagMode 例如BYTE_FILE_FLAG_MODE_ID
	 * @return 字节类型的知识库数据
	 * @throws Exception
	 */
	protected static byte[] readKnowledgeDBInfoDataFromDB(String volumeName,String fileFlag, byte fileFlagMode) throws Exception {
		byte[] result = (byte[]) null;
		result = readFileDataFromDB(volumeName,
				new KnowledgeDBInfoData().fetchMetadata(), fileFlag,
				fileFlagMode, BYTE_R_W_MODE_KNWLDG_DBINFO_DATA);
		return (result==null)?(new byte[0]):result;
	}

	/**
	 * 根据知识库名称从数据库中删除知识库数据记录
	 * @param volumeName 卷名称
	 * @param fileName 知识库名称
	 * @return 是否删除成功
	 */
	public static synchronized boolean deleteKnowledgeDataByName(String volumeName, String fileName) {
		return deleteKnowledgeDataByName(volumeName,null,fileName);
	}
	/**
	 * 根据知识库名称从数据库中删除知识库数据记录
	 *
	 * @param volumeName
	 * @param applyName
	 * @param fileName
	 * @return boolean
	 */
	public static synchronized boolean deleteKnowledgeDataByName(String volumeName,String applyName, String fileName) {
		try {
			// File mode removes only the main data file, not its .dbinfo or .struct siblings, and
			// returns false when the file does not exist. A null path from the lookup makes the
			// File constructor throw, which the catch turns into false. Database mode deletes the
			// kdData rows by name.
			if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {//文件分库
				String sFileName = FilePropertyOperation.getFileAbsolutePathByName(volumeName,applyName,fileName);
				File file = new File(sFileName);
				if (file.exists()) {
					return file.delete();
				}
				return false;
			} else {//DN分库或者混合分库
				return deleteFileDataFromDB(volumeName, new KnowledgeData().fetchMetadata(), fileName,BYTE_FILE_FLAG_MODE_NAME, BYTE_R_W_MODE_KNWLDG_DATA);
			}
		} catch (Exception e) {
			logger.warn("failed to execute method-deleteKnowledgeDataByName,Name is "+ fileName + "," + e.getMessage());
			return false;
		}
	}

	/**
	 * 根据文件标识删除文件记录
	 *
	 * @param volumeName 卷名
	 * @param metadata
	 *            元数据
	 * @param fileFlag
	 *            文件名称或文件ID
	 * @param fileFlagMode
	 *            文件标识模式,主要标识fileFlag是ID还是name
	 * @param mode
	 *            读写模式，通过其定义读写不同字段的数据
	 * @return 删除成功与否
	 * @throws Exception
	 */
	protected static synchronized boolean deleteFileDataFromDB(String volumeName, AbstractMetadata metadata,
			String fileFlag,byte fileFlagMode,byte mode) throws Exception {
		// A blank volume or flag returns false without touching the database. Otherwise the method
		// returns true even when no row matched.
		if (volumeName == null || volumeName.trim().length() <= 0
				|| fileFlag ==  null || fileFlag.trim().length() <= 0) {
			return false;
		}
		String fileName = fileFlag;
		if (fileFlagMode == BYTE_FILE_FLAG_MODE_ID) {
			fileName = FilePropertyOperation.getFileNameById(volumeName,fileFlag);
		}
		DNJDBCConnector connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
		try{
			Connection conn = connector.getCon();
			// Asks for a scroll-insensitive, updatable statement with no read-only fallback,
			// unlike the write methods.
			Statement sm = conn.createStatement(1004,1008);
			try{
				ConstructSQLBaseAction baseAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
				String sTableName = baseAction.formatTableName(metadata);
				DNFieldDef FieldDef = getFieldDefByFieldName(metadata,"volumeId");
				String sField_volumeId = baseAction.formatFieldName(FieldDef);
				FieldDef = getFieldDefByFieldName(metadata,"name");
				String sField_Name = baseAction.formatFieldName(FieldDef);
				String volumeId_Value = VolumePool.getInstance().getVolumeId(volumeName);

				StringBuffer sqlBuf = new StringBuffer();
				//删除原数据
				sqlBuf.append("delete from ").append(baseAction.addPrefix());
				sqlBuf.append(sTableName);
				sqlBuf.append(" where ");
				sqlBuf.append(sField_volumeId).append("='").append(volumeId_Value);
				sqlBuf.append("' and ");
				sqlBuf.append(sField_Name).append("='").append(escapeSql(fileName));
				sqlBuf.append("'");
				String sql = local2DB(sqlBuf.toString());
				sm.executeUpdate(sql);
			}finally{
				sm.close();
			}
		}finally{
			// The connector itself is closed here, not only the connection.
			if (connector !=null){
				connector.close();
			}
		}
		return true;
	}
	
	/**
	 * 根据属性名称查找字段名称
	 * @param metadata
	 * @param property
	 * @param defaultName (如果为null，就返回null)
	 * @return String
	 */
	public static String findFieldNameByProperty(DNMetadata metadata,String property,String defaultName){
		// Properties are matched exactly and case-sensitively, and the first matching field wins.
		// getFieldNameByPropertyName below matches case-insensitively and returns null instead of
		// a default.
		List fields = metadata.getAllFields();
		DNFieldDef def = null;
		for (int i=0;i<fields.size();i++) {
			def = (DNFieldDef)fields.get(i);
			if (def.getPropertyName().equals(property)) {
				return def.getFieldName();
			}
		}
		return defaultName;
	}

	/**
	 * Runs the same exact, case-sensitive search as findFieldNameByProperty but returns the whole
	 * field definition, or defaultField when nothing matches.
	 */
	public static DNFieldDef findFieldDefByProperty(DNMetadata metadata,String property,DNFieldDef defaultField){
		List fields = metadata.getAllFields();
		DNFieldDef def = null;
		for (int i=0;i<fields.size();i++) {
			def = (DNFieldDef)fields.get(i);
			if (def.getPropertyName().equals(property)) {
				return def;
			}
		}
		return defaultField;
	}

	/**
	 * Instantiates the class through its no-argument constructor only to ask the instance for its
	 * metadata. For an object array class it instantiates the element class instead. Any failure
	 * to load, instantiate or cast to DNObject is logged, and null is returned.
	 */
	public static AbstractMetadata getMetadataByDef(Class dnObjectClass) {
		try {
			Object obj = null;
			if (dnObjectClass.isArray()) {
				// 数组类名形如"[Lxxx;"，取出元素类名
				String name = dnObjectClass.getName();
				// For "[Lcom.a.Foo;" the substring from index 2 up to one before the end is
				// "com.a.Foo".
				name = name.substring(2,name.length()-1);
				obj = Class.forName(name).newInstance();
			} else {
				obj = dnObjectClass.newInstance();
			}
			if (obj == null) {
				return null;
			}
	    	DNObject dnObject = (DNObject)obj;
	    	return dnObject.fetchMetadata();
		} catch (Exception ex) {
			logger.error("Get metadata from ("+dnObjectClass.toString()+") error", ex);
		}
		return null;
	}

	/** 根据属性名称获得该属性的字段名称 */
	public static String getFieldNameByPropertyName(DNMetadata metadata,	String propertyName) {
		List fieldsList = metadata.getAllFields();
		for (int j = 0; j < fieldsList.size(); j++) {
			DNFieldDef def = (DNFieldDef) fieldsList.get(j);
			if (def.getPropertyName().equalsIgnoreCase(propertyName)) {
				return def.getFieldName();
			}
		}
		return null;
	}

	/** 根据属性名称获得该属性的DNFieldDef对象 */
	public static DNFieldDef getFieldDefByPropertyName(DNMetadata metadata,
			String propertyName) {
		List fieldsList = metadata.getAllFields();
		for (int j = 0; j < fieldsList.size(); j++) {
			DNFieldDef def = (DNFieldDef) fieldsList.get(j);
			if (def.getPropertyName().equalsIgnoreCase(propertyName)) {
				return def;
			}
		}
		return null;
	}

	/** 根据字段名称获得该字段的DNFieldDef对象 */
	public static DNFieldDef getFieldDefByFieldName(DNMetadata metadata,
			String fieldName) {
		// Field names are compared case-insensitively. When none matches, a new definition is
		// built from the requested name, so callers always get a usable column name and never
		// null.
		List fieldsList = metadata.getAllFields();
		for (int j = 0; j < fieldsList.size(); j++) {
			DNFieldDef def = (DNFieldDef) fieldsList.get(j);
			if (def.getFieldName().equalsIgnoreCase(fieldName)) {
				return def;
			}
		}
		return new DNFieldDef(fieldName,2, fieldName, String.class,	50);
	}

	/** 根据主键读取DNObject对象的某个Blob字段值 */
	public static byte[] readBinayFieldData(String volumeName,AbstractMetadata metadata, String[] keyFieldNames,String[] keyValues,String binaryFieldName,String specifyTableName,ConstructSQLBaseAction baseAction,ConnectionInfo info) throws Exception {
		// Gets a pooled connector from info instead of the volume's knowledge connector. It
		// selects one binary column with an AND-joined key condition and concatenates that column
		// across all matching rows. The connection is closed in the outer finally, including on
		// the early empty returns.
		DNJDBCConnector conn_HSqlDB = getHsqlDBConnection(info);
		if (conn_HSqlDB==null) {
			throw new SQLException("conn_HSqlDB with volume-"+volumeName+" is null!!!");
		}
		Connection conn = conn_HSqlDB.getCon();
		try {
			byte[] NULL_RESULT = new byte[] {};
			DNFieldDef binaryField = metadata.getFieldDefByFieldName(binaryFieldName);
			if(binaryField==null){
				return NULL_RESULT;
			}

			// Empty or mismatched key arrays give an empty array rather than a query over the
			// whole table.
			if(keyValues==null || keyValues.length<=0
					|| keyFieldNames==null|| keyFieldNames.length<=0
					){
				return NULL_RESULT;
			}
			if(keyValues.length != keyFieldNames.length){
				return NULL_RESULT;
			}

			StringBuffer sqlBuf = new StringBuffer();

			sqlBuf.append("SELECT ");
			sqlBuf.append(baseAction.formatFieldName(binaryField));
			sqlBuf.append(" FROM ");
			sqlBuf.append(baseAction.addPrefix());
			sqlBuf.append(StringUtils.isBlank(specifyTableName)?baseAction.formatTableName(metadata):baseAction.formatTableNameExtra(specifyTableName));
			sqlBuf.append(" WHERE ");

			DNFieldDef keyField = null;
			for(int i=0;i<keyFieldNames.length;i++){
				// Each key name is looked up in the metadata. Numeric fields are checked by
				// numberSql and written bare, and other fields are quoted with their quotes
				// doubled.
				keyField = metadata.getFieldDefByFieldName(keyFieldNames[i]);
				sqlBuf.append(" ").append(baseAction.formatFieldName(keyField)).append("=");
				if(keyField.fetchNumberTypeField()){// 数值型字段不加引号
					sqlBuf.append(numberSql(keyValues[i]));
				}else{
					sqlBuf.append("'").append(escapeSql(keyValues[i])).append("'");
				}
				sqlBuf.append(" AND");
			}
			// Each pass of the loop leaves " AND" at the end, and dropping its last three
			// characters leaves a trailing space. For keys id=5 and code='x' the clause becomes "
			// id=5 AND code='x' ".
			for(int i=0;i<3;i++) {// 去掉末尾多余的"AND"
				sqlBuf.deleteCharAt(sqlBuf.length()-1);
			}
			String sql  = local2DB(sqlBuf.toString());

			sqlBuf.setLength(0);
			sqlBuf = null;

			Statement statement = conn.createStatement();
			try {
				ResultSet rs = statement.executeQuery(sql);
				try {
					byte[] datas = (byte[]) null;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						while (rs.next()) {
							// Null column values are skipped, so a row without data adds nothing.
							datas = rs.getBytes(1);
							if(datas!=null){
								baos.write(datas);
							}
						}
						datas = baos.toByteArray();
						return (datas == null) ? NULL_RESULT : datas;
					} finally {
						baos.close();
					}
				} finally {
					rs.close();
				}
			} finally {
				statement.close();
			}
		} finally {
			conn.close();
		}
	}

	/** 更新DNObject对象的某个Blob字段值 */
	public static boolean updateBinaryData(String volumeName,Connection conn, AbstractMetadata metadata,String[] keyValues, String binaryFieldName,byte[] binaryData) throws SQLException {
		// The keys come from metadata.getPrimaryFields(), so keyValues must follow the same order
		// and count, and a count mismatch returns false without running SQL. The caller owns conn
		// and it is not closed here, which lets updateBinaryData(String, DNObject) reuse one
		// connection for several columns.
		DNFieldDef binaryField = metadata
				.getFieldDefByFieldName(binaryFieldName);
		if (binaryField == null) {
			return false;
		}

		if (keyValues == null || keyValues.length <= 0) {
			return false;
		}
		List keyFieldList = metadata.getPrimaryFields();
		if (keyFieldList == null || keyFieldList.size() !=keyValues.length) {
			return false;
		}
		ConstructSQLBaseAction baseAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("update ").append(baseAction.addPrefix()).append(baseAction.formatTableName(metadata));
		sqlBuf.append(" set ").append(baseAction.formatFieldName(binaryField));
		sqlBuf.append("=?");
		sqlBuf.append(" where ");
		DNFieldDef keyField = null;
		for (int i = 0; i < keyFieldList.size(); i++) {
			keyField = (DNFieldDef) keyFieldList.get(i);
			sqlBuf.append(" ").append(baseAction.formatFieldName(keyField)).append("=");
			if (keyField.fetchNumberTypeField()) {// 数值型字段不加引号
				sqlBuf.append(numberSql(keyValues[i]));
			} else {
				sqlBuf.append("'").append(escapeSql(keyValues[i])).append("'");
			}
			sqlBuf.append(" and");
		}
		for (int i = 0; i < 3; i++) {// 去掉末尾多余的"and"
			sqlBuf.deleteCharAt(sqlBuf.length() - 1);
		}
		// The data is bound as a stream parameter, not embedded in the SQL text. Failures while
		// closing the statement or the stream are ignored.
		ByteArrayInputStream bais = new ByteArrayInputStream(binaryData);
		try {
			PreparedStatement pstmt = conn.prepareStatement(sqlBuf.toString());
			try {
				pstmt.setBinaryStream(1, bais, bais.available());
				pstmt.executeUpdate();
			} finally {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
		} finally {
			try {
				bais.close();
			} catch (IOException e) {
			}
		}
		return true;
	}


	/** 更新DNObject对象的某个Blob字段值 */
	public static boolean updateBinaryData(String volumeName, Connection conn,AbstractMetadata metadata, String[] keyFieldNames, String[] keyValues,String binaryFieldName, byte[] binaryData,String specifyTableName,ConstructSQLBaseAction baseAction) throws SQLException {

		// Unlike the primary-key overload, this one closes conn in its finally, even on an early
		// false return, so the caller must not use the connection afterwards. Key names are given
		// explicitly, and a non-blank specifyTableName replaces the metadata's table.
		try {

			DNFieldDef binaryField = metadata
					.getFieldDefByFieldName(binaryFieldName);
			if (binaryField == null) {
				return false;
			}

			if (keyValues == null || keyValues.length <= 0
					|| keyValues == null || keyValues.length <= 0
					|| keyFieldNames == null || keyFieldNames.length <= 0) {
				return false;
			}
			if (keyValues.length != keyFieldNames.length) {
				return false;
			}
			StringBuffer sqlBuf = new StringBuffer();

			sqlBuf.append("update ").append(baseAction.addPrefix());
			sqlBuf.append(StringUtils.isBlank(specifyTableName)?baseAction.formatTableName(metadata):baseAction.formatTableNameExtra(specifyTableName));
			sqlBuf.append(" set ").append(baseAction.formatFieldName(binaryField));
			sqlBuf.append("=?");
			sqlBuf.append(" where ");
			DNFieldDef keyField = null;
			for (int i = 0; i < keyFieldNames.length; i++) {
				keyField = metadata.getFieldDefByFieldName(keyFieldNames[i]);
				sqlBuf.append(" ").append(
						baseAction.formatFieldName(keyField)).append("=");
				if (keyField.fetchNumberTypeField()) {// 数值型字段不加引号
					sqlBuf.append(numberSql(keyValues[i]));
				} else {
					sqlBuf.append("'").append(escapeSql(keyValues[i])).append("'");
				}
				sqlBuf.append(" and");
			}
			for (int i = 0; i < 3; i++) {// 去掉末尾多余的"and"
				sqlBuf.deleteCharAt(sqlBuf.length() - 1);
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(binaryData);
			try {
				PreparedStatement pstmt = conn.prepareStatement(sqlBuf
						.toString());
				try {
					pstmt.setBinaryStream(1, bais, bais.available());
					pstmt.executeUpdate();
				} finally {
					try {
						pstmt.close();
					} catch (SQLException e) {
					}
				}
			} finally {
				try {
					bais.close();
				} catch (IOException e) {
				}
			}
			return true;
		} finally {
			conn.close();
		}
	}

	/** 获取DNObject对象的主键字段值 */
	private static String[] getMetadataKeyFieldValues(DNObject object) {
		// Reads each primary field's property through ReflectHelper in getPrimaryFields order,
		// which is the order updateBinaryData expects for keyValues.
		if (object == null) {
			return null;
		}
		AbstractMetadata metadata = object.fetchMetadata();
		if (metadata == null) {
			return null;
		}
		List list = new ArrayList();
		DNFieldDef fieldDef = null;
		List keyFields = metadata.getPrimaryFields();
		for (int i = 0; i < keyFields.size(); i++) {
			fieldDef = (DNFieldDef) keyFields.get(i);
			list.add(ReflectHelper.getValueByDef(object, String.valueOf(fieldDef
					.getPropertyName()).toString()));
		}

		return (String[]) list.toArray(new String[] {});
	}

	/** 将DNObject对象的Blob字段值保存到数据库 */
	public static boolean updateBinaryData(String volumeName,DNObject object) throws SQLException {
		// Returns true without any database work unless bit value 2 of the metadata's binary field
		// status is set. A missing key or field list returns false.
		if (object == null) {
			return false;
		}
		AbstractMetadata metadata = object.fetchMetadata();
		if (metadata == null) {
			return false;
		}
		if ((metadata.fetchBinaryFieldStatus()
				& 2) != 2) {//不需要保存到数据库中
			return true;
		}

		List keyFieldList = metadata.getPrimaryFields();
		if (keyFieldList == null || keyFieldList.size() <=0){
			return false;
		}

		List allFields = metadata.getAllFields();
		if (allFields == null || allFields.size() <=0){
			return false;
		}

		DNJDBCConnector connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
		Connection conn = connector.getCon();
		try{
			byte[] binaryDatas = (byte[])null;

			String[] keyValues = getMetadataKeyFieldValues(object);
			DNFieldDef field = null;
			Object oData = null;
			for (int i=0;i<allFields.size();i++) {
				field = (DNFieldDef)allFields.get(i);
				// Only fields of type 10 are written, each with its own UPDATE on the shared
				// connection.
				if (field.getFieldType() == 10) {
					oData = ReflectHelper.getValueByDef(object, field.getPropertyName());
					// A null value is written as an empty array, which clears the column. The
					// exception is Tenant's authInfo, which is skipped and keeps its stored value.
					// Values that are not byte[] are ignored.
					if (oData == null) {
						//特殊处理下tenant的authinfo，暂时这么存
						if(!(object instanceof Tenant)||!field.getPropertyName().equals("authInfo")){
							oData = new byte[0];
						}else{
							continue;
						}
					}
					if (oData instanceof byte[]) {
						binaryDatas = (byte[])oData;
						KnowledgeUtil.updateBinaryData(volumeName,conn,metadata, keyValues,field.getFieldName(),binaryDatas);
					}
				}
			}
		} finally{
			conn.close();
		}
		return true;
	}

	/**
	 * 获取HSqlDB数据库中对应的表名（这里指该表不是一个分库的表。主要是对混合分库来说）
	 * @param relatedTableName 表名称
	 * @return
	 */
	public static String getHSqlDBTableName(String relatedTableName) {
		// In related mode the first N characters are dropped, where N is the length of the
		// related-table prefix. The dropped characters are not compared with the prefix.
		if (KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {
			return relatedTableName.substring(AbstractMetadata.getRelatedTablePrefix().length());
		} else {
			return relatedTableName;
		}
	}

	/**
	 * 从本地文件中读取数据
	 *
	 * @param fileName
	 *            文件名
	 * @return 字节类型的文件数据
	 */
	public static byte[] readFromFile(String fileName) {
		// A missing file yields an empty array, but an I/O failure yields null after logging, so
		// callers can receive either one. The buffer is sized from the file length cast to int and
		// filled by a single read call.
		File f = new File(fileName);
		if (!f.exists()) {
			return new byte[] {};
		}
		try {
			byte[] data = new byte[(int) f.length()];
			FileInputStream fis = new FileInputStream(f);
			try {
				fis.read(data);
			} finally {
				fis.close();
			}
			return data;
		} catch (Exception ex) {
			logger.error("Read from " + fileName + " error", ex);
			return null;
		}
	}

	/**
	 * 将数据库的编码转化为本地编码,即读取转化
	 *
	 * @param src
	 *            源
	 * @param charset1
	 *            编码1
	 * @param charset2
	 *            编码2
	 * @param convertType
	 *            转化次数
	 * @return 返回转化为本地编码的字符串
	 */
	public static String db2Local(String src, String charset1, String charset2,	int convertType) {
		// Conversion failures are logged and the source string is returned unchanged, so a failed
		// conversion never stops the caller's SQL.
		try {
			return DBUtil.db2Local(src, charset1, charset2, convertType);
		} catch (Exception e) {
			logger.warn("convert(db2Local)-" + res.getString("KNOWLEDGE_7")+ e.getMessage());
			return src;
		}
	}

	/**
	 * Uses the configured charset pair and conversion type; local2DB(String) below does the same
	 * in the other direction.
	 */
	public static String db2Local(String src) {
		return db2Local(src, Config.KNOWLEDGE_DB_CHARSET_1,Config.KNOWLEDGE_DB_CHARSET_2, Config.KNOWLEDGE_DB_CHARSET_TYPE);
	}

	/**
	 * 将本地编码转化为数据库的编码,即写入转化
	 *
	 * @param src
	 *            源
	 * @param charset1
	 *            编码1
	 * @param charset2
	 *            编码2
	 * @param convertType
	 *            转化次数
	 * @return 返回转化为数据库编码的字符串
	 */
	public static String local2DB(String src, String charset1, String charset2,int convertType) {
		try {
			return DBUtil.local2DB(src, charset1, charset2, convertType);
		} catch (Exception e) {
			logger
					.warn("convert(local2DB)-" + res.getString("KNOWLEDGE_7")
							+ e.getMessage());
			return src;
		}
	}

	public static String local2DB(String src) {
		return local2DB(src, Config.KNOWLEDGE_DB_CHARSET_1,Config.KNOWLEDGE_DB_CHARSET_2, Config.KNOWLEDGE_DB_CHARSET_TYPE);
	}

	/**
	 * 将本地编码转化为数据库的编码,即写入转化
	 *
	 * @param list
	 *            源
	 * @param charset1
	 *            编码1
	 * @param charset2
	 *            编码2
	 * @param convertType
	 *            转化次数
	 * @return 返回转化为数据库编码的字符串List
	 */
	public static List local2DB(List list, String charset1, String charset2,int convertType) {
		// Only String and StringBuffer elements are converted. Any other element is dropped, so
		// the result can be shorter than the input and its indexes may not line up with it.
		List result = new ArrayList();
		String str = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof StringBuffer) {
				str = ((StringBuffer) list.get(i)).toString();
			} else if (list.get(i) instanceof String) {
				str = (String) list.get(i);
			} else {
				continue;
			}
			result.add(local2DB(str, charset1, charset2, convertType));
		}
		return result;
	}

	public static List local2DB(List list) {
		return local2DB(list, Config.KNOWLEDGE_DB_CHARSET_1,Config.KNOWLEDGE_DB_CHARSET_2, Config.KNOWLEDGE_DB_CHARSET_TYPE);
	}

	/**
	 * 获取知识库的数据库类型
	 *
	 * @return 知识库的数据库类型
	 */
	public static String getKnowledgeDatabase() {
		// Unknown type codes fall back to "HSqlDB", the same as code 0.
		switch (Config.KNOWLEDGE_DB_TYPE) {
		case 0:
			return "HSqlDB";
		case 1:
			return "sybase";
		case 2:
			return "oracle";
		case 3:
			return "DB2";
		case 4:
			return "MS SQL Server";
		case 5:
			return "Informix";
		case 6:
			return "MySql";
		}
		return "HSqlDB";
	}

	/**
	 * 获取知识库数据库字符集相关信息
	 *
	 * @return 知识库数据库字符集相关信息
	 */
	public static String getKnowledgeCharsetInfo() {
		// Describes the configured conversion in Chinese: none for type 0, one charset for type 1,
		// both charsets for type 2, and an empty string for any other type.
		if (Config.KNOWLEDGE_DB_CHARSET_TYPE == 0) {
			return "不转化";
		} else if (Config.KNOWLEDGE_DB_CHARSET_TYPE == 1) {
			return "转化一次 [" + Config.KNOWLEDGE_DB_CHARSET_1 + "]";
		} else if (Config.KNOWLEDGE_DB_CHARSET_TYPE == 2) {
			return "转化两次 [" + Config.KNOWLEDGE_DB_CHARSET_1 + "，"
					+ Config.KNOWLEDGE_DB_CHARSET_2 + "]";
		}
		return "";
	}

	/**
	 * 看给定字符串是否在数组内
	 *
	 * @param src
	 *            源
	 * @param arr
	 *            字符串数组
	 * @return 是否存在其中
	 */
	public static boolean isInArray(String src, String[] arr) {
		// Membership is tested case-insensitively. A null src or a null or empty array gives
		// false, and null elements never match.
		if (src == null) {
			return false;
		}
		if (arr == null || arr.length <= 0) {
			return false;
		}
		for (int i = 0; i < arr.length; i++) {
			if (src.equalsIgnoreCase(arr[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取知识库HSQLDB数据库连接属性
	 * @return
	 */
	public static Connector getHSQLDBConnector(String volumeName) {
		// Looks up the HSQLDB connection info for the volume and passes it to getDBConnector.
		ConnectionInfo info = ConnectionInfoProvider.getInstance()
				.getHSQLDBKnowledgeJdbcInstance(volumeName);
		return getDBConnector(info);
	}

	public static Connector getDBConnector(ConnectionInfo info) {
		Connector connector = null;
		try {
			// The pool key joins a fixed business name with info.getName(), so infos with the same
			// name share a pool. createBusinessPool is evaluated as an argument on every call,
			// before getConnection runs. A null info or any other failure is printed and null
			// returned, so callers that cast or use the result receive null.
			connector = DBConnPoolManager.getInstance().getConnection(
					DBConnPoolManager.generateBusinessPoolKey("HSQLDBKnowledgeDB", info.getName()),
					DBConnPoolManager.createBusinessPool("HSQLDBKnowledgeDB", info), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connector;
	}

	/**
	 * 读取知识库卷对象
	 *
	 * @param hsqlPath
	 *            hsql数据库相对路径
	 * @param user
	 *            hsql数据库用户名
	 * @param password
	 *            hsql数据库用户密码
	 * @return 知识库卷对象数组
	 * @throws SQLException
	 */
	public static Volume[] getHSQLDBVolumes(String hsqlPath,String user, String password) throws SQLException {
		List list = new ArrayList();
		// The system volume's database file is opened under the given hsqlPath with the given
		// credentials, independent of the configured base path.
		JdbcConnectionInfo info = ConnectionInfoProvider.getInstance().getHsqlJdbcInstance(Const.SYSTEM_VOLUME,KnowledgeUtil.getRealDBFile(hsqlPath,Const.SYSTEM_VOLUME), user, password);
		Connector connector = getDBConnector(info);
		DNDataset dataset = connector.getDataset();
		// A synthetic system volume with id "0", marked online, is always first in the result,
		// ahead of the rows read from the volume table.
		Volume vol = new Volume();
		vol.setId("0");
		vol.setName(Const.SYSTEM_VOLUME_DISPLAY);
		vol.setOnline(true);
		vol.setDescript(res_dnserver.getString("DNSERVER_1873"));
		list.add(vol);
		try {
			dataset.open("select * from volume");
			String sOl = null;

			while (!dataset.eof()) {
				vol = new Volume();
				vol.setId(dataset.getField("id").getValue());
				vol.setName(dataset.getField("name").getValue());
				vol.setOwner(dataset.getField("owner").getValue());
				vol.setBackupOwner(dataset.getField("backupOwner").getValue());
				vol.setDescript(dataset.getField("descript").getValue());
				vol.setExtra(dataset.getField("extra").getValue());
				vol.setExtAuthority(dataset.getField("extAuthority").getValue());
				vol.setReportResult(dataset.getField("reportResult").getValue());
				sOl = dataset.getField("online").getValue();
				// The expression is true only when the column equals "0" (ignoring case). Blank,
				// null, "false" and every other value give false.
				vol.setOnline(((sOl == null || sOl.trim().length() <= 0)|| sOl.equalsIgnoreCase("false") || (!sOl.equalsIgnoreCase("0")) ? false : true));
				list.add(vol);
				dataset.moveNext();
			}
		} finally {
			dataset.close();
		}
		return (Volume[]) list.toArray(new Volume[] {});
	}

	/**
	 * 判断是否已经初始化，首先看DNServer（文件系统）是否已经初始化，如果没有，那么肯定没有；否者，那么从DNServer（文件系统）所对应的数据库中的volume表中查找该volumeName记录。如果找到了，就认为已经初始化，否之，未初始化。
	 *
	 * @param volumeName
	 *            卷名称
	 * @param isDNServerInited
	 *            DNServer（文件系统）是否已经初始化
	 * @return 是否已经初始化 volumeName卷名称
	 */
	public static boolean isVolumeInitialized(String volumeName,boolean isDNServerInited) {
		// The checks run in order. A blank name is false. The system volume is initialized exactly
		// when the server is. Any other volume needs an initialized server and a row with its name
		// in the system volume's database. An SQLException is printed and treated as not
		// initialized.
		if (volumeName == null || volumeName.trim().length() <= 0) {
			return false;
		}
		if (volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME) ||volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME_DISPLAY)) {
			return isDNServerInited;
		}
		if (!isDNServerInited) {
			return false;
		}
		try {
			DNJDBCConnector conn = ConnectionProvider.getInstance().getKnowledgeConnector(Const.SYSTEM_VOLUME);
			DNDataset dataset = conn.getDataset();
			try {
				ConstructSQLBaseAction action = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();

				AbstractMetadata metadata = new Volume().fetchMetadata();
				StringBuffer sb = new StringBuffer();
				sb.append("select * from ").append(action.addPrefix());
				sb.append(action.formatTableName(metadata));
				sb.append(" where ");
				sb.append(action.formatFieldName(getFieldDefByFieldName(metadata,"name"))).append("='").append(escapeSql(volumeName)).append("'");
				dataset.open(KnowledgeUtil.local2DB(sb.toString()));
				if (dataset.eof()) {
					return false;
				}
			} finally {
				dataset.close();
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/*
	 * 获取知识库表拥有者
	 */
	public static String getKnowledgeTableOwner() {
		// A blank configured table owner falls back to the knowledge database user.
		if (Config.KNOWLEDGE_TABLE_OWNER == null || Config.KNOWLEDGE_TABLE_OWNER.trim().length() <= 0) {
			return Config.KNOWLEDGE_DB_USER;
		}
		return Config.KNOWLEDGE_TABLE_OWNER;
	}

	/**
	 * 根据文件类型名称，判断是否为卷中定义的文件类型
	 *
	 * @param fileTypeName
	 *            文件类型名称
	 * @return 如果找到，返回true；找不到，返回false
	 */
	public static boolean isDNServerFileType(String volumeName,String fileTypeName) {
		// Blank type names are rejected before FileTypePool is consulted for the given volume.
		if (fileTypeName == null || fileTypeName.trim().length() <= 0) {
			return false;
		}
		if(FileTypePool.getInstance().getFileType(volumeName,fileTypeName)!=null){
			return true;
		}
		return false;
	}

	/**
	 * 获取文件类型的id
	 * 
	 * @param fileTypeName
	 *            DNObject类型的名称(Util.getTypeName)
	 * @return 文件类型id
	 */
	public static String getFileTypeId(String volumeName, String fileTypeName) {
		if (fileTypeName == null || fileTypeName.trim().length() <= 0) {
			return null;
		}
		DNObject o = FileTypePool.getInstance().getFileType(volumeName,fileTypeName);
		if(o != null){
			return o.getId();
		}
		return null;
	}

	/**
	 * 删除文件
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean deleteFile(String fileName) {
		return IOUtil.deleteFile(fileName);
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean deleteFile(File file) {
		return IOUtil.deleteFile(file);
	}

	/**
	 * 删除文件夹
	 * 
	 * @param folder
	 */
	public static void deleteFolder(File folder) {
		IOUtil.deleteFolder(folder);
	}
	
	/**
	 * 将系统保留的变量和宏对象添加到卷中(已存在的变量对象会被更新)
	 * @param volumeName
	 * @param progress
	 */
	public static void addReservedDNVars(String volumeName,IMessageProgressBar progress,IPersonalizedOperation varOp) {
		// Seeds the volume's reserved variables and macros from GlobalRes and reports progress as
		// it goes. Variables are created when absent and updated in place when present. Macros are
		// only created when absent, and existing ones are left unchanged. A failure to build
		// GlobalRes is reported and ends the method before anything is written.
		Header header = new Header();
		header.setTargetVolume(volumeName);
		header.setAuthId("authId2Test");
		CreateDNObjectResponse response = null;
		// One request object is reused for every create. setObject and setExtraParams replace the
		// previous values each time, and setIgnoreDup(false) holds for all of them.
		CreateDNObjectRequest createReq = new  CreateDNObjectRequest();
		createReq.setIgnoreDup(false);
		StringBuffer buf = new StringBuffer();
		GlobalRes bdoRes = null;
		try {
			bdoRes = new GlobalRes(volumeName,progress);
		} catch (Exception e) {
			progress.appendErrorMessage("处理HappyServer系统变量失败："+e.getMessage());
			return;
		}
		progress.reset();
		progress.setTaskName("添加HappyServer系统的变量");
		progress.appendCurrMessage("正在处理HappyServer系统的变量对象......");
        DNVariant[] vars = bdoRes.getReservedVariants(volumeName);
        if (vars != null && vars.length > 0) {
            DNVariantPool varPool = DNVariantPool.getInstance();
            for (int i=0;i<vars.length;i++) {
            	buf.setLength(0);
            	if (vars[i] != null) {
            		// Existence is checked by name in the variant pool. The update branch asks the
            		// pool again for the existing object's id.
            		if (varPool.getDNObjectByName(volumeName, vars[i].getName()) == null) {
	            		buf.append("正在添加变量对象“").append(vars[i].getName()).append("”...");
	            		progress.appendCurrMessage(buf.toString());
	    	        	createReq.setObject(vars[i]);
	    	        	// New variables get extTag "1", their own category and tenantId "0" as
	    	        	// extra parameters.
	    	        	createReq.setExtraParams(new DNParameter[]{new DNParameter("extTag","1"),new DNParameter("category",vars[i].getCategory()),new DNParameter("tenantId","0")});
	    				response = new DNVariantStorager().create(header,createReq,varOp);
	    				// A create error is shown as a warning, and the loop goes on with the next
	    				// variable.
	    				if (response.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
	    					progress.appendWarningMessage("失败："+response.getError().getErrorInfo());
	    				} else {
	    					progress.appendCurrMessage("完成！");
	    				}
            		}else{//更新
            			UpdateDNObjectRequest updatedReq = new UpdateDNObjectRequest();
            			updatedReq.setDnObjectType(vars[i].fetchIdentify());
            			updatedReq.setAttributes(vars[i]);
            			updatedReq.setId(varPool.getDNObjectByName(volumeName, vars[i].getName()).getId());
            			new DNVariantStorager().update(header, updatedReq, varOp);
            		}
            	}
            }
        }
        progress.appendCurrMessage("HappyServer系统的变量对象处理完毕！");
        progress.reset();
        progress.setTaskName("添加HappyServer系统的宏");
		progress.appendCurrMessage("正在处理HappyServer系统的宏对象......");
		DNMacro[] macros = bdoRes.getReservedMacros(volumeName);
        if (macros != null && macros.length > 0) {
            DNMacroPool macroPool = DNMacroPool.getInstance();
            for (int i=0;i<macros.length;i++) {
            	buf.setLength(0);
            	if (macros[i] != null &&macroPool.getDNObjectByName(volumeName, macros[i].getName()) == null) {
            		buf.append("正在添加宏对象“").append(macros[i].getName()).append("”...");
            		progress.appendCurrMessage(buf.toString());
    	        	createReq.setObject(macros[i]);
    	        	// Macros carry only tenantId "0" as an extra parameter.
    	        	createReq.setExtraParams(new DNParameter[]{new DNParameter("tenantId","0")});
    				response = new DNMacroStorager().create(header,createReq,varOp);
    				if (response.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
    					progress.appendWarningMessage("失败："+response.getError().getErrorInfo());
    				} else {
    					progress.appendCurrMessage("完成！");
    				}
            	}
            }
        }
        progress.appendCurrMessage("HappyServer系统的变量对象处理完毕！");
	}

	/**
	 * 格式化元素名称，主要针对DB2、MS Sqlserver、Informix等采用保留字段的数据库(避免字段成为保留字)
	 * @param baseAction 基础动作对象
	 * @param element 待格式化元素
	 * @return 格式化后的字符串
	 */
	public static String formatDBElement(ConstructSQLBaseAction baseAction,
			String element) {
		// Without an action the element is returned unchanged. Otherwise quoting is left to the
		// action's formatFieldNameExtra, with "id" as its first argument.
		if (baseAction == null) {
			return element;
		}
		return baseAction.formatFieldNameExtra("id",element);
	}

	/**
	 * 格式化字段值，值为空时使用字段默认值
	 *
	 * @param connector
	 * @param fieldInfo
	 * @param data
	 * @return 可直接拼入sql的字段值
	 */
	public static String formatFieldData(Connector connector,FieldInfo fieldInfo, String data) {
		// Blank data is replaced. Types 2 and 3 use the field's non-blank default value verbatim.
		// Otherwise null data, or blank data of any type other than 1, becomes NULL, and blank
		// non-null type-1 data becomes ''. For example, type 1 with "  " gives '', and type 2 with
		// no default gives NULL. Non-blank data is formatted for the connector's database type.
		int type = fieldInfo.getType();
		if (data == null || data.trim().length() <= 0) {//添加默认值
			if (((type == 2) || (type == 3))&& fieldInfo.getDefaultValue() != null
					&& fieldInfo.getDefaultValue().trim().length() > 0) {
				return fieldInfo.getDefaultValue();
			}
			return (data == null || type != 1 )?"NULL":"''";
		}

		int dbType = getDbType(connector);

		return formatFieldData(data, type,dbType);
	}


	/**
	 * @description
	 * @param connector
	 * @return
	 * @return int
	 */
	public static int getDbType(Connector connector) {
		// Returns the JType of a JDBC connector's JavaDbConnectionInfo, and -1 for anything else;
		// formatFieldData handles -1 in its default case.
		int dbType = -1;
		if (connector instanceof DNJDBCConnector) {
			DNJDBCConnector jdbcConn = (DNJDBCConnector)connector;
			if (jdbcConn.getConnectionInfo() instanceof JavaDbConnectionInfo) {
				JavaDbConnectionInfo javadbInfo = (JavaDbConnectionInfo)jdbcConn.getConnectionInfo();
				dbType = javadbInfo.getJType();
			}
		}
		return dbType;
	}


	/**
	 * @description
	 * @param data
	 * @param type
	 * @param dbType
	 * @return
	 * @return String
	 */
	public static String formatFieldData(String data, int type,int dbType) {
		// Type 1 values are single-quoted with embedded quotes doubled, so O'Neil becomes
		// 'O''Neil'.
		if (type == 1) {
			if (data.indexOf("'") >= 0) {
				return "'" + data.replaceAll("'", "''") + "'";
			} else {
				return "'" + data + "'";
			}
		}
		// Only types 6 and 4 get database-specific wrapping. All other values outside type 1 are
		// emitted bare.
		boolean isDateTime = (type == 6 || type == 4);
		if (!isDateTime) {
			return data;
		}

		// dbType 1 uses to_date, with a time-only mask when StringUtils.isTimeData accepts the
		// text. dbTypes 2 and 3 use convert(datetime, ...). Any other dbType, including -1, just
		// quotes the text.
		switch (dbType) {
			case 1:
				if (com.valrerio.toolkit.string.StringUtils.isTimeData(data)) {//仅时间
					return "to_date('"+data+"','hh24:mi:ss')";
				} else {
					return "to_date('"+data+"','yyyy-mm-dd hh24:mi:ss')";
				}
			case 2:
			case 3:
				return "convert(datetime,'"+data+"')";
			default:  return "'" + data + "'";
		}
	}

	/**
	 * 根据查询条件获得必定存在的某字段(比如id),并返回最大的那个数
	 * @param connector
	 * @param tableName
	 * @param allFields 添加记录的数组(即所有字段,其中targetField存储的是除maxFieldvalue以外的字段)
	 * @param targetField 目标字段
	 * @param allFieldValues allFields对应的数值
	 * @param baseAction
	 * @return 返回前targetField最大值加1的值。
	 * @throws SQLException
	 * @return String
	 */
	public static synchronized String getMaxFieldValue(Connector connector,String tableName,FieldInfo[] allFields,String[] allFieldValues,String targetField,ConstructSQLBaseAction baseAction) throws SQLException {
		// Builds select MAX(target) as myValue from the table, limited by equality on every
		// primary-key field other than the target, and lets getMaxFieldValueBySQL add one. For key
		// fields tenantId and id, target id and tenantId value 0, only tenantId is filtered, so
		// the result is one more than the largest id for that tenant.
		StringBuffer sb = new StringBuffer();
		StringBuffer sb_ = new StringBuffer();
		sb.append("select MAX(").append(formatDBElement(baseAction,targetField)).append(") as myValue ");
		sb.append(" from ").append(formatDBElement(baseAction,tableName));
		if(allFields!=null && allFields.length>0 && allFields!=null && allFields.length==allFields.length){
			for(int i=0;i<allFields.length;i++){
				// allFieldValues is indexed in step with allFields, so it must hold a value at
				// each position where a key field appears.
				if(allFields[i]!=null && !targetField.equalsIgnoreCase(allFields[i].getAsName()) && allFields[i].isPrimaryKey()){
						sb_.append(formatDBElement(baseAction,allFields[i].getAsName())).append("=");
						sb_.append(formatFieldData(connector,allFields[i], allFieldValues[i]));
						sb_.append(" and ");
				}
			}
		}
		if(sb_.length()>0){
			if (sb_.toString().endsWith(" and ")) {
				// Five characters is the length of the trailing " and ".
				sb_.setLength(sb_.length()-5);//去掉' and '
			}
			sb.append(" where ").append(sb_.toString());
		}
		return getMaxFieldValueBySQL(connector,sb.toString(),tableName);
	}
	/**
	 * 获取sql语句中目标字段最大值（sql内的max(targetField)别名必须为“myValue”）
	 * @param connector 数据库连接对象
	 * @param sql sql语句
	 * @param tableName 表名（用于增加同步锁的key）
	 * @return String
	 */
	public static synchronized String getMaxFieldValueBySQL(Connector connector,String sql,String tableName) throws SQLException {
		// Serializes max-plus-one generation per table through a named locker from the connector.
		// It waits in 50 ms steps while the locker holds 1, claims it by setting 1 (or creates it
		// with 1), and resets it to 0 in finally. The method is also static synchronized, so calls
		// through this class already run one at a time on the class monitor.
		Locker locker = null;
		DNDataset dataset = null;
		try {
			String lockerFlag = "getMaxFieldValueBySQL_"+tableName;
			locker = connector.getLockerManager().getLocker(lockerFlag);
			if (locker != null) {
				while (locker.getValue() == 1) {
					try {
						Thread.sleep(50);
					} catch (Exception Ex) {
					}
				}
				locker.setValue(1);
			} else {
				try {
					locker = connector.getLockerManager().addLocker(lockerFlag,1);
				}catch(Exception e){
					//有可能在同一个事务中，锁对象被重复添加的问题
				}
			}

			dataset = connector.getDataset();
			dataset.open(sql);
			// An empty result, a blank first column, or a value Integer cannot parse each yield
			// "1". Otherwise the first column of the first row plus one is returned, so a maximum
			// of 41 gives "42".
			if (dataset.eof()) {//空表
				return "1";
			} else {
				try {
					String sValue = dataset.getRow()[0];
					if (sValue != null && sValue.trim().length() > 0) {
						return String.valueOf(Integer.parseInt(sValue) + 1);
					} else {
						return "1";
					}
				} catch (NumberFormatException e) {
					return "1";
				}
			}

		} finally {
			dataset.close();
			if (locker != null) {
				locker.setValue(0);
			}
		}
	}
	/**
	 * 本地格式化卷名
	 *
	 * @param volumeName
	 * @return
	 */
	public static String formatVolumeName(String volumeName) {
		// Both system names map to SYSTEM_VOLUME, and other names are returned as given. A null
		// name throws NullPointerException.
		return (!volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME) && !volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME_DISPLAY) ) ? volumeName
				: Const.SYSTEM_VOLUME;
	}

	/**
	 * 获取初始化类所对应的key
	 *
	 * @param volumeName
	 *            卷名
	 * @param dbType
	 *            数据库类型
	 * @return key
	 */
	public static String getInitActionKey(String volumeName, int dbType) {
		// The key is the type code, an underscore and the volume name, so type 2 and volume sales
		// give "2_sales".
		return dbType + "_" + volumeName;
	}

	public static String getInitActionKey(String volumeName) {
		// The name is normalized first so that both system names share one key. A blank result
		// gives null.
		String volume = formatVolumeName(volumeName);
		if (volume != null && volume.trim().length() > 0) {
			return getInitActionKey(volume, Config.KNOWLEDGE_DB_TYPE);
		}
		return null;
	}

	/**
	 * 获取连接
	 *
	 */
	public static synchronized DNJDBCConnector getHsqlDBConnection(String databaseName) throws Exception {
		// Casts the pooled connector to DNJDBCConnector; a null from getHSQLDBConnector passes
		// through as null.
		return (DNJDBCConnector)getHSQLDBConnector(databaseName);
	}

	/**
	 * 获取连接
	 *
	 */
	public static synchronized DNJDBCConnector getHsqlDBConnection(ConnectionInfo info) throws Exception {
		return (DNJDBCConnector)getDBConnector(info);
	}

	/**
	 * 获取数据集
	 *
	 */
	public static DNJDBCDataset getHsqlDBDataset(String databaseName) throws SQLException {
		// Returns null when no connector can be obtained, instead of throwing.
		DNJDBCConnector connector = null;
		try {
			connector = getHsqlDBConnection(databaseName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (connector != null) {
			return (DNJDBCDataset)connector.getDataset();
		} else {
			return null;
		}
	}
	
	/**
	 * 获取数据集
	 *
	 */
	public static DNJDBCDataset getHsqlDBDataset(ConnectionInfo info) throws SQLException {
		DNJDBCConnector connector = null;
		try {
			connector = (DNJDBCConnector)getDBConnector(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (connector != null) {
			return (DNJDBCDataset)connector.getDataset();
		} else {
			return null;
		}
	}
	
	/**
	 * 获取volumeId
	 * 
	 * @param volumeName
	 * @param newVolumeId
	 *            如果newVolumeId不为null或者""，那么直接返回它作为volumeId
	 * @return
	 */
	public static String getVolumeId(String volumeName,String newVolumeId) {
		ConnectionInfo info = ConnectionInfoProvider.getInstance().getHSQLDBKnowledgeJdbcInstance(Const.SYSTEM_VOLUME);
		return getVolumeId(volumeName,info,newVolumeId);
	}
	
	/**
	 * 获取volumeId
	 * 
	 * @param volumeName
	 * @param newVolumeId
	 *            如果newVolumeId不为null或者""，那么直接返回它作为volumeId
	 * @return
	 */
	public static String getVolumeId(String volumeName,ConnectionInfo info,String newVolumeId) {
		// A non-blank newVolumeId wins outright. Otherwise the id comes from the volume table in
		// the database that info describes, then from VolumePool, and finally "0" for either
		// system volume name. An SQLException is printed and null returned.
		if (newVolumeId != null && newVolumeId.trim().length() > 0) {
    		return newVolumeId;
    	}

    	try {
    		DNJDBCDataset ds_HSqlDB = getHsqlDBDataset(info);
    		String result = null;
    		try {
				//查询表volume中该卷名对应的id
				String sql = "select id from volume where name=\'"+escapeSql(volumeName)+"\'";
				ds_HSqlDB.open(sql);
				if (!ds_HSqlDB.eof()) {
					result = (ds_HSqlDB.getRow())[0];
				}
    		} finally {
    			ds_HSqlDB.close();
    		}
    		if (result == null || result.trim().length() <= 0) {
    			result = VolumePool.getInstance().getVolumeId(volumeName);//添加卷记录操作和初始化操作有先后的时候，会用到这条
    		}
    		if ((result == null || result.trim().length() <= 0)
    				&& (volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME)
    						|| volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME_DISPLAY))) {
				result = "0";
			}

    		return result;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
    }
	
	/**
	 * 更新知识库名称。 oriName原名称 newName新名称
	 *
	 * @param volumeName
	 * @param oriName
	 * @param newName
	 * @return
	 * @throws SQLException
	 */
	public static boolean updateKnowledgeName(String volumeName,String oriName,String newName) throws SQLException{
		// Blank names return false, and names equal ignoring case return true without touching the
		// database. Otherwise one UPDATE renames this volume's kdData rows, so every chunk of the
		// content moves to the new name together. True is returned even if no row matched.
		if (oriName == null || newName == null || oriName.trim().length() <= 0 || newName.trim().length() <= 0) {
			return false;
		}
		if (oriName.equalsIgnoreCase(newName)) {
			return true;
		}

		AbstractMetadata metadata = new KnowledgeData().fetchMetadata();
		ConstructSQLBaseAction baseAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		String sField_volumeId = baseAction.formatFieldName(getFieldDefByFieldName(metadata,"volumeId"));
		String volumeId_Value = VolumePool.getInstance().getVolumeId(volumeName);
		String sField_Name = baseAction.formatFieldName(getFieldDefByFieldName(metadata,"name"));
		String	sTableName = baseAction.formatTableName(metadata);

		DNJDBCConnector connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
		try{
			Connection conn = connector.getCon();
			Statement sm = null;
			try{
				sm = conn.createStatement(1004,1008);
			}catch(Exception e){
				sm = conn.createStatement(1004,1007);
			}

			StringBuffer sqlBuf = new StringBuffer();
			try {
				// 更新KnowledgeData表的name字段为newName
				sqlBuf.append("update ").append(baseAction.addPrefix()).append(sTableName).append(" ");
				sqlBuf.append("set").append(" ");
				sqlBuf.append(sField_Name).append("='").append(escapeSql(newName)).append("'");
				sqlBuf.append(" where ");
				sqlBuf.append(sField_volumeId).append("='").append(volumeId_Value).append("' and ");
				sqlBuf.append(sField_Name).append("='").append(escapeSql(oriName)).append("'");

				sm.executeUpdate(sqlBuf.toString());
				sqlBuf.setLength(0);
				sqlBuf = null;
				
			} finally {
				sm.close();
			}
		} finally {
			// The connector is closed in the outer finally, after the statement.
			connector.close();
		}
		return true;
	}
	

	/**
	 * 生成卷中bdo、con、dnv、dnm、img五个根目录的插入sql，已存在的根目录只记录其id
	 *
	 * @param consAction
	 * @param volumeName
	 * @param curId 第一个待插入根目录的id，其后依次加1
	 * @param isConvertCharset
	 * @param tablePrefix 是否在表名前加分库表前缀
	 * @return RootFolderData
	 */
	public static RootFolderData getRootFolderSql(ConstructSQLBaseAction consAction,String volumeName,long curId,boolean isConvertCharset,boolean tablePrefix) {
		// Handles the five roots in a fixed order. A root already found by name in
		// FilePropertyPool only records its id in data. A missing root adds an INSERT statement
		// and records the id it will get. An existing id that does not parse as a long is silently
		// left unset.
		RootFolderData data = new RootFolderData();
		List result = new ArrayList();
		String volumeIdField = "";
		String volumeIdValue = "";
		String sPrefix = consAction.addPrefix();
		// When all volumes share one database, a volumeId column is added holding the system
		// volume's id from VolumePool. With tablePrefix, the related-table prefix is added after
		// the action's prefix.
		if (consAction.isVolumesInTheSameDatabase()) {
			volumeIdField = "volumeId,";
			volumeIdValue = "'"+VolumePool.getInstance().getVolumeId(Const.SYSTEM_VOLUME)+"',";
			if (tablePrefix) {
				sPrefix += AbstractMetadata.getRelatedTablePrefix();
			}
		}
		StringBuffer sb = new StringBuffer();
		AbstractMetadata filePropertyMetadata = new FileProperty().fetchMetadata();//先获取其元数据对象
		String tblFileProperty = filePropertyMetadata.getTableName();//获取对应载体属性的表名

		//添加5个根目录对象的插入sql
		DNObject bdoRoot = FilePropertyPool.getInstance().getDNObjectByName(volumeName, "bdo");
		if (bdoRoot != null) {
			try {
				data.setBdoId(Long.parseLong(bdoRoot.getId()));
			} catch (Exception e) {
				//
			}
		} else {
			sb.append("INSERT INTO ").append(sPrefix).append(formatDBElement(consAction,tblFileProperty));
			sb.append("(");
			sb.append(volumeIdField);
			sb.append(formatDBElement(consAction,"id")).append(",");
			sb.append(formatDBElement(consAction,"tenantId")).append(",");
			sb.append(formatDBElement(consAction,"name")).append(",");
			sb.append(formatDBElement(consAction,"alias")).append(",");
			sb.append(formatDBElement(consAction,"fileType")).append(",");
			sb.append(formatDBElement(consAction,"description")).append(",");
			sb.append(formatDBElement(consAction,"version")).append(",");
			sb.append(formatDBElement(consAction,"owner")).append(",");
			sb.append(formatDBElement(consAction,"userPermissions")).append(",");
			sb.append(formatDBElement(consAction,"parentid")).append(",");
			sb.append(formatDBElement(consAction,"tag"));
			sb.append(")");
			sb.append(" values ");
			sb.append("(");
			sb.append(volumeIdValue);
			// The first root uses curId as given, and each later root increments curId only when
			// it is inserted. With curId 100 and only bdo present, con gets 101, dnv 102, dnm 103
			// and img 104. With none present, bdo gets 100 and img 104.
			sb.append("'").append(curId).append("'").append(",");
			// The values follow the column list in order: tenantId '0', name, alias, fileType '-',
			// description, version 1, owner '2', userPermissions 11, parentid '-1' and tag 0.
			sb.append("'0',");
			sb.append("'").append("bdo").append("',");
			sb.append("'数据视图'").append(",");
			sb.append("'-'").append(",");
			sb.append("'数据视图根目录'").append(",");
			sb.append("1").append(",");
			sb.append("'2'").append(",");
			sb.append(11).append(",");
			sb.append("'-1'").append(",");
			sb.append(0);
			sb.append(")");
			// Each statement goes into the result list as built, and data records the id that root
			// will receive.
			result.add(sb.toString());
			data.setBdoId(curId);
			sb.setLength(0);
		}

		DNObject conRoot = FilePropertyPool.getInstance().getDNObjectByName(volumeName, "con");
		if (conRoot != null) {
			try {
				data.setConId(Long.parseLong(conRoot.getId()));
			} catch (Exception e) {
				//
			}
		} else {
			curId += 1;
			sb.append("INSERT INTO ").append(sPrefix).append(formatDBElement(consAction,tblFileProperty));
			sb.append("(");
			sb.append(volumeIdField);
			sb.append(formatDBElement(consAction,"id")).append(",");
			sb.append(formatDBElement(consAction,"tenantId")).append(",");
			sb.append(formatDBElement(consAction,"name")).append(",");
			sb.append(formatDBElement(consAction,"alias")).append(",");
			sb.append(formatDBElement(consAction,"fileType")).append(",");
			sb.append(formatDBElement(consAction,"description")).append(",");
			sb.append(formatDBElement(consAction,"version")).append(",");
			sb.append(formatDBElement(consAction,"owner")).append(",");
			sb.append(formatDBElement(consAction,"userPermissions")).append(",");
			sb.append(formatDBElement(consAction,"parentid")).append(",");
			sb.append(formatDBElement(consAction,"tag"));
			sb.append(")");
			sb.append(" values ");
			sb.append("(");
			sb.append(volumeIdValue);
			sb.append("'").append(curId).append("'").append(",");
			sb.append("'0',");
			sb.append("'").append("con").append("',");
			sb.append("'数据连接'").append(",");
			sb.append("'-'").append(",");
			sb.append("'数据连接根目录'").append(",");
			sb.append("1").append(",");
			sb.append("'2'").append(",");
			sb.append(11).append(",");
			sb.append("'-1'").append(",");
			sb.append(0);
			sb.append(")");
			result.add(sb.toString());
			data.setConId(curId);
			sb.setLength(0);
		}

		DNObject dnvRoot = FilePropertyPool.getInstance().getDNObjectByName(volumeName, "dnv");
		if (dnvRoot != null) {
			try {
				data.setDnvId(Long.parseLong(dnvRoot.getId()));
			} catch (Exception e) {
				//
			}
		} else {
			curId += 1;
			sb.append("INSERT INTO ").append(sPrefix).append(formatDBElement(consAction,tblFileProperty));
			sb.append("(");
			sb.append(volumeIdField);
			sb.append(formatDBElement(consAction,"id")).append(",");
			sb.append(formatDBElement(consAction,"tenantId")).append(",");
			sb.append(formatDBElement(consAction,"name")).append(",");
			sb.append(formatDBElement(consAction,"alias")).append(",");
			sb.append(formatDBElement(consAction,"fileType")).append(",");
			sb.append(formatDBElement(consAction,"description")).append(",");
			sb.append(formatDBElement(consAction,"version")).append(",");
			sb.append(formatDBElement(consAction,"owner")).append(",");
			sb.append(formatDBElement(consAction,"userPermissions")).append(",");
			sb.append(formatDBElement(consAction,"parentid")).append(",");
			sb.append(formatDBElement(consAction,"tag"));
			sb.append(")");
			sb.append(" values ");
			sb.append("(");
			sb.append(volumeIdValue);
			sb.append("'").append(curId).append("'").append(",");
			sb.append("'0',");
			sb.append("'").append("dnv").append("',");
			sb.append("'系统变量'").append(",");
			sb.append("'-'").append(",");
			sb.append("'系统变量根目录'").append(",");
			sb.append("1").append(",");
			sb.append("'2'").append(",");
			sb.append(11).append(",");
			sb.append("'-1'").append(",");
			sb.append(0);
			sb.append(")");
			result.add(sb.toString());
			data.setDnvId(curId);
			sb.setLength(0);
		}

		DNObject dnmRoot = FilePropertyPool.getInstance().getDNObjectByName(volumeName, "dnm");
		if (dnmRoot != null) {
			try {
				data.setDnmId(Long.parseLong(dnmRoot.getId()));
			} catch (Exception e) {
				//
			}
		} else {
			curId += 1;
			sb.append("INSERT INTO ").append(sPrefix).append(formatDBElement(consAction,tblFileProperty));
			sb.append("(");
			sb.append(volumeIdField);
			sb.append(formatDBElement(consAction,"id")).append(",");
			sb.append(formatDBElement(consAction,"tenantId")).append(",");
			sb.append(formatDBElement(consAction,"name")).append(",");
			sb.append(formatDBElement(consAction,"alias")).append(",");
			sb.append(formatDBElement(consAction,"fileType")).append(",");
			sb.append(formatDBElement(consAction,"description")).append(",");
			sb.append(formatDBElement(consAction,"version")).append(",");
			sb.append(formatDBElement(consAction,"owner")).append(",");
			sb.append(formatDBElement(consAction,"userPermissions")).append(",");
			sb.append(formatDBElement(consAction,"parentid")).append(",");
			sb.append(formatDBElement(consAction,"tag"));
			sb.append(")");
			sb.append(" values ");
			sb.append("(");
			sb.append(volumeIdValue);
			sb.append("'").append(curId).append("'").append(",");
			sb.append("'0',");
			sb.append("'").append("dnm").append("',");
			sb.append("'系统宏'").append(",");
			sb.append("'-'").append(",");
			sb.append("'系统宏根目录'").append(",");
			sb.append("1").append(",");
			sb.append("'2'").append(",");
			sb.append(11).append(",");
			sb.append("'-1'").append(",");
			sb.append(0);
			sb.append(")");
			result.add(sb.toString());
			data.setDnmId(curId);
			sb.setLength(0);
		}

		DNObject imgRoot = FilePropertyPool.getInstance().getDNObjectByName(volumeName, "img");
		if (imgRoot != null) {
			try {
				data.setImgId(Long.parseLong(imgRoot.getId()));
			} catch (Exception e) {
				//
			}
		} else {
			curId += 1;
			sb.append("INSERT INTO ").append(sPrefix).append(formatDBElement(consAction,tblFileProperty));
			sb.append("(");
			sb.append(volumeIdField);
			sb.append(formatDBElement(consAction,"id")).append(",");
			sb.append(formatDBElement(consAction,"tenantId")).append(",");
			sb.append(formatDBElement(consAction,"name")).append(",");
			sb.append(formatDBElement(consAction,"alias")).append(",");
			sb.append(formatDBElement(consAction,"fileType")).append(",");
			sb.append(formatDBElement(consAction,"description")).append(",");
			sb.append(formatDBElement(consAction,"version")).append(",");
			sb.append(formatDBElement(consAction,"owner")).append(",");
			sb.append(formatDBElement(consAction,"userPermissions")).append(",");
			sb.append(formatDBElement(consAction,"parentid")).append(",");
			sb.append(formatDBElement(consAction,"tag"));
			sb.append(")");
			sb.append(" values ");
			sb.append("(");
			sb.append(volumeIdValue);
			sb.append("'").append(curId).append("'").append(",");
			sb.append("'0',");
			sb.append("'").append("img").append("',");
			sb.append("'系统图片'").append(",");
			sb.append("'-'").append(",");
			sb.append("'系统图片根目录'").append(",");
			sb.append("1").append(",");
			sb.append("'2'").append(",");
			sb.append(11).append(",");
			sb.append("'-1'").append(",");
			sb.append(0);
			sb.append(")");
			result.add(sb.toString());
			data.setImgId(curId);
			sb.setLength(0);
		}

		// data carries the insert statements for the missing roots and the ids of all five roots,
		// whether existing or newly assigned.
		data.setRootFolderSql(result);
		return data;
	}
	
	public static void main(String[] args) {
		File file = new File("E:/备忘记录.doc");
		System.out.println(file.getAbsolutePath());
	}
}
