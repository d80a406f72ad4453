/*
 * Adapts a 5.9 DTS application package for import by rewriting selected tables before the base
 * import runs, then saving collected users, roles and their mappings afterwards. Before import,
 * each package volume's tables are re-read and reordered. User, role, user-role, file property,
 * attachment, knowledge file and volume rows then pass through an inner adapter that filters or
 * rewrites them, and the result is put back as that table's data. The user, role and mapping
 * adapters drain their tables into shared maps instead, and those objects are saved through the
 * object service once all volumes are imported. After each volume is imported its config entries
 * are saved, its extra field is blanked, a workflow root folder row is inserted and the volume is
 * renamed to a Base64-derived name.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.db.DNJDBCConnector;
import com.valrerio.dnserver.CreatorOperation;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.SystemOperation;
import com.valrerio.dnserver.UserOperations;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.dts.volume.VolumeDTSAssigner;
import com.valrerio.knowledge.dts.volume.VolumeDTSMetaTable;
import com.valrerio.knowledge.dts.volume.VolumeDTSRowData;
import com.valrerio.knowledge.dts.volume.VolumeDTSTable;
import com.valrerio.knowledge.dts.volume.VolumeDTSTableData;
import com.valrerio.knowledge.dts.volume.VolumeDTSTablesProp;
import com.valrerio.knowledge.dts.volume.VolumeProp;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.FilePropertyMetadata;
import com.valrerio.knowledge.object.Group;
import com.valrerio.knowledge.object.KnowledgeData;
import com.valrerio.knowledge.object.MapUserGroup;
import com.valrerio.knowledge.object.MapUserRole;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.object.VolumeConfig;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.GetUserVarsRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateVolumeConfigRequest;
import com.valrerio.knowledge.request.VolumeDTSImpRequest;
import com.valrerio.knowledge.request.VolumeRenameRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.GetUserVarsResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.util.DNUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.axis.encoding.Base64;
import org.apache.commons.lang.StringUtils;

/**
 * 5.9应用DTS包导入
 *
 */
public class VolumeDTSImportFromV5_9ToV6Thread extends VolumeDTSImportThread {
	/**
	 * Returned by getImportStyle when the package's KDB type parses to 0; any other type yields
	 * style 0, which imports every table.
	 */
	public static final int INT_IMPORT_STYLE_FILEDB_TO_RELATEDDB = 1; // 文件库到关系库导入方式

	/**
	 * Shared message buffer: every use resets it with setLength(0) before appending, so no message
	 * carries text from an earlier one.
	 */
	StringBuffer info = new StringBuffer();
	public VolumeDTSImportFromV5_9ToV6Thread(Header header, AbstractMetadata[] metadatas, VolumeDTSAssigner adapter,
		VolumeDTSImpRequest request) {
		super(header, metadatas, adapter, request);
	}

	/**
	 * 导入前操作
	 */
	protected void doBeforeImport() {
		super.doBeforeImport();
		addInfo("开始进行导入前数据准备....", INT_PROGRESS_LEVEL_ALL);
		// A null volume list skips all conversion with a warning, and the base import then sees
		// the package tables unchanged.
		String[] dtsVolumes = getVolumeDTSEntryProp().getVolumeNames();
		if(dtsVolumes == null) {
			addWarning("未发现应用列表，跳过准备", INT_PROGRESS_LEVEL_ALL);
			return;
		}
		for(String volumeName : dtsVolumes) {
			info.setLength(0);
			info.append("应用[").append(volumeName).append("]开始进行导入前数据转换....");
			addInfo(info.toString(), INT_PROGRESS_LEVEL_ALL);
			// Must run before the adapters, because they read each table's column layout from
			// specialTableModel, which readTables refills for this volume.
			readTables(volumeName);
			// 在导入的表集合中需要更改的部分进行处理并保存
			for(AbstractMetadata meta : getNeedChangeObject()) {
				if(shouldImport(getImportStyle(), meta.getIdentify())) {
					info.setLength(0);
					info.append("表[").append(meta.getOriginalTableName()).append("]开始进行数据转换...");
					addInfo(info.toString(), INT_PROGRESS_LEVEL_ALL);
					VolumeDTSTableData tabledata = getTableData(volumeName, this
						.getDTSAssigner().getIdentity(), meta.getOriginalTableName(), meta.getIdentify());
					// A missing table is only warned about; the other tables of the volume are
					// still converted.
					if(tabledata == null) {
						info.setLength(0);
						info.append("未读取到表[").append(meta.getOriginalTableName()).append("]相应数据");
						addWarning(info.toString(), INT_PROGRESS_LEVEL_ALL);
						continue;
					}
					// The adapter's constructor does the whole conversion, so a non-null adapter
					// already holds its finished result.
					OrignalTableDataAdapter adapter = getTableDataAdapter(volumeName, meta.getIdentify(), tabledata);
					if(adapter != null) {
						// Replaces the table's data with the kept rows. For the user, role and
						// mapping tables this result is empty, because their rowWork always
						// returns null and the rows are saved later by saveUserPart.
						putTableData(volumeName, meta.getIdentify(), adapter.getResult());
						info.setLength(0);
						info.append("表[").append(meta.getOriginalTableName()).append("]数据转换成功");
						addInfo(info.toString(), INT_PROGRESS_LEVEL_ALL);
					} else {
						info.setLength(0);
						info.append("表[").append(meta.getOriginalTableName()).append("]数据转换失败");
						addWarning(info.toString(), INT_PROGRESS_LEVEL_ALL);
					}
				}
			}
			info.setLength(0);
			info.append("应用[").append(volumeName).append("]数据转换完成");
			addInfo(info.toString(), INT_PROGRESS_LEVEL_ALL);
		}
	}

	/**
	 * 导入后操作
	 */
	protected void doAfterImport(String[] newVolumeIds) {
		super.doAfterImport(newVolumeIds);
		this.getVolumeNames(newVolumeIds);
		// Runs once, after all volumes, so the users, roles and mappings gathered from every
		// volume are saved together.
		saveUserPart();
	}

	/**
	 * Empty body: calls on this thread do nothing.
	 */
	public void syncImportedAppRoles(String volumeName){
	}
	
	/**
	 * Empty body: calls on this thread do nothing.
	 */
	protected void undeplyHwf(String volumeName){
	}
	
	/**
	 * Maps each id to its name through the volume pool; a null id array gives null.
	 */
	private String[] getVolumeNames(String[] volumeIds) {
		String[] volumeNames = null;
		if (volumeIds != null) {
			volumeNames = new String[volumeIds.length];
			for (int index = 0; index < volumeIds.length; ++index) {
				volumeNames[index] = VolumePool.getInstance().getVolumeName(volumeIds[index]);
			}
		}
		return volumeNames;
	}

	/**
	 * 应用导入之后
	 * @param newVolumeName
	 * @param oldVolumeName
	 * @param newVolumeId
	 * @param connector
	 */
	protected void doAfterImportVolume(String newVolumeName, String oldVolumeName, String newVolumeId, DNJDBCConnector connector) {
	  // The base step receives null for the old name and id; only the new name and connector are
	  // passed on.
	  super.doAfterImportVolume(newVolumeName, null, null, connector);
	  // Saves the config entries that VolumeAdapter parsed from this volume's extra field, before
	  // clearVolumeExtra blanks that field.
	  saveVolumeConfig(newVolumeName);
	  clearVolumeExtra(newVolumeName);
	  try {
      // A failed insert is logged as an error and does not stop the rename below.
      createVolumeWorkFlowFileProperty(newVolumeName,connector);
      addInfo("添加应用[" + newVolumeName + "]的工作流目录",INT_PROGRESS_LEVEL_VOLUME);
    } catch (SQLException e) {
      addError("应用[" + newVolumeName + "]创建工作流文件夹时出错:" + e.getMessage(),INT_PROGRESS_LEVEL_VOLUME);
    }
		//修改名称
		getHeader().setTargetVolume(newVolumeName);
		VolumeRenameRequest req = new VolumeRenameRequest();
		String oldName = getOldVolumeName(newVolumeName);
		info.setLength(0);
		info.append("应用[").append(newVolumeName).append("]修改名称被重命名为:").append(oldName);
		addInfo(info.toString(), INT_PROGRESS_LEVEL_VOLUME);
		req.setUpdateVolumeName(oldName);
		

		CreatorOperation.volumeRename(getHeader(), req);
	}
	
	/**
	 * 清理应用的Extra信息，直接置为空字符串
	 */
	private void clearVolumeExtra(String newVolumeName) {
	  	// get volume
		SelectDNObjectsRequest selectReq = new SelectDNObjectsRequest();
		selectReq.setName(newVolumeName);
		selectReq.setDnObjectType(Const.ID_VOLUME);
	    
		// Looks up the volume record in the system volume, where volume objects are selected by
		// name and type.
		this.getHeader().setTargetVolume(Const.SYSTEM_VOLUME);
		SelectDNObjectsResponse selectRes = DNServer.getService().selectDNObjects(this.getHeader(), selectReq);
		// Only the first match is updated; when none is found, nothing changes.
		if (selectRes.getItemCount() > 0) {
			Volume volume = (Volume) selectRes.getItems()[0];
			UpdateDNObjectRequest request = new UpdateDNObjectRequest();
			request.setIgnoreUniqueFields(true);
			// The update itself is sent with the header targeting the imported volume.
			this.getHeader().setTargetVolume(newVolumeName);
			volume.setExtra("");
			request.setAttributes(volume);
			request.setId(volume.getId());
			request.setDnObjectType(Const.ID_VOLUME);
			DNServer.getService().updateDNObject(this.getHeader(), request);
			// Refreshes the pool's cached volume so later lookups see the blank extra.
			VolumePool.getInstance().update(newVolumeName, volume);
		}
	}
	
	/**
	 * 导入每一行记录后操作，v5版本FileProperty表的数据单独导入.
	 *
	 * @param identity      标识
	 * @param volumeName    应用名称
	 * @param newVolumeId   应用新id
	 * @param connector     数据链接
	 * @param tableProp     tname
	 * @param rowData       数据列表
	 */
	protected void doAfterInsertData(String identity, String volumeName, String newVolumeId, DNJDBCConnector connector, VolumeDTSTable tableProp, VolumeDTSRowData rowData, VolumeDTSMetaTable metaTable, ConstructSQLBaseAction action, int count) {
		super.doAfterInsertData(identity, volumeName, newVolumeId,connector,tableProp,rowData, metaTable,action, count);
		// Only the file-database import style copies FileProperty content files; in the other
		// style the row insert is all that happens.
		if (getImportStyle() == INT_IMPORT_STYLE_FILEDB_TO_RELATEDDB && tableProp.getObjectType() == Const.ID_FILEPROPERTY) {
			importFileProperty_FileDB2RelatedDB(volumeName, newVolumeId, tableProp, rowData, count);
		}
	}
	
	/*
	 * 为应用添加工作流根目录记录
	 */
	private void createVolumeWorkFlowFileProperty(String newVolumeName, DNJDBCConnector connector) throws SQLException {
	  FileProperty fileProperty = new FileProperty();
	  String volumeId = VolumePool.getInstance().getVolumeId(newVolumeName);
	  FilePropertyMetadata metaData = (FilePropertyMetadata)fileProperty.fetchMetadata();
	  StringBuilder sqlBuilder = new StringBuilder();
	  // Every value is fixed apart from the volume id taken from the pool and a fresh id from
	  // getUUID; the volume id column name comes from the metadata.
	  sqlBuilder.append("INSERT INTO ").append(metaData.getTableName()).append("(")
	  .append(FilePropertyMetadata.getVolumeIdField().getFieldName())
	  .append(",id, tenantId, name, alias, fileType, description, version, owner, userPermissions, parentId, tag)")
	  .append(" values ('").append(volumeId).append("','").append(getUUID()).append("','0','")
	  .append("hwf").append("','工作流','-','工作流根目录',1,'2',11,'-1',0);");
	  String sql = sqlBuilder.toString();
	  Connection connection = connector.getCon();

	  // A null connection is reported as an SQLException, which doAfterImportVolume logs.
	  if (connection == null) throw new SQLException("异常：连接对象为null。");
	  Statement stmt = null;
	  try {
	    stmt = connection.createStatement();
	    stmt.execute(sql);
	  } finally {
	          if (stmt != null) {
	            stmt.close();
	          }
	          if (connection != null) {
	            connection.close();
	          }
	      }

	}
	/*
	 * 对FileProperty表之外的表数据导入,必备表User,Role,MapUserRole
	 * 由于后续导入数据需要User,Role,MapUserRole使用的是系统参数,因此此部分数据需要立马保存到登录在线的
	 * 关系数据库中.
	 */
	private void saveUserPart() {
		//更改目标应用为系统应用
		this.getHeader().setTargetVolume(Const.SYSTEM_VOLUME);
		GetUserVarsRequest req = new GetUserVarsRequest();
		//获取在线dn所带有的全局变量
		GetUserVarsResponse res = UserOperations.getUserVars(
				this.getHeader(), req);
		//获取DN键值所对应ID
		Map<String, DNVariant> models = getModels(res);

		// Each user's extra and extraParams are merged, converted to the id/name/value list, and
		// stored as extraParams; extra is cleared so only the converted form is saved.
		for (Map.Entry<String, User> e : uuidWithUser.entrySet()) {
			User user = e.getValue();
			user.setExtraParams(changeExtra(mergeExtras(user.getExtra(), user
					.getExtraParams()), models));
			user.setExtra(null);
			saveObject(user, e.getValue().getName());
		}

		for (Map.Entry<String, Role> e : uuidWithRole.entrySet()) {
			saveObject(e.getValue(), e.getValue().getName());
		}

		// mapUserRoles and userNameAndGroupName are filled together, so the same index gives the
		// user-plus-role name used in the log message.
		for (MapUserRole map : mapUserRoles) {
			saveObject(map, userNameAndGroupName.get(mapUserRoles
					.indexOf(map)));			
		}

	}

	/*
	 * 获取DN系统键值存储到ModelList
	 */
	private Map<String, DNVariant> getModels(GetUserVarsResponse res) {
		// A null response or null variable list yields an empty map, which makes changeExtra drop
		// every key.
		Map<String, DNVariant> models = new HashMap<String, DNVariant>();
		if (res == null || null == res.getVars()) {
			return models;
		}

		for (DNVariant var : res.getVars()) {
			models.put(var.getName(), var);
		}
		return models;
	}

	/*
	 *  合并User的extra和extraParams,两者都有值时以";"连接
	 */
	private String mergeExtras(String extraModel, String extraParam) {
		// For example "a=1" and "b=2" give "a=1;b=2"; one blank side returns the other, and both
		// blank returns null.
		if (StringUtils.isNotBlank(extraModel)
				&& StringUtils.isNotBlank(extraParam)) {
			return extraModel + ";" + extraParam;
		} else {
			if (StringUtils.isNotBlank(extraModel)) {
				return extraModel;
			}
			if (StringUtils.isNotBlank(extraParam)) {
				return extraParam;
			}
		}
		return null;
	}

	/*
	 *  将上一步合并后的extra转化为DN5.9以后版本支持的userVarRoles
	 */
	private String changeExtra(String extra, Map<String, DNVariant> models) {
		if (StringUtils.isBlank(extra)) {
			return null;
		}
		// Parses "key=value" pairs separated by ";"; an unparsable or empty result returns null.
		Map<String, String> map = SystemOperation.strToMap(extra, ";", "=");

		if (null == map || map.isEmpty()) {
			return null;
		}

		StringBuffer jsonStr = new StringBuffer();
		int count = 0;
		// Keys with no matching user variable are dropped. For example "dept=sales;x=1", with only
		// "dept" known under id V, gives "[{id:'V',name:'dept',value:'sales'}]".
		for (String key : map.keySet()) {
			if (null != models.get(key)) {
				if (count == 0) {
					jsonStr.append("[{").append("id:'").append(
							models.get(key).getId()).append("',");
					jsonStr.append("name:'").append(key).append("',");
					jsonStr.append("value:'").append(map.get(key)).append("'}");
				} else {
					jsonStr.append(",{").append("id:'").append(
							models.get(key).getId()).append("',");
					jsonStr.append("name:'").append(key).append("',");
					jsonStr.append("value:'").append(map.get(key)).append("'}");
				}
				count++;
			}
		}

		// When no key matched, no bracket was written and an empty string is returned rather than
		// null.
		if (count > 0) {
			jsonStr.append("]");
		}
		return jsonStr.toString();
	}

	/*
	 * 保存应用的VolumeConfig配置信息
	 */
	private void saveVolumeConfig(String volumeName) {
		// The volume is marked online only while its config is written, and is set back offline
		// afterwards.
		VolumePool.getInstance().getVolumeByName(volumeName).setOnline(true);
		ArrayList<VolumeConfig> configs = volumeWithConfigs.get(volumeName);
		// Every parsed config gets the volume's current pool id, because the id inside the package
		// is replaced on import.
		if (configs != null && configs.size() > 0) {
			for (VolumeConfig config : configs) {
				config.setVolumeId(VolumePool.getInstance().getVolumeId(
						volumeName));
			}
			// A separate header carries the same auth id but targets this volume, leaving the
			// thread's header unchanged.
			Header volumeHeader = new Header();
			volumeHeader.setAuthId(getHeader().getAuthId());
			volumeHeader.setTargetVolume(volumeName);
			UpdateVolumeConfigRequest req = new UpdateVolumeConfigRequest();
			req.setConfigs(configs);
			DNServer.getService();
			DNService.updateVolumeConfig(volumeHeader, req);
			addInfo("保存应用["+volumeName+"]的VolumeConfig配置信息",INT_PROGRESS_LEVEL_VOLUME);
		}
		VolumePool.getInstance().getVolumeByName(volumeName).setOnline(false);
	}
	
	/*
	 * Header更改为应用的情况下可调用,对象数据的保存接口
	 */
	private void saveObject(DNObject obj, String name) {
		// A failed create is logged as a warning with the service's error text and does not stop
		// the caller's loop.
		CreateDNObjectRequest req = new CreateDNObjectRequest();
		req.setObject(obj);
		CreateDNObjectResponse res = DNServer.getService().createDNObject(
				this.getHeader(), req);
		if (res.getError().getErrorId() == 0) {
			info.setLength(0);
			info.append("保存对象").append(obj.fetchMetadata().getTableName())
					.append("[").append(name).append("]完成");
			addInfo(info.toString(), INT_PROGRESS_LEVEL_ALL);
		} else {
			info.setLength(0);
			info.append("保存对象").append(obj.fetchMetadata().getTableName())
					.append("[").append(name).append("]失败,").append(
							res.getError().getErrorInfo());
			addWarning(info.toString(), INT_PROGRESS_LEVEL_ALL);
		}
	}

	/**
	 * Column layouts of the tables the adapters read, keyed by object type; readTables overwrites
	 * the entries for each volume.
	 */
	private Map<Integer,VolumeDTSTable> specialTableModel = new HashMap<Integer, VolumeDTSTable>();
	
	private VolumeDTSTable getTableModel(int objectType) {
		return specialTableModel.get(objectType);
	};
	
	//获取包中的表信息
	protected VolumeDTSTablesProp readTables(String volumeName) {
		// The base result is kept only as a lookup source; a reordered copy is returned.
		VolumeDTSTablesProp tempProp = super.readTables(volumeName);
		specialTableModel.put(25,
				tempProp.getVolumeDTSTableByType(25));//用户
		specialTableModel.put(32,
				tempProp.getVolumeDTSTableByType(32));//角色
		specialTableModel.put(35,
				tempProp.getVolumeDTSTableByType(35));//用户角色映射
		specialTableModel.put(27,
				tempProp.getVolumeDTSTableByType(27));//应用
		specialTableModel.put(21,
				tempProp.getVolumeDTSTableByType(21));//文件属性
		specialTableModel.put(29,
				tempProp.getVolumeDTSTableByType(29));//附件
		// In the file-database import style no layout is cached for object type 46.
		if (this.getImportStyle() != INT_IMPORT_STYLE_FILEDB_TO_RELATEDDB) {
			specialTableModel.put(46,
					tempProp.getVolumeDTSTableByType(46));//知识文件
		}

		// 重新进行排序
		VolumeDTSTablesProp result = new VolumeDTSTablesProp();
		for(AbstractMetadata meta : this.getMetadatas()) {
			VolumeDTSTable table = tempProp.getVolumeDTSTableByType(meta.getIdentify());
			if(table != null) {
				result.appendTable(table);
			}
			// The field is removed from the same table object already appended, so the returned
			// set lacks it too.
			if(table != null && meta.getIdentify() == Const.ID_VOLUME) {
				table.removeField("authInfo");
			}
		}
		return result;
	}

	/*
	 * 对相应表数据作转化
	 */
	abstract class OrignalTableDataAdapter {
		/**
		 * Kept rows, created lazily by getResult.
		 */
		VolumeDTSTableData result;

		/**
		 * Subclass hooks run inside this constructor, before the subclass's own field
		 * initializers; fields that doBefore assigns must therefore be declared without an
		 * initializer, or the assignment would be overwritten.
		 */
		OrignalTableDataAdapter(String volumeName, VolumeDTSTableData tableData) {
			doBefore(tableData);
			// The local variable refers to the same object as the field, through getResult.
			VolumeDTSTableData result = getResult();
			VolumeDTSRowData rowData = null;
			for (int index = 0; index < tableData.getRowCount(); ++index) {
				rowData = rowWork(volumeName, tableData.getRowData(index));
				if (rowData != null) {
					result.appendRowDatas(rowData);
				}
			}
			doAfter();
		}

		/**
		 * Returning null drops the row from the result; returning a row keeps it, possibly
		 * modified.
		 */
		protected abstract VolumeDTSRowData rowWork(String volumeName,
				VolumeDTSRowData rowData);

		protected void doAfter() {
		}

		protected void doBefore(VolumeDTSTableData tableData) {
		}

		public VolumeDTSTableData getResult() {
			if (result == null) {
				result = new VolumeDTSTableData();
			}
			return result;
		}

		public boolean isNull(String value) {
			// "DNNullValue" is the marker the package uses for null field values.
			if (value == null || value.equals("DNNullValue")) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Leaves the shared header targeting the system volume as a side effect; a null name
		 * searches by the conditions alone.
		 */
		public boolean isDnObjectExits(int objectType, String name,
				Condition... cons) {
			getHeader().setTargetVolume(Const.SYSTEM_VOLUME);
			SelectDNObjectsRequest req = new SelectDNObjectsRequest();
			if (name != null) {
				req.setName(name);
			}
			List<Condition> conditions = new ArrayList<Condition>();
			// Every query is limited to the current tenant in addition to any given conditions.
			conditions.add(new Condition("tenantId", getTenantId()));
			if (cons != null) {
				Collections.addAll(conditions, cons);
			}
			req.setConditionList(conditions.toArray(new Condition[] {}));
			req.setDnObjectType(objectType);
			return DNServer.getService().selectDNObjects(
					VolumeDTSImportFromV5_9ToV6Thread.this.getHeader(),
					req).getItemCount() > 0;
		}

		public Map<String, String> getNormalMapData(VolumeDTSTable table,
				VolumeDTSRowData row) {
			Map<String, String> data = new HashMap<String, String>();
			String[] nFieldNames = table.getNormalFieldNames();
			String[] nFieldValues = DNUtil.isNullOrBlanks(row
					.getNormalRowData()) ? null : row.getNormalRowData().split(
					"@_CYH_@");
			if (nFieldNames != null && nFieldValues != null) {
				for (int index = 0; index < nFieldNames.length; ++index) {
					data.put(nFieldNames[index],
							isNull(nFieldValues[index]) ? null
									: nFieldValues[index]);
				}
				return data;
			} else {
				return null;
			}

		}
	}

	/**
	 * Raw field maps of accepted users keyed by volume name plus old id, read by the mapping
	 * adapter to turn old user ids into names.
	 */
	private Map<String, Map<String, String>> volumeAndIdWithUser = new HashMap<String, Map<String, String>>();
	/**
	 * Users to create after import, keyed by their new id.
	 */
	private Map<String, User> uuidWithUser = new HashMap<String, User>();
	/**
	 * User name to new id, used to fill mapping rows.
	 */
	private Map<String, String> usernameWithUuid = new HashMap<String, String>();
	/**
	 * First row seen for each user name; used only to detect duplicate names across volumes.
	 */
	private Map<String, VolumeDTSRowData> nameWithUser = new HashMap<String, VolumeDTSRowData>();

	class UserAdapter extends OrignalTableDataAdapter {
		UserAdapter(String volumeName, VolumeDTSTableData tableData) {
			super(volumeName, tableData);
		}

		protected void doBefore(VolumeDTSTableData tableData) {

		}

		/**
		 * Collects users instead of importing their rows. Rows lacking id or name, or naming a
		 * user that already exists for the tenant, are skipped entirely.
		 */
		protected VolumeDTSRowData rowWork(String volumeName,
				VolumeDTSRowData rowData) {
			Map<String, String> data = getNormalMapData(
					getTableModel(25), rowData);

			String oldId = data.get("id");
			String name = data.get("name");

			if (oldId == null || name == null
					|| isDnObjectExits(25, name)) {
				return null;
			}
			// Recorded before the duplicate check, so the same name in another volume still maps
			// its old id to the one user created, and mappings from both volumes resolve.
			volumeAndIdWithUser.put(volumeName + oldId, data);
			if (null != nameWithUser.get(name)) {
				return null;
			}

			nameWithUser.put(name, rowData);
			String uuid = getUUID();
			uuidWithUser.put(uuid, createUser(uuid, data));
			usernameWithUuid.put(name, uuid);
			// Always null, so the user table itself imports no rows.
			return null;
		}

		private User createUser(String uuid, Map<String, String> data) {
			User user = new User();
			user.setId(uuid);
			user.setTenantId(getTenantId());

			user.setName(data.get("name"));
			user.setAlias(data.get("alias"));
			// Falls back to a fixed default password when the row has none.
			user.setPassword(data.get("password") == null ? "123456" : data
					.get("password"));
			user.setEncryptedPwd(data.get("encryptedPwd"));
			user.setDescription(data.get("description"));
			// Only the exact text "true" disables login; any other value or null enables it.
			user.setLoginDisabled(data.get("isLoginDisabled") == null ? false
					: data.get("isLoginDisabled").equals("true") ? true : false);
			user.setEmailAddress(data.get("emailAddress"));
			user.setHomeFolderName(data.get("homeFolderName"));
			user.setHomeFolderId(data.get("homeFolderId"));
			// Integer.valueOf throws NumberFormatException for non-numeric text; a null status or
			// type becomes 0.
			user
					.setStatus(data.get("status") == null ? 0 : Integer
							.valueOf(data.get("status")));
			user.setType(data.get("type") == null ? 0 : Integer.valueOf(data
					.get("type")));
			user.setExtra(data.get("extra"));
			user.setExtraParams(data.get("extraParams"));
			return user;
		}
	}

	/**
	 * Raw field maps of accepted roles keyed by volume name plus old id, read by the mapping
	 * adapter.
	 */
	private Map<String, Map<String, String>> volumeAndIdWithGroup = new HashMap<String, Map<String, String>>();
	/**
	 * Roles to create after import, keyed by their new id.
	 */
	private Map<String, Role> uuidWithRole = new HashMap<String, Role>();
	/**
	 * Role name to new id, used to fill mapping rows.
	 */
	private Map<String, String> groupnameWithUuid = new HashMap<String, String>();
	/**
	 * First row seen for each role name; used only to detect duplicates.
	 */
	private Map<String, VolumeDTSRowData> nameWithGroup = new HashMap<String, VolumeDTSRowData>();

	class RoleAdapter extends OrignalTableDataAdapter {
		RoleAdapter(String volumeName, VolumeDTSTableData tableData) {
			super(volumeName, tableData);
		}

		protected void doBefore(VolumeDTSTableData tableData) {
		}

		/**
		 * Collects roles like UserAdapter does users; only rows of type "0" whose name and alias
		 * are not already taken by a type 2 object of object type 130 in the tenant are accepted.
		 */
		protected VolumeDTSRowData rowWork(String volumeName,
				VolumeDTSRowData rowData) {
			Map<String, String> gData = getNormalMapData(
					getTableModel(32), rowData);

			String gId = gData.get("id");
			String gName = gData.get("name");
			String gType = gData.get("type");
			String gAlias = gData.get("alias");
			// A blank alias falls back to the name, both for the alias check and for the created
			// role.
			gAlias = StringUtils.isBlank(gAlias) ? gName : gAlias;
			if (gId == null || gName == null
					|| isDnObjectExits(130, gName,
							new Condition("type", "2")) || gType == null
					|| !gType.equals("0")) {
				return null;
			}

			if (isDnObjectExits(130, null, new Condition(
					"type", "2"), new Condition("alias", gAlias))) {
				return null;
			}

			// Stored before the duplicate-name check, so repeated role names across volumes
			// resolve to the one new role.
			volumeAndIdWithGroup.put(volumeName + gId, gData);
			if (null != nameWithGroup.get(gName)) {
				return null;
			}

			nameWithGroup.put(gName, rowData);
			String uuid = getUUID();
			uuidWithRole.put(uuid, createRole(uuid, gData));
			groupnameWithUuid.put(gName, uuid);
			return null;
		}

		private Role createRole(String uuid, Map<String, String> data) {
			Role role = new Role();
			role.setId(uuid);
			role.setTenantId(getTenantId());
			role.setName(data.get("name"));
			String alias = data.get("alias");
			if (StringUtils.isBlank(alias)) {
				alias = data.get("name");
			}
			role.setAlias(alias);
			role.setDescription(data.get("description"));
			// Every created role gets type 2, regardless of the source type.
			role.setType(2);
			return role;
		}
	}

	/**
	 * Mapping objects to create after import, in creation order.
	 */
	private List<MapUserRole> mapUserRoles = new ArrayList<MapUserRole>();
	/**
	 * Concatenated user name plus role name of each mapping, filled alongside mapUserRoles; also
	 * used to skip repeated pairs.
	 */
	private List<String> userNameAndGroupName = new ArrayList<String>();

	class MapUserRoleAdapter extends OrignalTableDataAdapter {
		/**
		 * Old user key to old role keys, both prefixed with the volume name; assigned in doBefore,
		 * so it has no initializer.
		 */
		Map<String, Set<String>> volumeAndUserIdWithvolumeGroupIdSet;

		MapUserRoleAdapter(String volumeName, VolumeDTSTableData tableData) {
			super(volumeName, tableData);
		}

		protected void doBefore(VolumeDTSTableData tableData) {
			volumeAndUserIdWithvolumeGroupIdSet = new HashMap<String, Set<String>>();
		}

		/**
		 * Only gathers old user and role ids per volume; the mappings are built in doAfter.
		 */
		protected VolumeDTSRowData rowWork(String volumeName,
				VolumeDTSRowData rowData) {
			Map<String, String> data = getNormalMapData(
					getTableModel(35), rowData);
			String groupId = data.get("groupId");
			String userId = data.get("userId");
			if (groupId == null || userId == null) {
				return null;
			}
			Set<String> volumegroupIds = null;
			if (volumeAndUserIdWithvolumeGroupIdSet.get(volumeName + userId) != null) {
				volumegroupIds = volumeAndUserIdWithvolumeGroupIdSet
						.get(volumeName + userId);
			} else {
				volumegroupIds = new HashSet<String>();
			}

			String key = volumeName + userId;
			// Ids are prefixed with the volume name so they match the keys of volumeAndIdWithUser
			// and volumeAndIdWithGroup.
			volumegroupIds.add(volumeName + groupId);
			volumeAndUserIdWithvolumeGroupIdSet.put(key, volumegroupIds);
			return null;
		}

		/**
		 * Resolves old ids to names and names to new ids. A user or role rejected by its adapter
		 * (missing, existing or of another type) is absent from those maps, so its mappings are
		 * dropped.
		 */
		protected void doAfter() {
			super.doAfter();
			for (Map.Entry<String, Set<String>> e : volumeAndUserIdWithvolumeGroupIdSet
					.entrySet()) {
				String volumeAndUserId = e.getKey();
				Set<String> volumeGroupIds = e.getValue();
				String username = null;
				if (volumeAndIdWithUser.get(volumeAndUserId) != null) {
					username = volumeAndIdWithUser.get(volumeAndUserId).get(
							"name");
				}
				if (volumeGroupIds == null || username == null) {
					continue;
				}

				for (String vGourpId : volumeGroupIds) {
					String groupName = null;
					if (volumeAndIdWithGroup.get(vGourpId) != null) {
						groupName = volumeAndIdWithGroup.get(vGourpId).get(
								"name");
					}
					// For example user "ann" and role "admins" give "annadmins"; a second
					// identical pair from any volume is skipped.
					String ug = username + groupName;
					if (groupName == null
							|| userNameAndGroupName.contains(ug)) {
						continue;
					}
					userNameAndGroupName.add(ug);
					// Both lookups succeed here, because any name reaching this point was stored
					// by its adapter together with its new id.
					String userId = usernameWithUuid.get(username);
					String roleId = groupnameWithUuid.get(groupName);
					mapUserRoles.add(createMap(userId, roleId));
				}
			}
		}

		private MapUserRole createMap(String userId, String roleId) {
			MapUserRole mapper = new MapUserRole();
			mapper.setUserId(userId);
			mapper.setRoleId(roleId);
			return mapper;
		}
	}
	
	//FileProperty
	Map<String, List<String>> volumeWithRemovedFileName = new HashMap<String, List<String>>();

	class FilePropertyAdapter extends OrignalTableDataAdapter {
		/**
		 * Ids of folders and files to drop; assigned in doBefore, so it has no initializer.
		 */
		private List<String> emptyFolder;
		FilePropertyAdapter(String volumeName, VolumeDTSTableData tableData) {
			super(volumeName, tableData);
		}

		/**
		 * Three passes over the rows before any rowWork call. Each pass skips the rows rowWork
		 * drops (fileType "dnv" or "dnm" with extTag other than "0").
		 */
		protected void doBefore(VolumeDTSTableData tableData) {
			emptyFolder = new ArrayList<String>();
			List<String> firstLevelFolderIds = new ArrayList<String>();
			for(int i = 0;i<tableData.getRowCount();i++){
				Map<String, String> data = getNormalMapData(
						getTableModel(21), tableData.getRowData(i));
				// First pass: finds the top folders named "dnv" with alias "全局变量" or "dnm" with
				// alias "全局宏", both with fileType "-".
				if(("dnv".equals(data.get("fileType")) || 
						"dnm".equals(data.get("fileType"))) && !"0".equals(data.get("extTag"))){
				}else{
					if("dnv".equals(data.get("name")) && "全局变量".equals(data.get("alias")) && "-".equals(data.get("fileType"))){
						firstLevelFolderIds.add(data.get("id"));
					}
					if("dnm".equals(data.get("name")) && "全局宏".equals(data.get("alias")) && "-".equals(data.get("fileType"))){
						firstLevelFolderIds.add(data.get("id"));
					}
				}
			}
			// Second pass: the folders whose parentId is one of those top folders.
			List<String> secondLevelFolderIds = new ArrayList<String>();
			Map<String, Map<String, String>> secondLevelIdWithData = new HashMap<String, Map<String,String>>();
			for(int i = 0;i<tableData.getRowCount();i++){
				Map<String, String> data = getNormalMapData(
						getTableModel(21), tableData.getRowData(i));
				if(("dnv".equals(data.get("fileType")) || 
						"dnm".equals(data.get("fileType"))) && !"0".equals(data.get("extTag"))){
				}else{
					for(String id:firstLevelFolderIds){
						if(id.equals(data.get("parentId"))){
							secondLevelFolderIds.add(data.get("id"));
							secondLevelIdWithData.put(data.get("id"), data);
						}
					}
				}
			}
			// Third pass: groups the rows under each second-level folder by that folder's id.
			Map<String,List<Map<String, String>>> secLevelFolderIdWithChildrenFiles =
				new HashMap<String, List<Map<String,String>>>();
			for(int i = 0;i<tableData.getRowCount();i++){
				Map<String, String> data = getNormalMapData(
						getTableModel(21), tableData.getRowData(i));
				if(("dnv".equals(data.get("fileType")) || 
						"dnm".equals(data.get("fileType"))) && !"0".equals(data.get("extTag"))){
				}else{
					for(String id:secondLevelFolderIds){
						if(id.equals(data.get("parentId"))){
							if(secLevelFolderIdWithChildrenFiles.get(id) == null){
								secLevelFolderIdWithChildrenFiles.put(id, new ArrayList<Map<String,String>>());
							}
							secLevelFolderIdWithChildrenFiles.get(id).add(data);
						}
					}
				}
			}
			for(String id:secondLevelFolderIds){
				// A second-level folder with no kept children is dropped.
				if(secLevelFolderIdWithChildrenFiles.get(id) == null || secLevelFolderIdWithChildrenFiles.get(id).size() == 0 ){
					emptyFolder.add(id);
					continue;
				}else{
					int removeCount = 0;
					for(Map<String, String> data:secLevelFolderIdWithChildrenFiles.get(id)){
						// Under the second-level folder with alias "服务", the child named "图片查看"
						// with fileType "dnm" is dropped. If that removes every child, the folder
						// is dropped as well.
						if("服务".equals(secondLevelIdWithData.get(id).get("alias")) &&
								data.get("name") != null &&
								"图片查看".equals(data.get("name")) && 
								"dnm".equals(data.get("fileType"))){
							emptyFolder.add(data.get("id"));
							removeCount++;
						}
					}
					
					if(removeCount == secLevelFolderIdWithChildrenFiles.get(id).size()){
						emptyFolder.add(id);
					}
				}
			}
		}

		protected VolumeDTSRowData rowWork(String volumeName,
				VolumeDTSRowData rowData) {
			Map<String, String> data = getNormalMapData(
					getTableModel(21), rowData);
			// These rows are filtered out, and their names are recorded so attachments and
			// knowledge files with the same name in this volume are filtered as well.
			if (("dnv".equals(data.get("fileType")) || "dnm".equals(data
					.get("fileType")))
					&& !"0".equals(data.get("extTag"))) {
				if (volumeWithRemovedFileName.get(volumeName) == null) {
					volumeWithRemovedFileName.put(volumeName,
							new ArrayList<String>());
				}
				if (data.get("name") != null) {
					volumeWithRemovedFileName.get(volumeName).add(
							data.get("name"));
				}
				info.setLength(0);
				info.append("过滤冗余FileProperty信息:").append(
						data.get("name"));
				VolumeDTSImportFromV5_9ToV6Thread.this.addInfo(info
						.toString(), INT_PROGRESS_LEVEL_ALL);
				return null;
			} else {
				// The replacement runs on the whole joined row string, so any field containing
				// that text is rewritten, not only the alias.
				if ("dnv".equals(data.get("name")) && "全局变量".equals(data.get("alias")) && "-".equals(data.get("fileType"))) {
					String s= rowData.getNormalRowData();
					rowData.setNormalRowData(s.replace("全局变量", "自定义变量"));
				}
				if ("dnm".equals(data.get("name")) && "全局宏".equals(data.get("alias")) && "-".equals(data.get("fileType"))) {
					String s= rowData.getNormalRowData();
					rowData.setNormalRowData(s.replace("全局宏", "自定义宏"));
				}
				// Checked after the rename, against ids collected in doBefore.
				if(emptyFolder.contains(data.get("id"))){
					addInfo("移除空的文件夹:"+data.get("name"), INT_PROGRESS_LEVEL_ALL);
					return null;
				}
				return rowData;
			}
		}
	}

	/**
	 * Must run after FilePropertyAdapter for the same volume, or nothing is filtered.
	 */
	class AttachmentAdapter extends OrignalTableDataAdapter {
		AttachmentAdapter(String volumeName, VolumeDTSTableData tableData) {
			super(volumeName, tableData);
		}

		protected VolumeDTSRowData rowWork(String volumeName,
				VolumeDTSRowData rowData) {
			Map<String, String> data = getNormalMapData(
					getTableModel(29), rowData);
			List<String> removedFileName = volumeWithRemovedFileName
					.get(volumeName);
			if (removedFileName != null && data.get("name") != null
					&& removedFileName.contains(data.get("name"))) {
				info.setLength(0);
				info.append("过滤冗余Attachment信息:").append(
						data.get("name"));
				VolumeDTSImportFromV5_9ToV6Thread.this.addInfo(info.toString(),
						INT_PROGRESS_LEVEL_ALL);
				return null;
			} else {
				return rowData;
			}
		}
	}

	/**
	 * Must run after FilePropertyAdapter for the same volume, or nothing is filtered.
	 */
	class KnowledgeFileAdapter extends OrignalTableDataAdapter {
		KnowledgeFileAdapter(String volumeName, VolumeDTSTableData tableData) {
			super(volumeName, tableData);
		}

		protected VolumeDTSRowData rowWork(String volumeName,
				VolumeDTSRowData rowData) {
			Map<String, String> data = getNormalMapData(
					getTableModel(46), rowData);
			List<String> removedFileName = volumeWithRemovedFileName
					.get(volumeName);
			if (removedFileName != null && data.get("name") != null
					&& removedFileName.contains(data.get("name"))) {
				info.setLength(0);
				info.append("过滤冗余KnowledgeFile信息:").append(
						data.get("name"));
				VolumeDTSImportFromV5_9ToV6Thread.this.addInfo(info.toString(),
						INT_PROGRESS_LEVEL_ALL);
				return null;
			} else {
				return rowData;
			}
		}
	}

	/**
	 * Config entries parsed from each volume's extra field, keyed by volume name and saved by
	 * saveVolumeConfig.
	 */
	private Map<String, ArrayList<VolumeConfig>> volumeWithConfigs = new HashMap<String, ArrayList<VolumeConfig>>();

	class VolumeAdapter extends OrignalTableDataAdapter {
		VolumeAdapter(String volumeName, VolumeDTSTableData tableData) {
			super(volumeName, tableData);
		}

		protected VolumeDTSRowData rowWork(String volumeName,
				VolumeDTSRowData rowData) {
			Map<String, String> data = getNormalMapData(
					getTableModel(27), rowData);

			String extra = data.get("extra");
			// Requires an "=" after the first character. For example "lang=zh;mode=2" becomes two
			// configs, while "=x" or text without "=" is left alone.
			if(extra!= null && extra.indexOf("=") > 0){
				Map<String, String> map = SystemOperation.strToMap(extra, ";",
						"=");
				// 更改了表结构,需重新修改map存储的内容
				ArrayList<VolumeConfig> configs = new ArrayList<VolumeConfig>();
				for (Map.Entry<String, String> e : map.entrySet()) {
					VolumeConfig config = new VolumeConfig();
					config.setKey(e.getKey());
					config.setValue(e.getValue());
					configs.add(config);
				}
				// A later volume row for the same volume name replaces the earlier list.
				volumeWithConfigs.put(volumeName, configs);

				
			}
			// Binary data is cleared on every volume row, and the row is always kept.
			rowData.setBinaryRowData(null);
			return rowData;
		}
	}

	/**
	 * Adds columns the old tables lack. Each appended name and value ends with a comma, like the
	 * entries the base method writes.
	 */
	protected void changeOnFieldAndValue(String volume,
			String newVolumeId, VolumeDTSMetaTable metaTable,
			StringBuffer normalField, StringBuffer normalValue,
			ConstructSQLBaseAction action) {
		super.changeOnFieldAndValue(volume, newVolumeId, metaTable,
				normalField, normalValue, action);
		// Volume rows get an alias column holding the volume name.
		if (27 == metaTable.getObjectType()) {
			// 对象已有,新对象没有的属性字段
			DNFieldDef fieldDef = metaTable.getFieldByName("alias");
			if (fieldDef != null) {
				normalField.append(action.formatFieldName(fieldDef)).append(",");
				normalValue.append(getFieldValue(action, fieldDef.getFieldType(),
						volume)).append(",");
			}
		}
		// FileProperty rows get tenantId "0".
		if (21 == metaTable.getObjectType()) {
			// 对象已有,新对象没有的属性字段
			DNFieldDef fieldDef = metaTable.getFieldByName("tenantId");
			if (fieldDef != null) {
				normalField.append(action.formatFieldName(fieldDef)).append(",");
				normalValue.append(getFieldValue(action, fieldDef.getFieldType(),
						"0")).append(",");
			}
		}
	}

	/**
	 * <p>
	 * 获取应用新Id
	 * </p>
	 *
	 * @param volumeProp
	 *            应用配置属性
	 * @return 应用新Id
	 */
	protected String getVolumeNewId(VolumeProp volumeProp) {
		// Every imported volume gets a fresh random id, whatever the package holds.
		return getUUID();
	}

	private static String getUUID() {
		// Keeps the first 20 characters of the generated UUID string.
		return com.valrerio.toolkit.common.UUID.randomUUID().toString()
				.substring(0, 20);
	}

	/**
	 * Picks the adapter by object type; building it runs the conversion at once.
	 */
	private OrignalTableDataAdapter getTableDataAdapter(String volumeName,
			int objectType, VolumeDTSTableData tableData) {
		OrignalTableDataAdapter adapter = null;
		switch (objectType) {
			case 27: {
				adapter = new VolumeAdapter(volumeName, tableData);
				break;
			}
			case 35: {
				adapter = new MapUserRoleAdapter(volumeName, tableData);
				break;
			}
			case 25: {
				adapter = new UserAdapter(volumeName, tableData);
				break;
			}
			case 32: {
				adapter = new RoleAdapter(volumeName, tableData);
				break;
			}
			case 21: {
				adapter = new FilePropertyAdapter(volumeName, tableData);
				break;
			}
			case 46: {
				adapter = new KnowledgeFileAdapter(volumeName, tableData);
				break;
			}
			case 29: {
				adapter = new AttachmentAdapter(volumeName, tableData);
				break;
			}
			// Any other type yields null, which doBeforeImport logs as a failed conversion.
			default: {

			}
		}
		return adapter;
	}

	private AbstractMetadata[] getNeedChangeObject() {
		return new AbstractMetadata[] {
				new User().fetchMetadata(),
				new Group().fetchMetadata(),
				new MapUserGroup().fetchMetadata(),
				new FileProperty().fetchMetadata(),
				new Attachment().fetchMetadata(),
				new KnowledgeData().fetchMetadata(),
				new Volume().fetchMetadata() };
	}

	/**
	 * Copies a FileProperty's content files from the package into the knowledge store. With name
	 * "rep" it reads "<volumePath>rep.dat", "<volumePath>rep.dat.struct" and
	 * "<volumePath>rep.dat.dbinfo".
	 */
	private void importFileProperty_FileDB2RelatedDB(String currVolume,
			String currVolumeId, VolumeDTSTable tableProp, VolumeDTSRowData rowData,
			int rCount) {
		String oName = extractFileName(tableProp, rowData.getNormalRowData());
		if (DNUtil.isNullOrBlanks(oName)) {
			addError("提取不出当前FileProperty的name，index=" + rCount, INT_PROGRESS_LEVEL_TABLE);
		} else {
			StringBuffer buf = new StringBuffer();
			String volumePath = DTSHelper.getVolumeDTSVolumePath(currVolume, this
					.getIdentity());
			buf.append(volumePath);
			buf.append(oName);
			buf.append(".dat");
			// A name such as "../x" resolves outside the volume folder and is rejected before any
			// file is read.
			if (!isInsideFolder(volumePath, buf.toString())) {
				addError("FileProperty的name指向应用包目录之外，index=" + rCount, INT_PROGRESS_LEVEL_TABLE);
				return;
			}
			byte[] datas = null;
			// An unreadable, missing or empty file is skipped silently, and the next file is still
			// tried.
			try {
				datas = IOUtil.readFile(buf.toString());
			} catch (Exception e) {
				datas = null;
			}
			if (datas != null && datas.length > 0) { // 写入.dat数据
				KnowledgeUtil.writeKnowledgeDataByName(currVolume, oName, datas);
			}

			datas = null;
			try {
				datas = IOUtil.readFile(buf.toString() + ".struct");
			} catch (Exception e) {
				datas = null;
			}
			if (datas != null && datas.length > 0) { // 写入.struct数据
				KnowledgeUtil
						.writeKnowledgeStructDataByName(currVolume, oName, datas);
			}

			datas = null;
			try {
				datas = IOUtil.readFile(buf.toString() + ".dbinfo");
			} catch (Exception e) {
				datas = null;
			}
			if (datas != null && datas.length > 0) { // 写入.dbinfo数据
				KnowledgeUtil.writeKnowledgeDBInfoDataByName(currVolume, oName,
						datas);
			}
		}
	}

	/**
	 * Canonical paths resolve "..", so a path is inside only if it lies under the folder. The
	 * folder itself does not count, and a null folder means the current directory.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder == null ? "" : folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator stops "/a/b" from matching "/a/bc/f.dat".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private String extractFileName(VolumeDTSTable tableConf, String rowData) {
		if (tableConf == null || DNUtil.isNullOrBlanks(rowData)) {
			// ingore
		} else {
			String[] fields = tableConf.getNormalFieldNames();
			if (fields != null && fields.length > 0) {
				String[] vals = rowData.split("@_CYH_@");
				if (vals != null && vals.length > 0) {
					for (int i = 0; i < fields.length; ++i) {
						if (DNUtil.isNullOrBlanks(fields[i])) {
							// ignore
						} else {
							if (fields[i].equalsIgnoreCase("name")) {
								if (vals.length >= (i + 1)) {
									return vals[i];
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * In the file-database style, tables that exist only in the relational database are excluded;
	 * every other style converts all tables.
	 */
	protected boolean shouldImport(int importStyle, int tableObjectType) {
		boolean result = false;
		switch (importStyle) {
			case INT_IMPORT_STYLE_FILEDB_TO_RELATEDDB:
				result = !this.onlyExistsInRelatedDB(tableObjectType);
				break;
			default:
				result = true;
				break;
		}
		return result;
	}

	protected int getImportStyle() {
		// Parsed on each call; a non-numeric KDB type throws NumberFormatException.
		int iFromDBType = Integer
				.parseInt(this.getVolumeDTSEntryProp().getKDBType());
		return iFromDBType == 0 ? INT_IMPORT_STYLE_FILEDB_TO_RELATEDDB
				: 0;
	}

	public String getOldVolumeName(String newVolumeName) {
		// Base64 of the name's bytes in the platform charset with "=", "+" and "/" removed; for
		// example "ab" gives "YWI=", which becomes "YWI".
		String oldName = Base64.encode(newVolumeName.getBytes())
				.replaceAll("\\=", "").replaceAll("\\+", "").replaceAll("\\/", "");
		// Names longer than 100 characters are cut to 99.
		if (oldName.length() > 100) {
			oldName = oldName.substring(0, 99);
		}
		return oldName;
	}

	protected String getOldVolumeId(String newVolumeName, String newVolumeId) {
		// Ignores the new id and returns the id the pool currently holds for the name.
		return VolumePool.getInstance().getVolumeId(newVolumeName);
	}

	protected String resolveNormalData(String tableName, String fieldName,
			String fieldValue) {
		// Returns every value unchanged.
		return fieldValue;
	}
}
