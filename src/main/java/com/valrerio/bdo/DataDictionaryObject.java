/*
 * Holds a data dictionary entry: its code fields, name field, tree flag, optional data source and
 * optional preprocessing settings, and builds the SQL that reads its data. constructAndFillSql
 * chains the steps. The data source builds the base query, a mapping query may replace it, an
 * extra-mapping layer wraps it, fetchPreTableSql may swap in a pre-stored table query, and
 * buildSocketSQL wraps the result before placeholders are filled. Preprocessing work goes through
 * buildPreObj, which returns null when preprocessing is off. Otherwise it borrows a pooled
 * business connection, which fetchPreTableSql and cleanPreTable close in their finally blocks. The
 * class also lists referenced objects and compares entries, either in full or by main content.
 */
package com.valrerio.bdo;

import com.valrerio.aggregator.BdoAggregator;
import com.valrerio.aggregator.metadata.PreObject;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.db.pool.DBPoolException;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import com.valrerio.knowledge.Const;

/**
 * 数据字典对象的实体描述.
 */
public class DataDictionaryObject extends BDOBaseObject implements Serializable{
	private static final long serialVersionUID = 6252369492082533250L;
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
	
	/**
	 * The tree flag, stored as the Level value inside the XML Trans element.
	 */
	private boolean level = false;
	
	//数据字典条目代码字段（集合）
	private String[] codeField = null;
	
	//数据字典条目名称字段
	private String nameField = "";
	
	//数据字典条目实体对应的数据源信息
	private DataSource dataSource;

	//数据字典条目预处理信息
	private PreprocessInfo preprocess = null;
	
	public DataDictionaryObject(){
		super();
	}

	/**
	 * 设置名称字段，代码为：nameField=value。
	 *
	 * @param	nameField (java.lang.String) 名称字段
	 */
	public void setNameField(java.lang.String nameField) {
		this.nameField = nameField;
	}

	/**
		* 设置是否树形标志，代码为：level=value。
		*
		* @param	level boolean 设置是否树形标志
		*/
	public void setLevel(boolean level) {
		this.level = level;
	}
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	public void setCodeField(String[] codeField) {
		this.codeField = codeField;
	}

	public String getNameField() {
		return nameField;
	}
	public boolean isLevel() {
		return level;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public String[] getCodeField() {
		return codeField;
	}

	/**
	 * 获取该数据字典实例对应的描述对象
	 * 
	 * @return 该实例的描述对象
	 */
	public AbstractMetadata _fetchSelfMetadata(){
		return new DataDictionaryObjectMetadata();
	}

	/**
	 * 根据条件构造SQL语句For聚类用.
	 *
	 * @param header 请求头信息
	 * @param schemaName 包装SQL时使用的socket名
	 * @param processFields 选定输出的处理字段
	 * @param params 参数数组
	 * @param aggregationSchemeId 方案ID
	 * @param isMatrix 过滤模式
	 * @param process 矩阵
	 * @param option 是否执行预处理
	 * @param postfix 后缀
	 *
	 * @return String 构造完成的SQL语句
	 */
	public String constructAndFillSql(Header header, String schemaName, ProcessDefine[] processFields, Parameter[] params, String aggregationSchemeId, int isMatrix, Matrix process, boolean option,String postfix) {
		DataSource ds = getDataSource();
		// Without a data source there is no query at all, and callers get an empty string.
		if(ds == null) return "";
		
		//构造查询聚类用SQL
		String sql = ds.constructQuerySQL(header, schemaName, processFields, params, null, false, aggregationSchemeId, postfix, isMatrix, process);

		//构造查询映射用SQL
		String mapSql = constructMapQuerySql(header, sql, "BDD_MAP", getConnectionId(header.getTargetVolume()), ds.fetchFieldPostfix(header), params);
		// The mapping query replaces the base query only when it is non-empty; otherwise the base
		// query continues through the chain.
		if(mapSql != null && mapSql.length() > 0)
		{
			sql = mapSql;
		}

		//构造查询扩展映射用SQL
		sql = constructExtraQuerySQL(header, sql, processFields, "BDD_EXTRA", getConnectionId(header.getTargetVolume()), ds.fetchFieldPostfix(header));

		//构造查询预存表用SQL
		sql = fetchPreTableSql(header, sql, option);
		
		//包装之
		sql = buildSocketSQL(header, getConnectionId(header.getTargetVolume()), sql, schemaName);

		//替换参数
		if (params != null && params.length > 0) {
			for (int i = 0; i < params.length; i++) {
				// Every "{name}" occurrence is replaced; for example, a parameter named org with
				// value 01 turns "{org}" into "01", and a null value becomes "". quoteReplacement
				// keeps any $ or \ in a value literal.
				sql = sql.replaceAll("\\{" + params[i].getName() + "\\}", Matcher.quoteReplacement(params[i].getValue() == null ? "" : params[i].getValue()));
			}
		}

		return sql;
	}

	/**
	 * 取得该数据字典实体的conn
	 * 	由于允许某些实体不存在数据源，所以给它特殊处理
	 * 	否则由于尝试读取其空指针的conn而导致转换失败
	 * 
	 * @param volume 卷名
	 *
	 * @return 连接Id
	 */
	@Override
	public String getConnectionId(String volume)
	{
		//如果数据源为空，返回特殊值
		if(dataSource == null) return "";
		//否则返回数据源的连接ID
		return dataSource.getConnectionId(volume);
	}
	
	/**
	 * 获取参数信息,向分析主台传送用来决定参数部分.
	 *
	 * @return DNParameter[] 参数对象集合
	 */
	public DNParameter[] fillParameters(){
		// Only one parameter, Postfix, is offered, with an empty default.
		return new DNParameter[]{
				new DNParameter("Postfix", "")
		};
	}

	/**
	 * 知识映射中需要使用的. 使用字段定义顺序中的字段列表
	 */
	public FieldInfo[] fetchFieldInfos() {
		return dataSource.getFieldInfos();
	}

	/**
	 * 用于知识库使用字段映射传字段时的 "使用字段定义顺序中的字段列表", 字段名带后缀
	 */
	public FieldInfo[] fetchFieldInfosWithPostfix(Header header) {
		// The renaming below is applied to clones rather than to the entries returned by
		// fetchFieldInfos. For example, field CODE with postfix _A is returned as CODE_A. A null
		// or empty field list yields an empty array.
		ArrayList list = new ArrayList();
		FieldInfo[] fields = fetchFieldInfos();
		if(fields != null && fields.length > 0) {
			String postfix = dataSource.fetchFieldPostfix(header);
			for(int i=0; i<fields.length; i++) {
				FieldInfo field = (FieldInfo)fields[i].clone();
				field.setFieldName(field.getFieldName()+postfix);
				list.add(field);
			}
		}
		return (FieldInfo[])list.toArray(new FieldInfo[0]);
	}

	public PreprocessInfo getPreprocess() {
		return preprocess;
	}

	public void setPreprocess(PreprocessInfo preprocess) {
		this.preprocess = preprocess;
	}

	/**
	 * 进行预存生成.
	 * 
	 * @param header 请求头信息.
	 * @param rawSql 希望进行处理的SQL.
	 * @param sclientRequest 是否执行预处理.
	 * @return 供聚类使用的SQL.
	 */
	public String fetchPreTableSql(Header header, String rawSql, boolean sclientRequest) {
		PreObject preObj = null;
		try {
			// A null result means preprocessing is off or no connection info was found, and the
			// raw SQL passes through unchanged.
			preObj = buildPreObj(header, rawSql, false);
			if (preObj == null)
				return rawSql;
			
			BdoAggregator bdoAggregator = new BdoAggregator();

			// The pre-stored table is rebuilt only on request. After a successful rebuild, the run
			// time is recorded and the updated object is sent to the server with
			// needUpdateScheduler set to false.
			if(sclientRequest) {
				// 更新成功则记录执行时间, 并更新对象
				boolean success = bdoAggregator.updateTable(preObj);
				if(success) {
					preprocess.setLastExecTime(System.currentTimeMillis());
					
					// 47: 数据字典对象类型
					UpdateDNObjectRequest updateRequest = new UpdateDNObjectRequest();
					updateRequest.setDnObjectType(Const.ID_DATADICTIONARYOBJECT);
					updateRequest.setName(this.name);
					updateRequest.setAttributes(this);
					updateRequest.setExtraParams(new DNParameter[] { new DNParameter(
							"needUpdateScheduler", "false") }); //不需要更新Scheduler!
					DNServer.getService().updateDNObject(header, updateRequest);
				}
			}
			// A blank aggregated query falls back to the raw SQL.
			String aggSql = bdoAggregator.getQuerySql(preObj);
			
			if(aggSql == null || aggSql.trim().length() <= 0)
				return rawSql;
			
			return aggSql;
		} catch (SQLException e) {
			// SQL and pool errors are printed and the method falls through to return the raw SQL.
			e.printStackTrace();
		} catch (DBPoolException e) {
			e.printStackTrace();
		} finally {
			// The connection is closed in finally on every path where a PreObject was built,
			// including after a successful return.
			if (preObj != null) {
				try {
					preObj.getBdoConnection().close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return rawSql;
	}
	
	/**
	 * 清空预存表
	 * 
	 * @param header 请求头信息.
	 * @return 是否成功.
	 */
	public boolean cleanPreTable(Header header) {
		// Returns false when preprocessing is off, connection info is missing, or an SQL or pool
		// error occurs.
		PreObject preObj = null;
		try {
			preObj = buildPreObj(header, "", true);
			if (preObj == null)
				return false;

			BdoAggregator bdoAggregator = new BdoAggregator();

			return bdoAggregator.removeTable(preObj);
		} catch (SQLException e) {
			return false;
		} catch (DBPoolException e) {
			return false;
		} finally {
			if (preObj != null) {
				try {
					preObj.getBdoConnection().close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据预存表，获取BDO聚合对象描述信息
	 * 
	 * @param header
	 * @param rawSql
	 * @param isRemove
	 * @return PreObject
	 * @throws SQLException
	 * @throws DBPoolException
	 */
	private PreObject buildPreObj(Header header, String rawSql, boolean isRemove)
			throws SQLException, DBPoolException {
		//预处理未启用，则直接返回空
		if (preprocess == null || !preprocess.isEnabled())
			return null;

		//公用数据准备
		StringBuffer activeCase = new StringBuffer();
		// 预存动态条件
		SearchCondition[] conds = preprocess.getDynamicConds();
		// 获取卷
		Volume volume = VolumePool.getInstance().getVolumeByName(
				header.getTargetVolume());

		// Connection info is looked up by the target volume and this object's connection id. If
		// none is found, no PreObject is built and no connection is borrowed.
		ConnectionInfo connInfo = DBUtil.getConnectionInfo(header.getTargetVolume(),
				getConnectionId(header.getTargetVolume()), "0");
		if (connInfo == null)
			return null;

		// The connection is borrowed from the business pool for this volume and connection name.
		// The callers close it through the returned PreObject.
		DNJDBCConnector conector = (DNJDBCConnector) DBConnPoolManager.getInstance().getConnection(
						DBConnPoolManager.generateBusinessPoolKey(header
										.getTargetVolume(), connInfo.getName()),
						DBConnPoolManager.createBusinessPool(header
								.getTargetVolume(), connInfo), false);

		// 连接获取更新最后打开时间
		conector.setLastActiveTime(System.currentTimeMillis());

		if (conds != null && conds.length > 0) {
			//条件字段名增加后缀
			String postfix = getDataSource().fetchFieldPostfix(header);
			// 附加动态条件
			for (int i = 0; i < conds.length; i++) {
				// Each condition is cloned before its field name gets the postfix, so the stored
				// conditions are left unchanged. Only the first clause is built with true. For
				// example, two conditions on AREA with postfix _X produce clauses on AREA_X.
				SearchCondition cond = (SearchCondition)conds[i].clone();
				cond.setFieldName(cond.getFieldName() + postfix);
				activeCase.append(cond.constructWhere(connInfo, i == 0, null));
			}
		}

		String tablePrefix = Config.KNOWLEDGE_RELATED_TABLE_PREFIX;
		// The map carries the dynamic WHERE fragment, scheduler scheme id, volume id, table prefix
		// and connection details alongside the raw SQL.
		Map bdoExtraInfos = new HashMap();
		bdoExtraInfos.put("activeCase", activeCase.toString());
		bdoExtraInfos.put("bdoScheduleLevel", preprocess
				.getSchedulerSchemeId());
		bdoExtraInfos.put("volumnID", volume.getId());
		bdoExtraInfos.put("tablePrefix", tablePrefix);
		bdoExtraInfos.put("bdoConnectionInfo", BDOUtil
				.getBdoConnInfo(conector, (JavaDbConnectionInfo) connInfo));

		return new PreObject(name, rawSql, conector.getCon(),
					bdoExtraInfos);
	}

	/**
	 * 返回当前BDO对象引用的DNObject们.
	 *
	 * @param volumeName 所属卷名
	 * @return DNObject[] 返回对象们
	 */
	public DNObject[] fetchReferencedObjects(String volumeName) {
		// Without a data source the result is null. View types 0 and 1 add a file property found
		// by connection id, types 2 and 3 add a business data view found by view id, and other
		// types add nothing for the source itself. Null fields are skipped, and objects referenced
		// by each field's parameters are appended.
		if(dataSource != null) {
			List result = new ArrayList();
			
			// 0、1 引用文件属性; 2、3 引用业务数据视图
			if(dataSource.getDataViewType() == 0
					|| dataSource.getDataViewType() == 1) {
				result.add(FilePropertyPool.getInstance().getFilePropertyByName(volumeName, dataSource.getConnectionId()));
			} else if(dataSource.getDataViewType() == 2
					|| dataSource.getDataViewType() == 3) {
				result.add(BusinessDataObjectPool.getInstance().getBDVByName(volumeName, dataSource.getDataViewId()));
			}
			
			FieldInfo[] fields = dataSource.getFieldInfos();
			if(fields != null && fields.length > 0) {
				for(int j=0; j<fields.length; j++) {
					//防御, 偶发情况
					if(fields[j] == null) {
						continue;
					}
					
					//字段参数引用的对象
					DNObject[] objs = fetchParamsReferencedBdo(volumeName, fields[j]);
					for(int k=0; objs != null && k<objs.length; k++) {
						result.add(objs[k]);
					}
				}
			}
			
			return (DNObject[])result.toArray(new DNObject[0]);
		}
		return null;
	}

	/**
	 * 判断两个Object是否相等。
	 * 
	 * @param 	obj (java.lang.Object) 比较的对象
	 * 
	 * @return	boolean
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DataDictionaryObject other = (DataDictionaryObject) obj;
		// Code fields are compared element by element in order, so {"A","B"} and {"B","A"} differ.
		// Two null arrays are equal.
		if (!Arrays.equals(codeField, other.codeField))
			return false;
		if (dataSource == null) {
			if (other.dataSource != null)
				return false;
		} else if (!dataSource.equals(other.dataSource))
			return false;
		if (level != other.level)
			return false;
		if (nameField == null) {
			if (other.nameField != null)
				return false;
		} else if (!nameField.equals(other.nameField))
			return false;
		if (preprocess == null) {
			if (other.preprocess != null)
				return false;
		} else if (!preprocess.equals(other.preprocess))
			return false;
		return true;
	}
	
	/**
	 * 比较主要内容: 基本属性、数据源和预处理信息(后两者用各自的mainCompare)。
	 * 
	 * @param obj DDO对象
	 * 
	 * @return 是否相等
	 */
	public boolean mainCompare(Object obj) {
		if (this == obj)
			return true;
		// Unlike equals, this ignores code fields, level and name field, and delegates to
		// mainCompare for the data source and preprocessing.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DataDictionaryObject other = (DataDictionaryObject) obj;

		if (dataSource == null) {
			if (other.dataSource != null)
				return false;
		} else if (!dataSource.mainCompare(other.dataSource))
			return false;
		
		if (preprocess == null) {
			if (other.preprocess != null)
				return false;
		} else if (!preprocess.mainCompare(other.preprocess))
			return false;
		
		return true;
	}
}
