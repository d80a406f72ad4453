/*
 * Builds SQL, field lists and parameters for an application data object from its data sources,
 * source joins, search conditions and schemes. Most lookups start at the first data source: view
 * type 5 is resolved by name through BDOUtil.fetchBDMFromName to an OperationObject, which
 * supplies field postfixes, connection ids and the main source, and view type 4 goes through
 * DDOXmlReaderWriter. constructAndFillSql builds one wrapped subquery per source with
 * constructOneDataSourceSql and chains them with UNION or joins. It then applies process defines,
 * grouping (dealADOGroup), a map query, a socket query and parameter values, in that order. The
 * defines and grouping steps first ask fetchBdoAggQuerySql for aggregator SQL and fall back to
 * QueryInfo.constructQuerySQL; orderByFields, set by initOrderByFields, feeds both the per-source
 * and grouping queries.
 */
package com.valrerio.bdo;

import com.valrerio.aggregator.BdoAggregator;
import com.valrerio.aggregator.query.AggGroupByField;
import com.valrerio.aggregator.query.AggOrderByField;
import com.valrerio.aggregator.query.AggQueryInfo;
import com.valrerio.aggregator.query.AggSelectField;
import com.valrerio.aggregator.query.AggWhereField;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.Connector;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.db.pool.DBPoolException;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNScheme;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.OperationObjectPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.util.DNUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Serializable and Cloneable; clone copies each array member element by element and equals
 * compares them with Arrays.equals, while orderByFields takes part in neither.
 */
public class ApplicationObject extends BDOBaseObject implements Serializable,
		Cloneable {
	private static final long serialVersionUID = -3657395618692386901L;

	/**
	 * Loaded once when the class initialises; ResourceBundle.getBundle throws
	 * MissingResourceException if the bundle cannot be found.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.bdo.Res");

	/**
	 * Raw list of OrderByField set through initOrderByFields. When non-null it replaces the
	 * per-field sort rules in constructOneDataSourceSql and becomes the sort list of dealADOGroup.
	 * Postfixes are appended to the stored OrderByField objects themselves, not to copies.
	 */
	private List orderByFields;

	/**
	 * One static instance shared by every ApplicationObject and returned as is by
	 * _fetchSelfMetadata.
	 */
	final static ApplicationObjectMetadata metadata = new ApplicationObjectMetadata();

	private static Logger logger = Logger
			.getLogger(ApplicationObject.class.getName());

	/**
	 * Default mode: no outer conditions are fetched, and the mode is simply passed down to
	 * DataSource.constructQuerySQL.
	 */
	public final static int FILTER_MODE_INNER = 0;

	/**
	 * In this mode constructOneDataSourceSql also fetches conditions through fetchBDAExterConds
	 * and puts them on the BDA_T wrapper query.
	 */
	public final static int FILTER_MODE_EXTER = 1;

	private DataSource[] dataSources;

	private DataSourceJoin[] dataSourceJoins;

	private SearchCondition[] conditions;

	private Parameter[] parameters;

	/**
	 * When false, generated select columns carry each field's AsName alias; when true, the alias
	 * is left off (see constructOneDataSourceSql and dealADOGroup).
	 */
	private boolean writable = false;

	/**
	 * 0 is the default kind. Any other value makes constructOneDataSourceSql select "*", lets
	 * fillADOParameters add extra-field parameters, and lets fetchMainDS4TableMode find a main
	 * source.
	 */
	private int type = 0;

	private ReportProperty reportProperty = null;

	private DNScheme[] schemes;

	private boolean visibleInWeb = true;

	/**
	 * One of the FILTER_MODE_ constants; it is stored and compared as a plain int, with no check
	 * on the value.
	 */
	private int filterMode = FILTER_MODE_INNER;

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public boolean isWritable() {
		return this.writable;
	}

	public void setDataSources(DataSource[] dataSources) {
		this.dataSources = dataSources;
	}

	public void setDataSourceJoins(DataSourceJoin[] dataSourceJoins) {
		this.dataSourceJoins = dataSourceJoins;
	}

	public void setConditions(SearchCondition[] conditions) {
		this.conditions = conditions;
	}

	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setReportProperty(ReportProperty reportProperty) {
		this.reportProperty = reportProperty;
	}

	public void setSchemes(DNScheme[] schemes) {
		this.schemes = schemes;
	}

	public void setVisibleInWeb(boolean visibleInWeb) {
		this.visibleInWeb = visibleInWeb;
	}

	public DataSource[] getDataSources() {
		return this.dataSources;
	}

	public DataSourceJoin[] getDataSourceJoins() {
		return this.dataSourceJoins;
	}

	public SearchCondition[] getConditions() {
		return this.conditions;
	}

	/**
	 * 辅助方法, 获取应用数据对象中各数据源的连接信息及主表信息.
	 * 
	 * @param header
	 * @return
	 */
	// TODO 这个方法如果是table mode， 后台取主表?
	public BDADataSource[] getBDADataSources(Header header) {
		// 辅助方法中应该一个应用对象数据源只对应一个业务数据大对象
		BDADataSource result = new BDADataSource();
		// Only the first data source is considered; on success result holds a pooled connector and
		// a table name, and the permission-filtered field list is attached afterwards.
		if (fillBDADataSource(result, header.getTargetVolume())) {
			// 对于权限的筛选修改
			FieldInfo[] fields = fetchFieldInfos(header);
			result.setFieldInfos(fields);
			return new BDADataSource[] { result };
		} else {
			return null;
		}
	}

	/**
	 * @return the parameters
	 */
	public Parameter[] getParameters() {
		return parameters;
	}

	public int getType() {
		return this.type;
	}

	public ReportProperty getReportProperty() {
		return this.reportProperty;
	}

	public DNScheme[] getSchemes() {
		return this.schemes;
	}

	public boolean isVisibleInWeb() {
		return this.visibleInWeb;
	}

	/**
	 * For every non-null source with view type 5, returns clones of its sorted field infos, each
	 * renamed with the postfix the resolved OperationObject gives for the field's bdoId. Sources
	 * of other view types add nothing. The result is null when there are no sources and empty when
	 * none qualifies. Example: field AMOUNT whose bdoId yields postfix _ORD becomes AMOUNT_ORD,
	 * with original name AMOUNT.
	 */
	public FieldInfo[] fetchFieldInfos(Header header) {
		DataSource[] dss = getDataSources();
		if (dss == null || dss.length == 0) {
			return null;
		}
		boolean isOraDb = false;
		// Oracle数据库时字段名转为大写
		ConnectionInfo conInfo = DBUtil.getConnectionInfo(
				header.getTargetVolume(), getConnectionId(header
						.getTargetVolume()), "0");
		// The connection is the one named by getConnectionId, that is, the first data source's.
		// Upper-casing is enabled only for a JavaDbConnectionInfo whose jType property is "1".
		if (conInfo != null && conInfo.getClass().equals(
				JavaDbConnectionInfo.class)
				&& conInfo.fetchParams().getProperty("jType").equals("1")) {
			isOraDb = true;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < dss.length; i++) {
			DataSource ds = dss[i];
			if (ds == null) {
				continue;
			}
			FieldInfo[] fieldInfos = ds.getFieldInfos();
			if (fieldInfos == null || fieldInfos.length == 0) {
				continue;
			}
			// Sorting with FieldInfo.sort means the output follows that order, not the order
			// stored in the data source.
			fieldInfos = FieldInfo.sort(fieldInfos);
			if (ds.getDataViewType() == 5) {
				OperationObject odo = BDOUtil.fetchBDMFromName(header
						.getTargetVolume(), ds.getDataViewId());
				// 按数据源给字段名加上后缀
				for (int j = 0; j < fieldInfos.length; j++) {
					// Each field is cloned so that renaming and upper-casing do not alter the data
					// source's own FieldInfo objects.
					FieldInfo field = (FieldInfo) fieldInfos[j].clone();
					String postfix = odo.fetchDsFieldPostfix(header, field
							.getBdoId());
					if (postfix != null && postfix.length() > 0) {
						// The unsuffixed name is kept as the original name before the postfix is
						// added, so it can be recovered later.
						field.setOriginalName(field.getFieldName());
						field.setFieldName(field.getFieldName() + postfix);
					}
					if (isOraDb) {
						field.setFieldName(field.getFieldName().toUpperCase());
					}
					list.add(field);
				}
			}
		}
		return (FieldInfo[]) list.toArray(new FieldInfo[0]);
	}

	/**
	 * 该方法获取应用数据对象所有可用的字段
	 * @param header
	 * @return
	 */
	public FieldInfo[] fetchAllFieldInfos(Header header) {
		DataSource[] dss = getDataSources();
		if (dss == null || dss.length == 0) {
			return null;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < dss.length; i++) {
			DataSource ds = dss[i];
			if (ds == null) {
				continue;
			}
			if (ds.getDataViewType() == 5) {
				OperationObject odo = BDOUtil.fetchBDMFromName(header
						.getTargetVolume(), ds.getDataViewId());
				FieldInfo[] fields = odo.fetchAllFieldInfos(header);
				if (fields != null && fields.length > 0) {
					for (int j = 0; j < fields.length; j++) {
						list.add(fields[j]);
					}
				}
			}
		}
		return (FieldInfo[]) list.toArray(new FieldInfo[0]);
	}

	/**
	 * 用于为辅助方法getBDADataSources获取数据源. 现目前应用数据源主表只支持取一张表，
	 * 因此只需取一个数据源的连接信息及主表名即可
	 * 
	 * @param bdaDS
	 * @param volumeName
	 * @return
	 */
	private boolean fillBDADataSource(BDADataSource bdaDS, String volumeName) {
		DataSource[] dss = getDataSources();
		if (dss == null || dss.length <= 0)
			return false;
		// 仅取第一张表
		DataSource ds = dss[0];
		if (ds == null) {
			return false;
		}

		if (ds.getDataViewType() == 4) {
			// 如果是ddo, 继续向上寻找
			DataDictionaryObject ddo = DDOXmlReaderWriter.getInstance()
					.getDDOFromName(volumeName, ds.getDataViewId());
			if (ddo != null) {
				// Throughout this class a blank view id means the view name serves as the
				// identifier instead.
				return fillBDADataSource(bdaDS, volumeName, ddo.getDataSource()
						.getDataViewType(), ddo.getDataSource()
						.getConnectionId(), ddo.getDataSource()
						.getDataViewId().trim().equals("") ? ddo
						.getDataSource().getDataViewName() : ddo
						.getDataSource().getDataViewId());
			}
		} else {
			// 非DDO，则向下钻取数据源类型
			OperationObject odo = BDOUtil.fetchBDMFromName(volumeName, ds
					.getDataViewId());
			if (odo == null || odo.getDataSources() == null
					|| odo.getDataSources().length == 0) {
				return false;
			}
			// Kept when no display id matches, or when this source has no display ids.
			DataSource odoDs = odo.getDataSources()[0];
			boolean bFind = false;
			String[] dspIds = ds.getDisplayIds();
			for (int i = 0; i < odo.getDataSources().length; i++) {
				// 如果BDM配置的数据视图是和当前亮点数据字典对象的display id
				// 相同，则取此数据视图的连接信息
				for (int j = 0; dspIds != null && j < dspIds.length; j++) {
					String dsId = odo.getDataSources()[i].getDataViewId()
							.trim().equals("") ? odo.getDataSources()[i]
							.getDataViewName() : odo.getDataSources()[i]
							.getDataViewId();
					if (dsId.equals(dspIds[j])) {
						odoDs = odo.getDataSources()[i];
						bFind = true;
						break;
					}
				}
				if (bFind) {
					break;
				}
			}
			return fillBDADataSource(bdaDS, volumeName, odoDs.getDataViewType(),
					odoDs.getConnectionId(), odoDs.getDataViewId().trim()
							.equals("") ? odoDs.getDataViewName() : odoDs
							.getDataViewId());
		}
		// Reached only when the DDO for a view type 4 source cannot be found.
		return false;
	}

	/**
	 * Type 3 takes the connection id and the first table of the first query of the business data
	 * view's first source definition. Types 0 and 1 use dataViewId as the table name, type 4
	 * recurses through the DDO, and any other type returns false. A type 3 or 4 lookup that finds
	 * nothing still continues with an empty table name. A pooled connection is then borrowed into
	 * bdaDS.
	 */
	private boolean fillBDADataSource(BDADataSource bdaDS, String volumeName,
			int type, String connectionId, String dataViewId) {
		String tableName = "";
		if (type == 3) {
			BusinessDataObject bdo = BusinessDataObjectPool.getInstance()
					.getBDVByName(volumeName, dataViewId);
			if (bdo != null) {
				// 去BDV的主表名，暂时假设BDV的表个数只有1个。如果有多个要采取另外的机制，不能用getTableName()
				connectionId = bdo.getDataSourceDefs()[0].getConnectionInfoId();
				tableName = bdo.getDataSourceDefs()[0].getQueryInfos()[0]
						.getTables()[0].getTableName();
			}
		} else if (type == 0
				|| type == 1) {
			// 直接以数据视图ID作为主表名
			tableName = dataViewId;
		} else if (type == 4) {
			DataDictionaryObject ddo = DDOXmlReaderWriter.getInstance()
					.getDDOFromName(volumeName, dataViewId);
			if (ddo != null) {
				return fillBDADataSource(bdaDS, volumeName, ddo.getDataSource()
						.getDataViewType(), ddo.getDataSource()
						.getConnectionId(), ddo.getDataSource()
						.getDataViewId().trim().equals("") ? ddo
						.getDataSource().getDataViewName() : ddo
						.getDataSource().getDataViewId());
			}
		} else {
			return false;
		}
		// 不支持BDM嵌套BDM，该连接和表既是BDM的连接与表tableMode
		ConnectionInfo connectionInfo = DBUtil.getConnectionInfo(volumeName,
				connectionId, "0");
		try {
			// The connector is stored in bdaDS and not closed here, so closing it is the caller's
			// job.
			Connector connector = DBConnPoolManager.getInstance().getConnection(
					DBConnPoolManager
							.generateBusinessPoolKey(volumeName, connectionInfo
									.getName()),
					DBConnPoolManager.createBusinessPool(volumeName,
							connectionInfo), false);
			bdaDS.setConnector(connector);
		} catch (SQLException ex) {
			// On a pool or SQL failure false is returned, and bdaDS has no table name set.
			return false;
		} catch (DBPoolException ex) {
			return false;
		}
		bdaDS.setTableName(tableName);
		return true;
	}

	/**
	 * 为了选择参数组的时候处理
	 * @param header
	 * @param variants
	 * @param fillData
	 */
	public void fillADOParameters(Header header, String variants, boolean fillData) {
		// 获取检索条件
		SearchCondition[] conditions = getConditions();
		// 如果有检索条件并非手工缺省设计， 填充ADO检索参数
		if ((conditions != null && conditions.length > 0)
				|| getType() != 0) {
			// 获取所有字段
			FieldInfo[] fields = fetchAllFieldInfos(header);
			if (fields == null || fields.length == 0) {
				// Returning here leaves the existing parameters untouched.
				return;
			}
			// 查找参数组中定义的参数值
			Parameter[] parameters = null;
			if (variants != null && variants.trim().length() > 0) {
				// A blank variants string leaves parameters null, so createParameter receives no
				// predefined values.
				parameters = DNUtil.getParamsWithStr(null, variants);
			}
			int index = 0;
			ArrayList list = new ArrayList();
			if (conditions != null && conditions.length > 0) {
				// The extra-field numbering starts after the count of all conditions, not only the
				// parameterised ones.
				index = conditions.length;
				for (int i = 0; i < conditions.length; i++) {
					SearchCondition cond = conditions[i];
					if (cond == null || !cond.isParam()) {
						continue;
					}
					FieldInfo field = BDOUtil.findFieldInfo(fields, cond
							.getFieldName(), cond.getBdoId());
					if (field != null) {
						list.add(BDOUtil.createParameter(header, field, cond.getIndex() + 1, cond
								.getParamTitle(), cond.getMatchValue(), cond
								.isAllowNull(), cond.getFieldName(), cond
								.getSchemeId(), cond.getSchemeName(), cond.isUsed(),
								cond.isAllowDisable(), cond.isEditable()
										&& cond.fetchEditableWithOpType(),
								parameters, fillData));
					}
				}
			}
			if (getType() != 0) {
				if (dataSources[0].getDataViewType() == 5) {
					OperationObject odo = BDOUtil
							.fetchBDMFromName(header.getTargetVolume(),
									dataSources[0].getDataViewId());
					if (odo != null) {
						for (int i = 0; i < odo.getDataSources().length; i++) {
							if (odo.getDataSources()[i].getType() == 1) {
								DataSource mainDS = odo.getDataSources()[i];
								String[] extraFields = mainDS
										.fetchExtraConditionField();
								if (extraFields != null
										&& extraFields.length > 0) {
									for (int j = 0; j < extraFields.length; j++) {
										FieldInfo eField = odo
												.findFieldByName(header, mainDS,
														extraFields[j]);
										if (eField != null) {
											// Extra-field parameters always pass true for
											// fillData, whatever the caller's fillData argument
											// was.
											index++;
											list
													.add(BDOUtil.createParameter(
															header,
															eField,
															index,
															eField.getDisplayName(),
															eField
																	.getDefaultValue(),
															eField
																	.isAllowNull(),
															extraFields[j],
															"", "", true, true,
															true, parameters, true));
										}
									}
								}
								// ADO的主表只有一张，找到了就执行完毕
								break;
							}
						}
					}
				}
			}
			// The parameters array is replaced as a whole; an empty list leaves the previous array
			// in place.
			if (list.size() > 0) {
				BDOUtil.dealParamPaternity(list);
				setParameters((Parameter[]) list.toArray(new Parameter[0]));
			}
		}
	}

	/**
	 * 返回应用数据对象的元数据描述
	 */
	public AbstractMetadata _fetchSelfMetadata() {
		return metadata;
	}

	/**
	 * Builds one subquery per non-null source and combines them using dataSourceJoins[i-1] for
	 * source i: match type 1 gives UNION, any other match type a join. Process defines, grouping
	 * when execAggregate is set, the map query and the socket query then wrap the result in turn.
	 * Finally each {name} placeholder is filled from params. Example for two sources with join
	 * type 1: SELECT * FROM ( sql0 ) BDA_M1 LEFT OUTER JOIN ( sql1 ) BDA_S1 ON BDA_M1.a =
	 * BDA_S1.b.
	 */
	public String constructAndFillSql(Header header, String connectionId,
			String socketName, ProcessDefine[] defines, Parameter[] params,
			boolean execAggregate, boolean removeBDAParam, Matrix matrix,
			String schemeId) {
		DataSource[] dataSources = getDataSources();
		if (dataSources == null || dataSources.length == 0) {
			return "";
		}
		String sql = "";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < dataSources.length; i++) {
			DataSource ds = dataSources[i];
			if (ds == null) {
				continue;
			}
			String subSql = constructOneDataSourceSql(ds, header, socketName,
					connectionId, execAggregate, defines, params,
					removeBDAParam, schemeId, matrix);
			// 判断应用数据对象中有没有多表操作
			if (dataSourceJoins == null || dataSourceJoins.length == 0) {
				sql = subSql;
				break;
			}
			if (i == 0) {
				sql = subSql;
			} else {
				int matchType = dataSourceJoins[i - 1].getMatchType();
				if (matchType == 1) {
					buf.append(sql + " \r\n");
					buf.append(" UNION \r\n");
					buf.append(subSql);
				} else {
					JoinDefine[] joinDefines = dataSourceJoins[i - 1]
							.getJoinDefines();
					if (joinDefines == null || joinDefines.length == 0) {
						// A join entry without join defines abandons the whole statement and
						// returns an empty string.
						return "";
					}
					String joinStr = "INNER JOIN";
					// Only the first join define picks the keyword: 1 gives a left outer join, 2 a
					// right outer join, and anything else an inner join.
					switch (joinDefines[0].getJoinType()) {
					case 1:
						joinStr = "LEFT OUTER JOIN";
						break;
					case 2:
						joinStr = "RIGHT OUTER JOIN";
						break;
					default:
						break;
					}
					// Aliases carry the source index, so each nesting level gets distinct names
					// such as BDA_M2 and BDA_S2.
					String mTableName = "BDA_M" + i;
					String sTableName = "BDA_S" + i;
					buf.append("SELECT * FROM ( \r\n");
					buf.append(sql);
					buf.append(" \r\n) " + mTableName);
					buf.append(" \r\n" + joinStr + " ( \r\n");
					buf.append(subSql);
					buf.append(" \r\n) " + sTableName);
					buf.append(" \r\nON ");
					// All join define pairs are combined with AND into a single ON clause.
					for (int j = 0; j < joinDefines.length; j++) {
						buf.append(mTableName + "."
								+ joinDefines[j].getLeftFieldName());
						buf.append(" = ");
						buf.append(sTableName + "."
								+ joinDefines[j].getRightFieldName());
						if (j != joinDefines.length - 1) {
							buf.append(" AND ");
						}
					}
				}
				sql = buf.toString();
				// The buffer is emptied so the next source wraps the newly combined statement
				// rather than appending to it.
				buf.delete(0, buf.length());
			}
		}
		/*
		 * 经过上面的处理并且定义了处理定义,要通过另外一次查询来进行出来
		 */
		if (defines != null && defines.length > 0) {
			// Defines are applied in array order to a fresh QueryInfo, which then reads from the
			// combined statement under the alias BDA_EXTRA.
			QueryInfo query = new QueryInfo();
			for (int i = 0; i < defines.length; i++) {
				defines[i].process(query);
			}
			if (query.getColumns() == null || query.getColumns().length == 0) {
				// 当没有定义输出字段的时候就进行将输出字段设置为*
				SelectField column = new SelectField();
				column.setFieldName("*");
				query.setColumns(new SelectField[] { column });
			}
			TableDefinition tableDefine = new TableDefinition();
			tableDefine.setTableName("( \r\n" + sql + " \r\n)");
			tableDefine.setAlias("BDA_EXTRA");
			query.setTables(new TableDefinition[] { tableDefine });
			ConnectionInfo connectionInfo = DBUtil.getConnectionInfo(header
					.getTargetVolume(), connectionId, "0");
			// Without connection info the defines query is dropped, and sql stays the combined
			// statement.
			if (connectionInfo != null) {
				//处理有别名的字段问题
				query = this.dealQueryInfoFieldPostfix(header, query);
				sql = fetchBdoAggQuerySql(connectionInfo, query, header);
				if (sql == null || sql.trim().length() == 0) {
					// 在只定义插件时， 此查询条件应该是全部为空.
					sql = query.constructQuerySQL(connectionInfo, null, true,
							null);
				}else{
					logger.debug("Search AggQuerSql Success:"+sql);
				}
			}
		}
		if (execAggregate) {
			sql = dealADOGroup(header, sql, connectionId);
		}
		// The map query replaces sql only when it comes back non-empty.
		String mapSql = constructMapQuerySql(header, sql, "BDA_MAP",
				connectionId, null, params);
		if (mapSql != null && mapSql.length() > 0) {
			sql = mapSql;
		}
		sql = buildSocketSQL(header, connectionId, sql, socketName);
		// 用参数值(作为SQL常量)替换SQL中的{参数名}占位符
		if (params != null && params.length > 0) {
			for (int i = 0; i < params.length; i++) {
				if (params[i].getValue() != null) {
					sql = DataSourceDef.fillParam(sql, "\\{" + params[i].getName() + "\\}",
							params[i], params[i].getValue());
				}
			}
		}
		return sql;
	}

	/**
	 * 处理检索条件中的母子参数, 通过返回的检索条件中的参数项来分辨条件是否是参数.
	 * 
	 * @param header
	 * @param params
	 * @param removeBDAParam
	 * @param schemeId
	 */
	public SearchCondition[] dealConditionsParam(Header header,
			Parameter[] params, boolean removeBDAParam, String schemeId) {
		if (removeBDAParam) {
			// 如果用参数组则不要求BDA上的参数, 去除参数
			ArrayList result = new ArrayList();
			for (int i = 0; i < conditions.length; i++) {
				if (!conditions[i].isParam()) {
					result.add(conditions[i].clone());
				}
			}
			return (SearchCondition[]) result.toArray(new SearchCondition[0]);
		} else {
			FieldInfo[] fields = this.fetchAllFieldInfos(header);
			return BDOUtil.dealSearchConditionsWithParams(header, conditions,
					params, fields, schemeId);
		}
	}

	/**
	 * 获取应用对象数据源的数据库连接信息.
	 * 
	 * @param volumeName
	 * @return
	 */
	@Override
	public String getConnectionId(String volumeName) {
		if (dataSources == null || dataSources.length == 0) {
			return "";
		}
		DataSource ds = dataSources[0];
		if (ds.getDataViewType() == 4) {
			DataDictionaryObject ddo = DDOXmlReaderWriter.getInstance()
					.getDDOFromName(volumeName, ds.getDataViewId());
			if (ddo != null) {
				return ddo.getConnectionId(volumeName);
			}
		} else {
			OperationObject odo = BDOUtil.fetchBDMFromName(volumeName, ds
					.getDataViewId());
			if (odo != null) {
				return odo.getConnectionId(volumeName);
			}
		}
		return "";
	}

	/**
	 * 将单表操作的行过滤，字段过滤和权限过滤SQL写入
	 * 
	 * @param ds
	 *            单个数据源
	 * @param header
	 * @param socketName
	 * @param connectionId
	 * @param execAggregate
	 *            是否执行聚合
	 * @param defines
	 *            应用数据对象的plugin定义
	 * @param params
	 *            检索条件参数
	 * @param removeBDAParam
	 *            是否去除ADO检索上的参数
	 * @param schemeId
	 *            检索方案
	 * @param matrix
	 *            权限矩阵
	 * @return
	 */
	private String constructOneDataSourceSql(DataSource ds, Header header,
			String socketName, String connectionId, boolean execAggregate,
			ProcessDefine[] defines, Parameter[] params, boolean removeBDAParam,
			String schemeId, Matrix matrix) {
		FieldInfo[] selects = null;
		SelectField[] columns = null;
		selects = fetchFieldInfos(header);
		if (getType() == 0) {
			if (selects == null || selects.length == 0
					|| !ArrayUtils.isEmpty(defines)) {
				columns = new SelectField[] { new SelectField("*") };
			} else {
				columns = new SelectField[selects.length];
				for (int i = 0; i < selects.length; i++) {
					SelectField column = new SelectField();
					column.setDataType(selects[i].getType());
					column.setFieldName(selects[i].getFieldName());
					//TODO 以后查询时, 有别名的字段使用ALL TABLE没做处理,如果需要只能去掉此条件, 现在是由于输出有中文结果集对不上.
					if(!writable && selects[i].getAsName() != null){
						column.setAsName(selects[i].getAsName());
					}
					columns[i] = column;
				}
			}
		} else {
			columns = new SelectField[] { new SelectField("*") };
		}
		// Defines reach the data source query only when execAggregate is set.
		defines = execAggregate ? defines : null;
		/*
		 * 单表操作的输出字段已经统一到此处进行设置,并按照业务意义只要输出结果集 BDA_T的行过滤,列过滤和权限矩阵只生成一次
		 */
		String sql = ds.constructQuerySQL(header, socketName, defines, params,
				conditions, removeBDAParam, schemeId, null, filterMode, matrix);
		SearchCondition[] conds = null;
		// In inner mode conds stays null, so the BDA_T wrapper has no WHERE clause of its own.
		if (filterMode == FILTER_MODE_EXTER) {
			// 如果是外联的BDA行过滤信息,此处进行设置
			conds = fetchBDAExterConds(header, params, removeBDAParam, schemeId);
		}
		/*
		 * 经过上面的处理,设置外部查询的定义
		 */
		List orderBys = new ArrayList();
		// Explicit order-by fields take precedence over the per-field sort rules.
		if (orderByFields != null) {
			// 如果上层有定义排序要去除后面的数据源的排序, 在BDA层拼接
			Iterator iterator = orderByFields.iterator();
			while (iterator.hasNext()) {
				OrderByField field = (OrderByField) iterator.next();
				// 处理排序的的字段名
				String postfix = fetchDsFieldPostfix(header, field.getBdoId());
				field.setFieldName(field.getFieldName() + postfix);
			}
			orderBys = orderByFields;
		} else if (selects != null && selects.length > 0) {
			for (int i = 0; i < selects.length; i++) {
				if (selects[i].getSortRule() != 0) {
					OrderByField orderBy = new OrderByField();
					orderBy.setFieldName(selects[i].getFieldName());
					// A sort rule of 0 means the field is not sorted; otherwise the sort type is
					// the rule minus one, so rule 1 gives 0 and rule 2 gives 1.
					orderBy.setSortType(selects[i].getSortRule() - 1);
					orderBys.add(orderBy);
				}
			}
		}
		/*
		 * 经过上面的处理,获取应用数据对象数据源相关连接信息
		 */
		ConnectionInfo connectionInfo = DBUtil.getConnectionInfo(header
				.getTargetVolume(), connectionId, "0");
		QueryInfo bdaQuery = new QueryInfo();
		TableDefinition table = new TableDefinition();
		table.setTableName("( \r\n" + sql + " \r\n)");
		table.setAlias("BDA_T");
		bdaQuery.setColumns(columns);
		bdaQuery.setTables(new TableDefinition[] { table });
		bdaQuery.setConditions(conds);
		bdaQuery.setSortFields((OrderByField[]) orderBys
				.toArray(new OrderByField[0]));
		// If the wrapper query is not valid, the unwrapped data source statement is returned.
		if (bdaQuery.isValidQuery()) {
			sql = bdaQuery.constructQuerySQL(connectionInfo, null, true, null);
		}
		return sql;
	}

	/**
	 * 为了BDM插件和ADO检索条件采用所用Explode Joins的方式，需要将其内外联的条件获取出来
	 * 
	 * @param header
	 * @param params
	 * @param removeBDAParam
	 * @param schemeId
	 * @return
	 */
	public SearchCondition[] fetchBDAExterConds(Header header,
			Parameter[] params, boolean removeBDAParam, String schemeId) {
		SearchCondition[] conds = null;
		/*
		 * 如果ADO没有检索条件和BDA的plugin插件只有数据表的情况下，对于BDM的情况是直接将其显示数据集从数据库中取得的，可以不用外联取数据的方式
		 */
		if (conditions != null && conditions.length > 0) {
			conds = dealConditionsParam(header, params, removeBDAParam,
					schemeId);
			if (conds != null
					&& dataSources[0].getDataViewType() == 5) {
				OperationObject odo = BDOUtil
						.fetchBDMFromName(header.getTargetVolume(),
								dataSources[0].getDataViewId());
				if (odo != null) {
					for (int i = 0; i < conds.length; i++) {
						String postfix = odo.fetchDsFieldPostfix(header, conds[i].getBdoId());
						if(postfix != null && postfix.length() > 0){
							conds[i].setFieldName(conds[i].getFieldName() + postfix);
						}
					}
				}
			}
		}
		return conds;
	}

	/**
	 * 当存在聚合参数或者分组字段的时候对数据进行统计
	 * 
	 * @param sql
	 * @param header 
	 *            添加HEADER, 需要取得字段的表名和权限信息
	 * @return
	 */
	private String dealADOGroup(Header header, String sql, String connectionId) {
		if (sql.equals("") || connectionId.equals("")) {
			return "";
		}
		ArrayList selects = new ArrayList();
		ArrayList groups = new ArrayList();
		List orderBys = new ArrayList();
		// 只把应用数据对象上定义了Select，GroupBy的字段传进去处理，表字段在内联查询里面会带下来
		FieldInfo[] fieldInfos = fetchFieldInfos(header);
		if (fieldInfos != null && fieldInfos.length > 0) {
			for (int i = 0; i < fieldInfos.length; i++) {
				// 当有聚合函数的字段
				if (fieldInfos[i].getAggregateType() != 0) {
					selects.add(fieldInfos[i]);
				}
				// 是分组的字段
				if (fieldInfos[i].isGrouped()) {
					groups.add(fieldInfos[i]);
					selects.add(fieldInfos[i]);
				}
			}
			if (orderByFields != null) {
				orderBys = orderByFields;
			}
		} else {
			// 此处约定为如果没有包含带聚合函数的字段则进去外联查询，不定义字段时全部显示字段，如果又想聚合显示又想全部显示，那么请在表字段区域添加您要显示的字段及对应的聚合规则
			return sql;
		}
		/*
		 * 当分组的字段都是选出来的,或者虽然没有group by的项但是有聚合函数的 否则进到分组的sql中
		 */
		if ((groups.size() == 0 || groups.size() == selects.size())
				&& selects.size() == 0) {
			// 没有分组字段而都是原字段,并且没有聚合函数的直接返回结果
			return sql;
		}
		SelectField[] columns = new SelectField[selects.size()];
		GroupByField[] groupbys = new GroupByField[groups.size()];
		for (int i = 0; i < selects.size(); i++) {
			SelectField column = new SelectField();
			column.setFieldName(((FieldInfo) selects.get(i)).getFieldName());
			column.setAggregateType(((FieldInfo) selects.get(i))
					.getAggregateType());
			column.setDataType(((FieldInfo) selects.get(i)).getType());
			if(!writable && ((FieldInfo) selects.get(i)).getAsName() != null){
				column.setAsName(((FieldInfo) selects.get(i)).getAsName());
			}
			columns[i] = column;
		}
		for (int i = 0; i < groups.size(); i++) {
			GroupByField groupby = new GroupByField();
			groupby.setFieldName(((FieldInfo) groups.get(i)).getFieldName());
			groupbys[i] = groupby;
		}
		QueryInfo query = new QueryInfo();
		query.setColumns(columns);
		TableDefinition tableDefine = new TableDefinition();
		tableDefine.setTableName("( \r\n" + sql + " \r\n)");
		tableDefine.setAlias("BDA_GROUP");
		query.setTables(new TableDefinition[] { tableDefine });
		query.setGroupByFields(groupbys);
		query.setSortFields((OrderByField[]) orderBys
				.toArray(new OrderByField[0]));
		ConnectionInfo connectionInfo = DBUtil.getConnectionInfo(header
				.getTargetVolume(), connectionId, "0");
		if (connectionInfo != null) {
			String result = fetchBdoAggQuerySql(connectionInfo,query, header);
			if (result == null || result.trim().length() == 0) {
				result = query
						.constructQuerySQL(connectionInfo, null, true, null);
			}else{
				logger.debug("Search AggQuerSql Success:"+result);
			}
			return result;
		}
		// Without connection info the ungrouped statement is returned.
		return sql;
	}

	/**
	 * 返回由BDO AGGREGATOR生成的SQL
	 * 
	 * @param conInfo
	 * @param qi
	 * @param header
	 * @return String
	 */
	private String fetchBdoAggQuerySql(ConnectionInfo conInfo, QueryInfo qi, Header header) {
		OperationObject odo = BDOUtil.fetchBDMFromName(header
				.getTargetVolume(), fetchBDMName());
		if(odo!= null && !odo.existAggregator()) {
			return null;
		}
			
		String bdoQuerySql = null;
		try {
			if (qi != null) {
				SelectField[] selects = qi.getColumns();
				if (selects != null && selects.length > 0) {
					boolean existAgg = false;
					ArrayList aggSels = new ArrayList();
					for (int i = 0; i < selects.length; i++) {
						SelectField select = selects[i];
						AggSelectField aggSel = null;
						if (select.getAggregateType() > 0) {
							existAgg = true;
							// 设置别名
							String name = BDOUtil.fetchAggFieldAsName(select
									.getAggregateType(), select.getFieldName());
							aggSel = new AggSelectField(name, BDOUtil
									.fetchAggName(select.getAggregateType()),
									select.getAsName());
						} else {
							aggSel = new AggSelectField(
									select.getFieldName(), null, null);
						}
						aggSels.add(aggSel);
					}
					if (existAgg) {
						DNJDBCConnector conector = (DNJDBCConnector) DBConnPoolManager
								.getInstance()
								.getConnection(
										DBConnPoolManager
												.generateBusinessPoolKey(header
														.getTargetVolume(),
														conInfo.getName()),
										DBConnPoolManager.createBusinessPool(
												header.getTargetVolume(),
												conInfo), false);

						try {
						AggQueryInfo aggQi = new AggQueryInfo(fetchBDMName(),
								conector.getCon());
						// GroupBY
						ArrayList aggGroupBys = new ArrayList();
						GroupByField[] groupBys = qi.getGroupByFields();
						for (int i = 0; groupBys != null
								&& i < groupBys.length; i++) {
							AggGroupByField aggGroupBy = new AggGroupByField(
									groupBys[i].getFieldName());
							aggGroupBys.add(aggGroupBy);
						}
						// ORDER BY
						ArrayList aggOrderBys = new ArrayList();
						OrderByField[] orderBys = qi.getSortFields();
						for (int i = 0; orderBys != null
								&& i < orderBys.length; i++) {
							AggOrderByField aggOrderBy = new AggOrderByField(
									orderBys[i].getFieldName(),
									orderBys[i].getSortType() == 0);
							aggOrderBys.add(aggOrderBy);
						}

						// WHERE
						ArrayList aggWheres = new ArrayList();
						StringBuffer whereClause = new StringBuffer();
						SearchCondition[] conds = qi.getConditions();
						for (int i = 0; conds != null && i < conds.length; i++) {
							AggWhereField aggWhere = new AggWhereField(conds[i]
									.getFieldName());
							aggWheres.add(aggWhere);
							//TODO 可以通过SQL分析后，在此处修改，若为固定值则替换，若为参数则不替换
							whereClause.append(conds[i].constructWhere(conInfo, i == 0,
									null));
						}
						aggQi
								.setSelectFields((AggSelectField[]) aggSels
										.toArray(new AggSelectField[0]));
						aggQi.setGroupByFields((AggGroupByField[]) aggGroupBys
								.toArray(new AggGroupByField[0]));
						aggQi.setOrderByFields((AggOrderByField[]) aggOrderBys
								.toArray(new AggOrderByField[0]));
						aggQi.setWhereFields((AggWhereField[]) aggWheres
								.toArray(new AggWhereField[0]));
						aggQi.setWhereClause(whereClause.toString());

						BdoAggregator bdoAggregator = new BdoAggregator();
						bdoQuerySql = bdoAggregator.getQuerySql(aggQi);
						} finally {
							// Closing in finally hands the connection back even when the
							// aggregator throws.
							conector.close();
						}
					}
				}
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		} catch (DBPoolException e) {
			logger.error(e.getMessage(), e);
		}
		return bdoQuerySql;
	}

	/**
	 * Expects at least one data source; returns the first source's view id when its view type is
	 * 5, otherwise "".
	 */
	public String fetchBDMName() {
		if (dataSources[0].getDataViewType() == 5) {
			return dataSources[0].getDataViewId();
		} else {
			return "";
		}
	}

	/**
	 * 为聚合字段的字段名加上聚合前缀, 有聚合或分组字段时只返回这些字段, 否则原样返回.
	 * 
	 * @param fields
	 * @return
	 */
	public FieldInfo[] dealGroupFieldInfo(FieldInfo[] fields) {
		int aggCount = 0;
		int groupCount = 0;
		ArrayList list = new ArrayList();
		// 判断是否有分组或者聚合函数的字段
		if (fields != null && fields.length > 0) {
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].getAggregateType() != 0) {
					aggCount++;
					String prefix = fields[i].fetchAggPrefix();
					// 带上聚合函数字段标志
					fields[i].setFieldName(prefix + fields[i].getFieldName());
					list.add(fields[i]);
				} else if (fields[i].isGrouped()) {
					groupCount++;
					list.add(fields[i]);
				}
			}
			if (aggCount != 0 || groupCount != 0) {
				return (FieldInfo[]) list.toArray(new FieldInfo[0]);
			}
		}
		return fields;
	}

	/**
	 * 获取数据库中主键字段, 前台需要列出对应的主键字段列表, 即使没有或者有, 前台都需要按这些字段提交.
	 * 
	 * @param header
	 * @return
	 */
	public FieldInfo[] fetchDBPrimaryKeys(Header header) {
		DataSource mainDS = fetchMainDS4TableMode(header);
		if (mainDS != null) {
			FieldInfo[] fields = mainDS.getFieldInfos();
			ArrayList list = new ArrayList();
			if (fields != null && fields.length > 0) {
				for (int j = 0; j < fields.length; j++) {
					if (fields[j].isPrimaryKey()) {
						list.add(fields[j]);
					}
				}
				return (FieldInfo[]) list.toArray(new FieldInfo[0]);
			}
		}
		return null;
	}

	/**
	 * 取tableMode下当前的主键和主键的值，有可能没有值.
	 * 
	 * @param header
	 * @return
	 */
	public String[][] fetchTablePrimaryKeyValues(Header header) {
		DataSource mainDS = fetchMainDS4TableMode(header);
		if (mainDS != null) {
			String[] keys = mainDS.getTablePrimaryKeys();
			String[] values = mainDS.getTablePrimaryKeyValues();
			// Row 0 holds the key names and row 1 their values; either row may be null.
			return new String[][] { keys, values };
		}
		return null;
	}

	/**
	 * 用来判断是否应是表编辑时强制用到的主键字段.
	 * 
	 * @param header
	 * @param fieldName
	 * @return
	 */
	public boolean isTableRowPrimaryKey(Header header, String fieldName) {
		DataSource mainDS = fetchMainDS4TableMode(header);
		if (mainDS != null) {
			String[] keys = mainDS.getTableRowPrimaryKeys();
			for (int i = 0; keys != null && i < keys.length; i++) {
				// Key names are compared without regard to case.
				if (keys[i].equalsIgnoreCase(fieldName))
					return true;
			}
		}
		return false;
	}

	/**
	 * 获取字段名的真实原始表字段名称.
	 * 
	 * @param header
	 * @param fieldName
	 * @return
	 */
	public String fetchOriginalFieldName(Header header, String fieldName) {
		OperationObject odo = BDOUtil
				.fetchBDMFromName(header.getTargetVolume(), dataSources[0]
						.getDataViewId());
		if (odo != null) {
			//找到真正的应用数据源实例
			DataSource ds = null;
			boolean bFind = false;
			String[] dspIds = dataSources[0].getDisplayIds();
			for (int i = 0; i < odo.getDataSources().length; i++) {
				// 如果BDM配置的数据视图是和当前亮点数据字典对象的display id
				// 相同，则取此数据视图的连接信息
				for (int j = 0; dspIds != null && j < dspIds.length; j++) {
					String dsId = odo.getDataSources()[i].getDataViewId()
							.trim().equals("") ? odo.getDataSources()[i]
							.getDataViewName() : odo.getDataSources()[i]
							.getDataViewId();
					if (dsId.equals(dspIds[j])) {
						ds = odo.getDataSources()[i];
						bFind = true;
						break;
					}
				}
				if (bFind) {
					break;
				}
			}
			if (ds != null) {
				// 由BDM找到其真正的数据视图，由名称取回原始字段，这一方法和getFieldInfos所取的一致，保持 了一致性，进而BDM上的内联字段和外联字段都
				//最终还原到原始字段
				String postfix = "";
				// With a blank view id the postfix is built from the view name with spaces changed
				// to underscores, so name Sales Order gives _Sales_Order.
				if(ds.getDataViewId().trim().equals("")){
					postfix = "_" + ds.getDataViewName();
					if(postfix.indexOf(" ") != -1){
						postfix = postfix.replaceAll(" ", "_");
					}
				}else{
					postfix = odo.fetchDsFieldPostfix(header, ds.getDataViewId());
				}
				return fieldName.substring(0, fieldName
						.lastIndexOf(postfix) == -1 ? fieldName.length()
						: fieldName.lastIndexOf(postfix));
			}
			return fieldName;
		} else {
			return fieldName;
		}
	}

	/**
	 * 遍历应用对象的BDOS，根据名称取得字段详细信息, 表编辑时必须从基本字段定义里获取.
	 * 
	 * @param header
	 * @param fieldName
	 * @return
	 */
	public FieldInfo fetchOriginalFieldInfo(Header header, String fieldName) {
		if (dataSources == null || dataSources[0] == null) {
			return null;
		}
		OperationObject odo = BDOUtil.fetchBDMFromName(header
				.getTargetVolume(), dataSources[0].getDataViewId());
		if (odo != null) {
			for (int i = 0; i < odo.getDataSources().length; i++) {
				DataSource ds = odo.getDataSources()[i];
				String postfix = ds.fetchFieldPostfix(header);
				FieldInfo[] fs = ds.fetchDsFieldInfos(header);
				for (int j = 0; fs != null && j < fs.length; j++) {
					if (fieldName
							.equals(fs[j].getFieldName() + postfix)) {
						FieldInfo f = (FieldInfo) fs[j].clone();
						f.setBdoId((ds.getDataViewId() == null || ds
								.getDataViewId().trim().length() <= 0) ? ds
								.getDataViewName() : ds.getDataViewId());
						return f;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 获取所有主表中定义的，可供给表编辑之用的字段
	 * 
	 * @param header
	 * @return
	 */
	public FieldInfo[] fetchBDVOriginalFields4Write(Header header) {
		OperationObject odo = BDOUtil
				.fetchBDMFromName(header.getTargetVolume(), dataSources[0]
						.getDataViewId());
		if (odo != null) {
			return odo.fetchBDVOriginalFields4Write(header);
		}
		return null;
	}

	/**
	 * 获取table mode下的BDA主表DataSource对象.
	 * 
	 * @param header
	 * @return
	 */
	private DataSource fetchMainDS4TableMode(Header header) {
		if (getType() != 0
				&& dataSources[0].getDataViewType() == 5) {
			// 说明不是默认的操作
			OperationObject odo = BDOUtil
					.fetchBDMFromName(header.getTargetVolume(), dataSources[0]
							.getDataViewId());
			if (odo != null) {
				for (int i = 0; i < odo.getDataSources().length; i++) {
					if (odo.getDataSources()[i].getType() == 1) {
						return odo.getDataSources()[i];
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return the filterMode
	 */
	public int getFilterMode() {
		return filterMode;
	}

	/**
	 * @param filterMode
	 *            the filterMode to set
	 */
	public void setFilterMode(int filterMode) {
		this.filterMode = filterMode;
	}

	/**
	 * 根据数据源ID获取BDM中的字段名后缀
	 * 
	 * @param header
	 * @param dsId
	 *            定义在BDA中的数据源ID
	 * @return
	 */
	public String fetchDsFieldPostfix(Header header, String dsId) {
		// Returns "" for a blank id, when the first source is not view type 5, or when its
		// OperationObject cannot be resolved.
		if (dsId == null || dsId.trim().length() == 0) {
			return "";
		}
		if (dataSources != null && dataSources.length > 0) {
			if (dataSources[0].getDataViewType() == 5) {
				OperationObject bdm = BDOUtil.fetchBDMFromName(header
						.getTargetVolume(), dataSources[0].getDataViewId());
				if (bdm != null) {
					return bdm.fetchDsFieldPostfix(header, dsId);
				}
			}
		}
		return "";
	}

	/**
	 * 获取引用对象，暂时只返回BDM的
	 * 
	 * @param volumeName
	 */
	public DNObject[] fetchReferencedObjects(String volumeName) {
		// Always a one-element array holding whatever getBDMByName returns for fetchBDMName,
		// including when that name is "".
		return new DNObject[] { OperationObjectPool.getInstance()
				.getBDMByName(volumeName, fetchBDMName()) };
	}

	public void fillCondsSchemeName() {
		// Only conditions with a non-blank scheme id are updated, with the name looked up in this
		// object's schemes.
		for (int i = 0; conditions != null && i < conditions.length; i++) {
			if (conditions[i].getSchemeId() != null
					&& conditions[i].getSchemeId().trim().length() > 0) {
				conditions[i].setSchemeName(BDOUtil.fetchSchemeName(schemes,
						conditions[i].getSchemeId()));
			}
		}
	}

	/**
	 * Compares the arrays element-wise together with the scalar fields, after super.equals;
	 * orderByFields is not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ApplicationObject other = (ApplicationObject) obj;
		if (!Arrays.equals(conditions, other.conditions)) {
			return false;
		}
		if (!Arrays.equals(dataSourceJoins, other.dataSourceJoins)) {
			return false;
		}
		if (!Arrays.equals(dataSources, other.dataSources)) {
			return false;
		}
		if (filterMode != other.filterMode) {
			return false;
		}
		if (!Arrays.equals(parameters, other.parameters)) {
			return false;
		}
		if (reportProperty == null) {
			if (other.reportProperty != null) {
				return false;
			}
		} else if (!reportProperty.equals(other.reportProperty)) {
			return false;
		}
		if (!Arrays.equals(schemes, other.schemes)) {
			return false;
		}
		if (type != other.type) {
			return false;
		}
		if (visibleInWeb != other.visibleInWeb) {
			return false;
		}
		if (writable != other.writable) {
			return false;
		}
		return true;
	}

	/**
	 * Starts from super.clone and then replaces each non-empty array with clones of its non-null
	 * elements, so null entries are dropped and the copy's arrays can be shorter. Empty or null
	 * arrays are left as super.clone set them, and orderByFields is not touched here.
	 */
	@Override
	public Object clone() {
		ApplicationObject o = null;
		o = (ApplicationObject) super.clone();
		if (conditions != null && conditions.length > 0) {
			List list = new ArrayList();
			for (int i = 0; i < conditions.length; i++) {
				if (conditions[i] != null) {
					list.add(conditions[i].clone());
				}
			}
			o.setConditions((SearchCondition[]) list
					.toArray(new SearchCondition[0]));
		}
		if (dataSourceJoins != null && dataSourceJoins.length > 0) {
			List list = new ArrayList();
			for (int i = 0; i < dataSourceJoins.length; i++) {
				if (dataSourceJoins[i] != null) {
					list.add(dataSourceJoins[i].clone());
				}
			}
			o.setDataSourceJoins((DataSourceJoin[]) list
					.toArray(new DataSourceJoin[0]));
		}
		if (dataSources != null && dataSources.length > 0) {
			List list = new ArrayList();
			for (int i = 0; i < dataSources.length; i++) {
				if (dataSources[i] != null) {
					list.add(dataSources[i].clone());
				}
			}
			o.setDataSources((DataSource[]) list.toArray(new DataSource[0]));
		}
		o.setFilterMode(filterMode);
		if (parameters != null && parameters.length > 0) {
			List list = new ArrayList();
			for (int i = 0; i < parameters.length; i++) {
				if (parameters[i] != null) {
					list.add(parameters[i].clone());
				}
			}
			o.setParameters((Parameter[]) list.toArray(new Parameter[0]));
		}
		o.setReportProperty(reportProperty != null ? (ReportProperty) reportProperty
				.clone()
				: null);
		if (schemes != null && schemes.length > 0) {
			List list = new ArrayList();
			for (int i = 0; i < schemes.length; i++) {
				if (schemes[i] != null) {
					list.add(schemes[i].clone());
				}
			}
			o.setSchemes((DNScheme[]) list.toArray(new DNScheme[0]));
		}
		o.setType(type);
		o.setVisibleInWeb(visibleInWeb);
		o.setWritable(writable);
		return o;
	}
	
	/**
	 * 处理别名后缀, 在数据源被调用的时候已经做了处理, 在后边用到查询的时候由于没有进行处理, 在此处处理一下.
	 * @param header
	 * @param qi
	 * @return
	 */
	private QueryInfo dealQueryInfoFieldPostfix(Header header, QueryInfo qi){
		if(qi != null){
			SelectField[] selects = qi.getColumns();
			for (int i = 0; selects != null && i < selects.length; i++) {
				selects[i].setFieldName(selects[i].getFieldName() + fetchDsFieldPostfix(header, selects[i].getBdoId()));
			}
			TableJoin[] tJoins = qi.getTableJoins();
			for (int i = 0; tJoins != null && i < tJoins.length; i++) {
				tJoins[i].setLeftFieldName(tJoins[i].getLeftFieldName() + fetchDsFieldPostfix(header,tJoins[i].getLeftTableName()));
				tJoins[i].setRightFieldName(tJoins[i].getRightFieldName() + fetchDsFieldPostfix(header,tJoins[i].getRightTableName()));
			}
			SearchCondition[] conds = qi.getConditions();
			for (int i = 0; conds != null && i < conds.length; i++) {
				conds[i].setFieldName(conds[i].getFieldName() + fetchDsFieldPostfix(header, conds[i].getBdoId()));
			}
			GroupByField[] groups = qi.getGroupByFields();
			for (int i = 0; groups != null && i < groups.length; i++) {
				groups[i].setFieldName(groups[i].getFieldName() + fetchDsFieldPostfix(header, groups[i].getBdoId()));
			}
			OrderByField[] orders = qi.getSortFields();
			for (int i = 0; orders != null && i < orders.length; i++) {
				orders[i].setFieldName(orders[i].getFieldName() + fetchDsFieldPostfix(header, orders[i].getBdoId()));
			}
			// 处理带有聚合属性的排序字段
			orders = dealSortWithAggField(orders, selects);
		}
		return qi;
	}
	
	/**
	 * 设置排序字段列表.
	 * @param orderByFields the orderByFields to set
	 */
	public void initOrderByFields(List orderByFields) {
		// The list is stored by reference; later calls change the OrderByField objects in it.
		this.orderByFields = orderByFields;
	}
	
	public List fetchOrderByFields(){
		return this.orderByFields;
	}

	/**
	 * 处理排序字段的问题. 当排序字段有聚合函数信息的时候, 用聚合函数替代原来的字段名.
	 * 
	 * @param sorts
	 * @param selects
	 */
	private OrderByField[] dealSortWithAggField(OrderByField[] sorts,
			SelectField[] selects) {
		if (sorts != null && selects != null) {
			for (int i = 0; i < sorts.length; i++) {
				OrderByField sort = sorts[i];
				for (int j = 0; j < selects.length; j++) {
					// Names are compared only after postfixing, so both sides are in their
					// suffixed form.
					if (sort.getFieldName().equals(selects[j].getFieldName())
							&& selects[j].getAggregateType() != 0) {
						sort.setFieldName(dealAggFieldName(selects[j]
								.getAggregateType(), sort.getFieldName()));
					}
				}
			}
		}
		return sorts;
	}
	
	/**
	 * 针随聚合函数处理字段名的拼装.
	 * 
	 * @param aggregateType
	 * @param fieldName
	 * @return
	 */
	private String dealAggFieldName(int aggregateType, String fieldName){
		// Types 1 to 5 wrap the name in COUNT, SUM, AVG, MIN and MAX; any other value returns the
		// name unchanged.
		switch(aggregateType){
		case 1: return "COUNT(" + fieldName + ")"; 
		case 2: return "SUM(" + fieldName + ")"; 
		case 3: return "AVG(" + fieldName + ")"; 
		case 4: return "MIN(" + fieldName + ")"; 
		case 5: return "MAX(" + fieldName + ")"; 
		default: return fieldName;
		}		
	}
}
