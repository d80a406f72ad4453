/*
 * Builds the SQL for an operation object that combines several data sources, and runs its
 * aggregation tables. constructAndFillSql is the entry point. constructSql filters data sources
 * and joins by the requested ids. It then joins them either as comma-separated derived tables with
 * join conditions in a WHERE clause, or, in standard mode, as nested JOIN subqueries built
 * recursively from the join graph. Table-type objects wrap that SQL in a further query over column
 * fields, key conditions and row ordering, before map, socket and parameter steps. Field names get
 * a per-source postfix, applied both to FieldInfo clones and to join field names, and
 * execAggregate and cleanAggTable share buildAggObjs and close each AggObject's connection
 * afterwards.
 */
package com.valrerio.bdo;

import com.valrerio.aggregator.BdoAggregator;
import com.valrerio.aggregator.metadata.AggObject;
import com.valrerio.aggregator.metadata.AggRule;
import com.valrerio.aggregator.metadata.BdoColumn;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.ExtraCellInfo;
import com.valrerio.db.ExtraCellInfos;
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
import com.valrerio.knowledge.pool.DataDictionaryObjectPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.storager.FilePropertyOperation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import com.valrerio.knowledge.Const;

/**
 * The order of dataSources matters: getConnectionId and the table-mode, row-count and header
 * lookups all use the first matching entry.
 */
public class OperationObject extends BDOBaseObject {

	private static final long serialVersionUID = 3187490040784051878L;

	/**
	 * Loaded once during class initialisation; a missing bundle makes initialisation of this class
	 * fail.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.bdo.Res");

	
	/**
	 * Any type other than this one makes constructAndFillSql wrap the query through
	 * dealTableModeSql, and turns off the id filter in constructSql.
	 */
	public static final int TYPE_NORMAL = 0;

	/**
	 * Only this type makes fetchTableRowCount report a row count; every other type gets -1.
	 */
	public static final int TYPE_TABLE_FIX_ROW = 1;

	public static final int TYPE_TABLE_MULTI_ROW = 2;
	
	/**
	 * Default join style: each source becomes a derived table in a comma-separated FROM list, with
	 * join conditions in a WHERE clause.
	 */
	public static final int JOIN_MODE_DATABASE = 0;
	
	/**
	 * Standard style nests JOIN ... ON subqueries and refuses joins that link two sources in both
	 * directions.
	 */
	public static final int JOIN_MODE_STANDARD = 1;
	/** 数据表名相同ｉｄ前缀　*/
	private static final String TABLE_NAME_PREFIX= "DNTABLE_";

	private int type = TYPE_NORMAL;


	private int joinMode = JOIN_MODE_DATABASE; 

	/**
	 * The connection id of entry 0 is used for every query, database-type lookup and aggregation
	 * connection of this object.
	 */
	private DataSource[] dataSources;

	/**
	 * Each join names its sources by id, meaning the data view id, or the data view name when the
	 * id is blank.
	 */
	private TableJoin[] tableJoins;

	/**
	 * Null means no aggregation; existAggregator and buildAggObjs check for it before use.
	 */
	private AggregationInfo aggInfo = null;
	
	public DataSource[] getDataSources() {
		return dataSources;
	}

	public TableJoin[] getTableJoins() {
		return tableJoins;
	}

	public int getType() {
		return type;
	}


	public void setDataSources(DataSource[] dataSources) {
		this.dataSources = dataSources;
	}

	public void setTableJoins(TableJoin[] tableJoins) {
		this.tableJoins = tableJoins;
	}

	public void setType(int type) {
		this.type = type;
	}


	/**
	 * Returns an empty string when there are no data sources. Each parameter with a non-null value
	 * is handed to DataSourceDef.fillParam with the regex \{name\}, so a parameter named CITY
	 * targets {CITY}; parameters with null values are skipped. Filling runs after every rewriting
	 * step, including the table-mode wrapping that adds {param} conditions of its own.
	 */
	public String constructAndFillSql(Header h, String socketName, ProcessDefine[] procs, Parameter[] params,
			String[] ids, SearchCondition[] extendConds, boolean removeParam,
			String processInstanceId, int accessMode, Matrix consoleMatrix) {
		DataSource[] dataSources = this.getDataSources();
		if(dataSources == null || dataSources.length == 0)
			return "";
		String sql = constructSql(h, socketName, procs, params, ids, extendConds, removeParam, processInstanceId, accessMode, consoleMatrix);
		// Table types are wrapped before the map step, so that step works on the table-mode query.
		if(this.getType() != OperationObject.TYPE_NORMAL){
			sql = dealTableModeSql(h, this.getConnectionId(h.getTargetVolume()),sql, consoleMatrix);
		}
		
		// Only a non-empty result replaces the SQL; null or empty keeps the previous text.
		String  newSql = constructMapQuerySql(h, sql,"BDM_MAP", this.getConnectionId(h.getTargetVolume()), null, params);
		if(newSql != null && newSql.length() > 0)
			sql = newSql;
		
		sql = buildSocketSQL(h, this.getConnectionId(h.getTargetVolume()), sql,socketName);
		
		if(params != null && params.length >0)
		{
			for(int i = 0 ;i< params.length ; i++)
			{
				if(params[i].getValue() != null)
					sql = DataSourceDef.fillParam(sql, "\\{"+params[i].getName()+"\\}", params[i], params[i].getValue());
			}
		}
		return sql;
	}
	/**
	 * 处理表格类型的SQL
	 */
	private String dealTableModeSql(Header h, String connId, String sql, Matrix consoleMatrix) {
		String result = sql;
		
		ArrayList selects = new ArrayList();
        ArrayList conditions = new ArrayList();
        //查询字段
        for(int k = 0 ; k<this.getDataSources().length; k++){
        	if(this.getDataSources()[k].getType() == 0) continue;
            final DataSource mainDS = this.getDataSources()[k];
            final String[] colFields = mainDS.getTableColFields();
            // When the console matrix lists columns, a column field is selected only if its
            // postfixed name equals one of their names exactly. With no matrix columns, every
            // column field is selected.
            if(consoleMatrix != null && consoleMatrix.getColumns() != null && consoleMatrix.getColumns().length > 0)
            {
            	for(int i = 0 ;i< colFields.length;i++)
            	{
            		boolean find = false;
            		FieldInfo field = this.findFieldByName(h, mainDS, colFields[i]);
            		//如果数据没有在固定列选中则不查询
                    for(int j=0; j< consoleMatrix.getColumns().length ; j++)
                    {
                    	if(field.getFieldName().equals(consoleMatrix.getColumns()[j].getName()))
                    	{
                    		find = true;
                    		break;
                    	}
                    }
            		if(find)
            		{
            			SelectField column = new SelectField();
                        column.setDataType(field.getType());
                        column.setFieldName(field.getFieldName());
                        selects.add(column);
            		}
            	}
            }
            else
            {
	            for(int i = 0 ;i< colFields.length;i++)
	            {
	                FieldInfo field = this.findFieldByName(h, mainDS, colFields[i]);
	                SelectField column = new SelectField();
	                column.setDataType(field.getType());
	                column.setFieldName(field.getFieldName());
	                selects.add(column);
	            }
            }
            
            // Fields of all type-0 sources follow the column fields; fetchExtraFieldInfos has
            // already postfixed them.
            FieldInfo[] fields = this.fetchExtraFieldInfos(h);
            if(fields != null && fields.length > 0){
            	for(int i = 0 ;i< fields.length;i++)
	            {
	                SelectField column = new SelectField();
	                column.setDataType(fields[i].getType());
	                column.setFieldName(fields[i].getFieldName());
	                selects.add(column);
	            }
            }

            // 查询条件
            final String[] tablePKs = mainDS.getTablePrimaryKeys();
            // Keys and values pair up by index, and a key with no value or a blank value adds no
            // condition. For example, keys {ID, CODE} with values {"7"} add only the condition
            // that ID equals 7.
            if(tablePKs != null && tablePKs.length > 0){
                final String[] tablePKValues = mainDS.getTablePrimaryKeyValues();
                if(tablePKValues != null && tablePKValues.length > 0){
                    for(int i = 0;i<tablePKs.length;i++){
                        FieldInfo field = this.findFieldByName(h, mainDS, tablePKs[i]);
                        if(field != null){
                            String matchValue = "";
                            if(i < tablePKValues.length){
                                if(tablePKValues[i] != null)
                                    matchValue = tablePKValues[i];
                            }
                            if(matchValue != null && matchValue.trim().length() != 0){
                                SearchCondition condition = new SearchCondition();
                                condition.setJoinCond("AND");
                                condition.setFieldName(field.getFieldName());
                                condition.setOperatorType("=");
                                condition.setMatchType(field.getType()-1 );
                                condition.setMatchValue(matchValue);
                                conditions.add(condition);
                            }
                        }
                    }
                }
            }
            
            // 提取固定列的参数条件
            String[] extraFields = mainDS.fetchExtraConditionField();
            // Each extra condition field is compared for equality against a {paramName}
            // placeholder from BDOUtil.createParamName. The placeholder is left open here because
            // constructAndFillSql fills parameters after this method returns.
            if (extraFields != null && extraFields.length > 0) {
            	String matchValue;
            	for (int j = 0; j < extraFields.length; j++) {
    				FieldInfo eField = this.findFieldByName(h, mainDS, extraFields[j]);
    				if(eField != null){
    					matchValue = "{"+BDOUtil
    					.createParamName(eField.getDisplayName(), eField, "")
    					+ "}";
    					SearchCondition cond = new SearchCondition();
    					cond.setJoinCond("AND");
    					cond.setFieldName(eField.getFieldName());
    					cond.setOperatorType("=");
    					cond.setMatchValue(matchValue);
    	                cond.setAllowNull(eField.isAllowNull());
    	                cond.setParamTitle(eField.getDisplayName());
    					cond.setMatchType(eField.getType()-1 );
    					conditions.add(cond);
    				}
            	}
            }

            // 排序
            List sortsTmp = new ArrayList();

            // 设置排序条件的主键
            final String[] tableRowPKeys = mainDS.getTableRowPrimaryKeys();
            // Row primary keys become ascending sort fields (sort type 0), in their declared
            // order; unresolved keys are skipped.
            if(tableRowPKeys != null && tableRowPKeys.length > 0){
                for(int i = 0 ;i<tableRowPKeys.length;i++)
                {
                    final FieldInfo field = this.findFieldByName(h, mainDS, tableRowPKeys[i]);
                    if(field!= null)
                    {
                        final OrderByField orderby = new OrderByField(); 
                        orderby.setFieldName(field.getFieldName());
                        orderby.setSortType(0); //启动默认升序
                        sortsTmp.add(orderby);
                    }
                }
            }

            QueryInfo query = new QueryInfo();
            // 设置查询字段
            query.setColumns((SelectField[]) selects.toArray(new SelectField[]{}));
            // 设置查询表
            final TableDefinition tableDefine = new TableDefinition();
            // The input SQL is placed in parentheses as a subquery, so the selected, filtered and
            // sorted names refer to its output columns.
            tableDefine.setTableName("( \r\n"+ sql +" \r\n)" );
            tableDefine.setAlias("BDM_TMODE");
            query.setTables(new TableDefinition[]{tableDefine});
            // 设置查询条件
            query.setConditions((SearchCondition[])conditions.toArray(new SearchCondition[]{}));
            query.setSortFields((OrderByField[])sortsTmp.toArray((new OrderByField[]{})));
            final ConnectionInfo connectionInfo = DBUtil.getConnectionInfo(h.getTargetVolume(), connId, "0");
            if(connectionInfo != null)
            	result = query.constructQuerySQL(connectionInfo,null, true, null);
            break;
        }
		return result;
	}

	/**
	 * Returns the row count of the first type-1 source, and only for TYPE_TABLE_FIX_ROW objects.
	 * Every other case gives -1, including a fixed-row object with no type-1 source.
	 */
	public int fetchTableRowCount(){
		if(type == TYPE_TABLE_FIX_ROW)
		{
			if(dataSources != null){
				for(int i = 0 ;i< dataSources.length;i++){
					if(dataSources[i].getType() == 1)
						return dataSources[i].getTableRowCount();
				}
			}
		}
        return -1;
	}
	
	/**
	 * Creates one header cell per column field of the first type-1 source, named by the postfixed
	 * field name and titled by its display name. A field that cannot be resolved still adds an
	 * empty cell, so cell positions match getTableColFields. Returns null with no data sources,
	 * and an empty result when no type-1 source or column field exists.
	 */
	public ExtraCellInfos fetchHeadInfo(Header h) {
		if(dataSources == null || dataSources.length == 0) return null;
		ExtraCellInfos result = new ExtraCellInfos();
		for(int i = 0 ;i< dataSources.length;i++){
			if(dataSources[i].getType() == 1){
				String[] colFields = dataSources[i].getTableColFields();
				if(colFields != null && colFields.length > 0){
					ArrayList list = new ArrayList();
					for(int j = 0 ;j< colFields.length; j++){
						ExtraCellInfo info = new ExtraCellInfo();
						FieldInfo field = this.findFieldByName(h, dataSources[i], colFields[j]);
						if(field != null){
							info.setName(field.getFieldName());
							info.setTitle(field.getDisplayName());
						}
						list.add(info);
					}
					result.setExtraCellCount(list.size());
					result.setCellInfos((ExtraCellInfo[])list.toArray(new ExtraCellInfo[]{}));
				}
				break;
			}
		}
        return result;
	}
	
	/**
	 * 生成列元素的信息
	 */
	public ExtraCellInfos fetchColumnInfo(Header h){
		// Creates one cell per row of the first type-1 source, named and titled by its 1-based row
		// number, so a row count of 3 gives cells "1", "2" and "3". A count of 0 or less gives
		// zero cells, and no data sources gives null.
		if(dataSources == null || dataSources.length == 0) return null;
		ExtraCellInfos result = new ExtraCellInfos();
		for(int i = 0 ;i< dataSources.length;i++){
			if(dataSources[i].getType() == 1){
				int rowCount = dataSources[i].getTableRowCount();
				ArrayList list = new ArrayList();
				for(int j = 1 ;j<= rowCount; j++){
					ExtraCellInfo info = new ExtraCellInfo();
					info.setName(j+"");
					info.setTitle(info.getName());
					list.add(info);
				}
				result.setExtraCellCount(list.size());
				result.setCellInfos((ExtraCellInfo[])list.toArray(new ExtraCellInfo[]{}));
				break;
			}
		}
        return result;
	}
	
	/**
	 * Collects postfixed clones, stamped with their source id, from every type-0 source. Returns
	 * an empty array when there are no such sources and null when there are no data sources at
	 * all.
	 */
	public FieldInfo[] fetchExtraFieldInfos(Header h){
		if(dataSources == null || dataSources.length == 0) return null;
		ArrayList list = new ArrayList();
		for(int i = 0 ;i< dataSources.length;i++){
			if(dataSources[i].getType() == 0){
				FieldInfo[] fields = fetchDsFieldInfos4Extra(h, dataSources[i]);
				if(fields != null && fields.length > 0){
					for(int j = 0 ;j< fields.length;j++){
						list.add(fields[j]);
					}
				}
			}
		}
		return (FieldInfo[])list.toArray(new FieldInfo[]{});

	}
	
	/**
	 * For a dictionary-backed source (data view type 4), fields and postfix come from the
	 * dictionary's own data source. The name must equal the stored field name exactly. The postfix
	 * is set on a clone, not on the stored FieldInfo. Returns null for a null source or when no
	 * field matches.
	 */
	public FieldInfo findFieldByName(Header h,DataSource ds, String fieldName) {
		if(ds == null) return null;
		DataSource curDS = ds;
		FieldInfo[] fields = ds.getFieldInfos();
		if(ds.getDataViewType() == 4){
			DataDictionaryObject ddo = DDOXmlReaderWriter.getInstance().getDDOFromName(h.getTargetVolume(), ds.getDataViewId());
			curDS = ddo.getDataSource();
			fields = curDS.getFieldInfos();
		}
		
		for(int j=0;j< fields.length ;j++)
		{
			if(fields[j].getFieldName().equals(fieldName))
			{
				FieldInfo result = (FieldInfo)fields[j].clone();
				result.setFieldName(result.getFieldName() + curDS.fetchFieldPostfix(h));
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Like findFieldByName, but returns every field, and resolves dictionary sources through
	 * DataDictionaryObjectPool. Each clone gets the postfix of the source it came from and a bdoId
	 * from the outer source: its view id, or its view name when the id is blank.
	 */
	private FieldInfo[] fetchDsFieldInfos4Extra(Header h,DataSource ds){
		ArrayList list = new ArrayList();
		FieldInfo[] results = null;
		DataSource curDS = ds;
		if(ds.getDataViewType() != 4){
			results = ds.getFieldInfos();
		}else{
			DataDictionaryObject ddo = DataDictionaryObjectPool.getInstance().getBDDByName(h.getTargetVolume(), ds.getDataViewId());
			results = ddo.getDataSource().getFieldInfos();
			curDS = ddo.getDataSource();
		}
		
		String bdoId = ds.getDataViewId().trim().equals("") ? ds.getDataViewName():ds.getDataViewId();
		for(int i = 0;i< results.length;i++ ){
			FieldInfo field = (FieldInfo)results[i].clone();
			field.setBdoId(bdoId);
			field.setFieldName(field.getFieldName() + curDS.fetchFieldPostfix(h));
			list.add(field);
		}
        return (FieldInfo[])list.toArray(new FieldInfo[]{});
	
	}
	
	/**
	 * The ids filter applies only to TYPE_NORMAL objects given a non-empty list; table types
	 * always use every non-null data source. A source is kept when its id, meaning the view id or
	 * the view name if the id is blank, equals an entry exactly.
	 */
	private String constructSql(Header h, String socketName, ProcessDefine[] procs, Parameter[] params, String[] ids,
			SearchCondition[] extendConds, boolean removeParam ,String processInstanceId,int accessMode,Matrix consoleMatrix) {
        String sql = "";
        ArrayList dss = new ArrayList();
        for(int i = 0;i< dataSources.length;i++){
            DataSource ds = dataSources[i];
            //类型不为表格的可以查询树形热点选中过滤
            if(ds != null )
            {
            	//按指定的数据源id过滤
            	if(ids != null && ids.length !=0 && this.getType() == TYPE_NORMAL){
            		boolean find = false;
            		String dsId = ds.getDataViewId().trim().equals("") ? ds.getDataViewName():ds.getDataViewId();
            		for(int j = 0 ;j< ids.length;j++){
            			if(dsId.equals(ids[j])){
            				find = true;
            				break;
            			}
            		}
            		if(find)
            			dss.add(ds);
            	}else
            		dss.add(ds);
            }
        }
        // 连接表
        ArrayList tJoins = new ArrayList();
        if(tableJoins != null && tableJoins.length > 0 ){
            for(int i = 0;i< tableJoins.length;i++){
            	// dealJoinFieldName later appends postfixes to join field names, so those edits
            	// are made on the objects returned by clone() rather than on the entries of
            	// tableJoins.
            	TableJoin tJoin = (TableJoin)tableJoins[i].clone();
            	if(tJoin != null){
            		if(ids != null && ids.length != 0 && this.getType() == TYPE_NORMAL){
            			boolean  leftFind = false,rightFind = false;
            			String leftId = tJoin.getLeftTableName();
            			for(int j = 0 ;j< ids.length;j++){
            				if(leftId.equals(ids[j])){
            					leftFind =true;
            					break;
            				}
            			}
            			String rightId = tJoin.getRightTableName();
            			for(int j = 0 ;j< ids.length;j++){
            				if(rightId.equals(ids[j])){
            					rightFind =true;
            					break;
            				}
            			}
            			// A join survives the filter only when both of its sides are among the
            			// ids; ids {A, B} keep a join A-B but drop A-C.
            			if(leftFind &&rightFind)
            				tJoins.add(tJoin);
            		}else
            			tJoins.add(tJoin);
            	}
            }
        }

        if(joinMode == JOIN_MODE_STANDARD){
            sql = constructSql_Inter_Extend(h, socketName, procs, params, dss, tJoins, extendConds,removeParam,processInstanceId,accessMode,consoleMatrix);
        }else{
            sql = constructSql_Inter(h, socketName, procs, params, dss, tJoins, extendConds,removeParam,processInstanceId,accessMode,consoleMatrix);
        }
        return sql;
    }
	
	/**
	 * Produces "SELECT * FROM (sql1) DNTABLE_1, (sql2) DNTABLE_2 WHERE cond AND cond", where each
	 * alias number is the source's 1-based position in dss. Join conditions name only fields, with
	 * postfixes appended, so those names must be unambiguous across the subqueries. Returns an
	 * empty string for an empty list.
	 */
	private String constructSql_Inter(Header h,  String socketName, ProcessDefine[] procs, Parameter[] params,
			List dss, List tJoins, SearchCondition[] extendConds,boolean removeParam,String processInstanceId,int accessMode,Matrix consoleMatrix) {
		if(dss == null || dss.size() == 0) return "";
		String subSql = "";
		StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM \r\n");
        for(int i = 0 ;i< dss.size();i++){
            DataSource ds = (DataSource)dss.get(i);
            subSql = ds.constructQuerySQL(h, socketName, procs, params, extendConds,removeParam,processInstanceId,null,accessMode,consoleMatrix);
            if(subSql != null){
                // A source whose builder returns null is left out of the FROM list, but aliases
                // keep using positions, so the numbering can skip.
                sql.append("( \r\n").append(subSql).append("\r\n) ").append(TABLE_NAME_PREFIX).append(i+1);
                if(i != dss.size()-1)
                    sql.append(",");
                sql.append(" \r\n");
            }
        }
        
        TableJoin[] joins = (TableJoin[])tJoins.toArray(new TableJoin[]{});
        if(joins != null && joins.length > 0)
        {
        	dealJoinFieldName(h, joins);
	        sql.append("WHERE \r\n");
	        for(int i = 0 ;i< joins.length;i++){
	            if(i >0)
	                sql.append("\r\nAND ");
	        	TableJoin join = joins[i];
	            int joinType = join.getJoinType();
	            // The database type of the first source's connection chooses the outer-join syntax
	            // for every condition.
	            int dbType = DBUtil.getDatabaseType(h.getTargetVolume(), this.getConnectionId(h.getTargetVolume()));
	            sql.append(createJoinStr4DbType(dbType,joinType,join.getLeftTableName(),join.getLeftFieldName(),join.getRightTableName(),join.getRightFieldName()));
	        }
        }
        return sql.toString();
	}

	/**
	 * Writes one join condition from field names only; the table-name arguments are not used. For
	 * database type 1, join type 1 gives "A = B(+)", join type 2 gives "A (+)= B" and others give
	 * "A = B". For type 2, join types 1 and 2 use *= and =*. Any other database type writes a
	 * plain equality, whatever the join type.
	 */
	private String createJoinStr4DbType(int dbType,int joinType,String leftTableName,String leftFieldName,String rightTableName,String rightFieldName) {
		StringBuffer result = new StringBuffer();
		switch (dbType){
			case 1:
				if(joinType == 1){
					result.append(leftFieldName);
					result.append(" = ");
					result.append(rightFieldName);
					result.append("(+)");
				}else{
					result.append(leftFieldName);
					if(joinType == 2)
						result.append(" (+)= ");
					else
						result.append(" = ");
					result.append(rightFieldName);
				}				
				break;
			case 2:
				result.append(leftFieldName);
				if(joinType == 1)
					result.append(" *= ");
				else if(joinType == 2)
					result.append(" =* ");
				else
					result.append(" = ");
				result.append(rightFieldName);
				break;
			default:
				result.append(leftFieldName);
				result.append(" = ");
				result.append(rightFieldName);
				break;
		}
		return result.toString();
	}

	/**
	 * Builds every source through constructOneDsSql, which caches results in sqlMap by source id.
	 * It then returns the cached SQL of the source chosen by findMainId. With no joins, findMainId
	 * returns "" and the result is the SQL built for the last source in dss.
	 */
	private String constructSql_Inter_Extend(Header h, String socketName, ProcessDefine[] procs, Parameter[] params,
			List dss, List tJoins, SearchCondition[] extendConds,boolean removeParam,String processInstanceId,int accessMode,Matrix consoleMatrix) {
		if(dss == null || dss.size() == 0) return "";
		//子对象间不允许循环引用
		if(tJoins != null && tJoins.size() > 1){
			for(int i = 0 ;i< tJoins.size();i++){
				TableJoin iJoin = (TableJoin)tJoins.get(i);
				for(int j = 0 ;j< tJoins.size();j++){
					TableJoin jJoin = (TableJoin)tJoins.get(j);
					if(iJoin.getLeftTableName().equals(jJoin.getRightTableName())
							&&iJoin.getRightTableName().equals(jJoin.getLeftTableName()))
							return "当前BDM对象联接模式不支持子对象间循环引用!";
				}
			}
		}
		String sql = "";
		HashMap sqlMap = new HashMap();
		HashMap columnMap = new HashMap();
		// 递归构建每一个数据源内部的SQL,最后拼成表间连接的SQL
		for (int i = 0; i < dss.size(); i++) {
			DataSource ds = (DataSource)dss.get(i);
			sql = constructOneDsSql(h, socketName, procs, params, ds, tJoins, sqlMap, columnMap,extendConds,removeParam,processInstanceId,accessMode,consoleMatrix);
		}
        //最后一个SQL不一定是一个完整的SQL(从JOIN的左边关系推算), 这里找到那个完整的SQL作为给系统展现的SQL
		String mainId = findMainId(tJoins);
		if(mainId != null && mainId.trim().length() > 0){
			sql = (String)sqlMap.get(mainId);
		}
		return sql;
	}
	
	/**
	 * Returns the cached SQL when dsId is already in sqlMap. Otherwise, a source on the left side
	 * of joins starts from its own query. For each distinct right-side source, it recursively
	 * builds that source's SQL and wraps both with constructJoinSql. For example, with joins A-B
	 * and B-C, building A first builds B as B joined with C, then joins A to that result; later
	 * calls for B and C hit the cache.
	 */
	private String constructOneDsSql(Header h, String socketName, ProcessDefine[] procs, Parameter[] params,
			DataSource ds, List tJoins, Map sqlMap, Map columnMap, SearchCondition[] extendConds, boolean removeParam,
			String processInstanceId,int accessMode,Matrix consoleMatrix){
		String dsId = ds.getDataViewId().trim().equals("") ? ds.getDataViewName() : ds.getDataViewId();
		String sql = (String)sqlMap.get(dsId);
        //左数据源是否已经构建SQL
		if(sql == null){
	        List leftJoins = fetchLeftTableJoins(tJoins,dsId);
	        if(leftJoins != null && leftJoins.size() > 0 ){
	        	ArrayList dealedList = new ArrayList();
	        	sql = ds.constructQuerySQL(h, socketName , procs, params, extendConds,removeParam,processInstanceId,null,accessMode,consoleMatrix);
	        	for(int j = 0 ;j< leftJoins.size();j++){
	        		TableJoin leftJoin = (TableJoin)leftJoins.get(j);
                	String subDsId = leftJoin.getRightTableName();
                	boolean dealed= false;
                	// Several joins to the same right-side source are handled once, together,
                	// because fetchRightTableJoins collects all of them for the pair.
                	for(int k = 0 ;k < dealedList.size(); k++){
                		if(((String)dealedList.get(k)).equals(subDsId)){
                			dealed = true;
                			break;
                		}
                	}
                	if(dealed)
                		continue;
                	else
                		dealedList.add(subDsId);
                	DataSource subDs = this.findDsFromId(subDsId);
                	String subSql = constructOneDsSql(h, socketName, procs, params, subDs, tJoins, sqlMap, columnMap, extendConds,removeParam,processInstanceId,accessMode,consoleMatrix);
                	//处理T_JOIN的字段
                	List rigthJoinList = fetchRightTableJoins(leftJoins, subDsId);
                	TableJoin[] rightJoins = (TableJoin[])rigthJoinList.toArray(new TableJoin[]{});
                	// Postfixes are appended here, once per join, because each source's left joins
                	// are walked only on its first, uncached build.
                	dealJoinFieldName(h, rightJoins);
	                sql = constructJoinSql(h, sql, dsId, subSql, subDsId, rightJoins,ds,subDs,columnMap);
	        	}  
	        } else
	        	sql = ds.constructQuerySQL(h, socketName, procs, params, extendConds,removeParam,processInstanceId,null,accessMode,consoleMatrix);
            // Caching also means a source referenced by several parents is built once and its SQL
            // reused.
            sqlMap.put(dsId, sql);
		}
		return sql;
		
	}
	
	
    /**
     * 构建标准连接模式的SQL语句
     */
	private String constructJoinSql (Header h,String mainSql,String mainId,String subSql,String subId,TableJoin[] tableJoins,DataSource mainDs,DataSource subDs,Map columnMap){
		if(tableJoins == null || tableJoins.length == 0)
			return mainSql;
		mainId = FilePropertyOperation.getFileIdByName(h.getTargetVolume(), mainId);
		subId = FilePropertyOperation.getFileIdByName(h.getTargetVolume(), subId);
		StringBuffer buf = new StringBuffer();
		String mainTableName = "BDM_"+mainId+"_M" + subId;
		String subTableName = "BDM_"+mainId+"_S" + subId;  
        mainTableName = mainTableName.replaceAll("\\.", "_");
        subTableName = subTableName.replaceAll("\\.", "_");
		
		buf.append("SELECT \r\n");
		buf.append("  ").append(mainTableName + ".*, \r\n");
		buf.append("  ").append(subTableName + ".* \r\n");
		buf.append("FROM ( \r\n");
		buf.append(mainSql);
		buf.append(" \r\n) " + mainTableName);
		switch(tableJoins[0].getJoinType()){
			case 0:
				buf.append(" \r\nINNER JOIN ( \r\n");
				break;
			case 1:
				buf.append(" \r\nLEFT OUTER JOIN ( \r\n");
				break;
			case 2:
				buf.append(" \r\nRIGHT OUTER JOIN ( \r\n");
				break;				
		}
		buf.append(subSql);
		buf.append(" \r\n) " + subTableName);
		buf.append(" \r\nON ");
		// Both stay empty, so field names are written exactly as dealJoinFieldName left them,
		// already carrying their postfixes.
		String mPostfix= "";
		String sPostfix = "";
		for(int i = 0;i< tableJoins.length;i++){
			if(i != 0)
				buf.append(" AND ");
			buf.append(mainTableName +"." +  tableJoins[i].getLeftFieldName() + mPostfix);
			buf.append(" = ");
			buf.append(subTableName +"." + tableJoins[i].getRightFieldName() + sPostfix);
		}

        return buf.toString();
	}

	/**
	 * Returns the first distinct left-side id that never appears on a right side, which is the
	 * root of the join tree. For joins A-B and B-C, the lefts are [A, B] and the rights are [B,
	 * C], so A is returned. Returns "" for no joins, and the last left id when every left id also
	 * appears on a right side.
	 */
	private String findMainId(List tJoins) {
		if(tJoins == null || tJoins.size() == 0)
			return "";
		ArrayList leftIds = new ArrayList();
		ArrayList rightIds = new ArrayList();
		for(int i = 0; i< tJoins.size();i++){
			TableJoin join = (TableJoin)tJoins.get(i);
			boolean find = false;
			for(int j = 0; j < leftIds.size();j++){
				if(((String)leftIds.get(j)).equals(join.getLeftTableName())){
					find = true;
					break;
				}
			}
			if(!find)
				leftIds.add(join.getLeftTableName());
			
			find = false;
			for(int j = 0; j < rightIds.size();j++){
				if(((String)rightIds.get(j)).equals(join.getRightTableName())){
					find = true;
					break;
				}
			}
			if(!find)
				rightIds.add(join.getRightTableName());
		}
		
        // 查找主Id．
		String mainId ="";
		for(int i = 0;i<leftIds.size();i++){
			mainId = (String)leftIds.get(i);
			boolean find = false; 
			for(int j = 0 ;j< rightIds.size() ;j++){
				if(((String)rightIds.get(j)).equals(mainId)){
					find = true;
					break;
				}
			}
			if(!find)
				return mainId;
		}
		
		return mainId;
	}
	
	/**
	 *　找数据源id为左边的T_JOIN的LIST
	 */
	private List fetchLeftTableJoins(List tJoins,String id){
		// Returns null for a null id or a null or empty list, which constructOneDsSql treats as no
		// joins. Otherwise it returns, in list order, the joins whose left id equals id exactly.
		if(id == null || tJoins == null || tJoins.size() == 0) return null;
		ArrayList result = new ArrayList();
		for(int i = 0 ;i< tJoins.size();i++){
			TableJoin join = (TableJoin)tJoins.get(i);
			if(join.getLeftTableName().equals(id))
				result.add(join);
		}
		return result;
	}
	
	/**
	 * Matches the right-side id instead. constructOneDsSql passes only the current source's left
	 * joins, so the result holds the joins between a single pair of sources.
	 */
	private List fetchRightTableJoins(List tJoins,String id){
		if(id == null || tJoins == null || tJoins.size() == 0) return null;
		ArrayList result = new ArrayList();
		for(int i = 0 ;i< tJoins.size();i++){
			TableJoin join = (TableJoin)tJoins.get(i);
			if(join.getRightTableName().equals(id))
				result.add(join);
		}
		return result;
	}
	/**
	 * 基础对象菜单是取基础对象所有字段
	 */
	public FieldInfo[] fetchAllFieldInfos(Header h) {
		// Lists the fields of every data source as DataSource.fetchDsFieldInfos reports them, each
		// stamped with its source id; returns null when there are no data sources.
		DataSource[] dss = getDataSources();
		if(dss == null || dss.length ==0 )
			return null;
		ArrayList list = new ArrayList();
		for(int i = 0 ;i< dss.length;i++){
			DataSource ds = dss[i];
			FieldInfo[] fields = fetchDsFieldInfos(h,ds);
			if(fields != null && fields.length > 0){
				for(int j = 0 ;j< fields.length;j++){
					list.add(fields[j]);
				}
			}
		}
		return (FieldInfo[])list.toArray(new FieldInfo[]{});
	}


	/**
	 * The bdoId is set on clones, not on the objects the data source returned. It is the view id,
	 * or the view name when the id is blank.
	 */
	private FieldInfo[] fetchDsFieldInfos(Header h, DataSource ds) {
		FieldInfo[] result = null;
		if(ds != null){
			result = ds.fetchDsFieldInfos(h);
		}
		java.util.List list = new ArrayList();
		String bdoId = ds.getDataViewId().trim().equals("") ? ds.getDataViewName():ds.getDataViewId();
		for(int i= 0; i< result.length;i++){
			list.add(result[i].clone());
			((FieldInfo)list.get(i)).setBdoId(bdoId);
		}
        return (FieldInfo[])list.toArray(new FieldInfo[]{});
	}

	public AbstractMetadata _fetchSelfMetadata() {
		return new OperationObjectMetadata();
	}

	/**
	 * Returns the first source whose id, meaning the view id or the view name if the id is blank,
	 * equals id. Returns null for a null or empty id or when no source matches.
	 */
	private DataSource findDsFromId(String id) {
		if(id == null || id.length() == 0)
			return null;
		for(int i = 0 ;i< dataSources.length;i++){
			DataSource ds = dataSources[i];
			String dsId = ds.getDataViewId().trim().equals("") ? ds.getDataViewName():ds.getDataViewId();
			if(dsId.equals(id))
				return ds;
		}
		return null;
	}
	//处理连接关系的字段名称
	private void dealJoinFieldName(Header h,TableJoin[] tableJoins) {
		if(tableJoins == null)
		return;
		for(int i = 0 ;i< tableJoins.length;i++){
			String dsId = "";
			String postfix = "";
			
			dsId = tableJoins[i].getLeftTableName();
			postfix = this.fetchDsFieldPostfix(h,dsId);
			if(postfix != null && postfix.length() > 0)
				tableJoins[i].setLeftFieldName(tableJoins[i].getLeftFieldName() + postfix);
			
			dsId = tableJoins[i].getRightTableName();
			postfix = this.fetchDsFieldPostfix(h,dsId);
			if(postfix != null && postfix.length() > 0)
				tableJoins[i].setRightFieldName(tableJoins[i].getRightFieldName() + postfix);
		}
	}

	/**
	 * Returns "" for a null or empty id or for an id that matches no data source.
	 */
	public String fetchDsFieldPostfix(Header h,String dataSourceId) {
		if(dataSourceId == null || dataSourceId.length() == 0 )
			return "";
		String result = "";
		DataSource ds = this.findDsFromId(dataSourceId);
		if(ds != null){
			result = ds.fetchFieldPostfix(h);
		}
		return result;
	}

	@Override
	public String getConnectionId(String volumeName){
		if(dataSources == null || dataSources.length == 0) return "";
		return dataSources[0].getConnectionId(volumeName);
	}
	
	/**
	 * Examines only the first non-null data source, because the loop always breaks after it. For
	 * types 2 and 3 it returns the fields of the named business data object. For type 4 it looks
	 * one level into the dictionary's data source for those same types. Anything else, or a failed
	 * lookup, gives null.
	 */
	public FieldInfo[] fetchBDVOriginalFields4Write(Header h) {
		if(dataSources == null || dataSources.length == 0)
			return null;
		for(int i = 0 ;i< dataSources.length;i++){
			if(dataSources[i] == null) continue;
			if(dataSources[i].getDataViewType() == 2 ||
					dataSources[i].getDataViewType() == 3){
				BusinessDataObject bdo = BDOUtil.getBDOFromName(h, dataSources[i].getDataViewId());
				if(bdo != null )
				return BDOUtil.fetchBDOFieldInfos(h, bdo);
			}
			if(dataSources[i].getDataViewType() == 4){
				DataDictionaryObject bdd = BDOUtil.getBDDFromName(h, dataSources[i].getDataViewId());
				if(bdd != null ){
					DataSource ds = bdd.getDataSource();
					if(ds == null) return null;
					if(ds.getDataViewType() == 2 ||
							ds.getDataViewType() == 3){
						BusinessDataObject bdo = BDOUtil.getBDOFromName(h, ds.getDataViewId());
						if(bdo != null )
						return BDOUtil.fetchBDOFieldInfos(h, bdo);
					}
				}
			}
			break;
		}
		return null;
	}

	public int getJoinMode() {
		return joinMode;
	}

	public void setJoinMode(int joinMode) {
		this.joinMode = joinMode;
	}

	public AggregationInfo getAggInfo() {
		return aggInfo;
	}

	public void setAggInfo(AggregationInfo aggInfo) {
		this.aggInfo = aggInfo;
	}

	/**
	 * 执行聚合
	 */
	public boolean execAggregate(Header header,String rawSql) {
		AggObject[] aggObjs = null;
		try {
            aggObjs = this.buildAggObjs(header,rawSql);
			if(aggObjs == null || aggObjs.length <= 0) {
				return false;
			}
            BdoAggregator bdoAggregator = new BdoAggregator();
            boolean success = false;
            for(int i = 0;i<aggObjs.length;i++){
                success = bdoAggregator.updateTable(aggObjs[i]);
            }
			// 保存修改的最近一次执行时间
			if(success){
				// The time is set before the update request is built, so the saved attributes
				// carry it.
				aggInfo.setLastExecTime(System.currentTimeMillis());
				UpdateDNObjectRequest updateRequest = new UpdateDNObjectRequest();
				updateRequest.setDnObjectType(Const.ID_OPERATIONOBJECT);
				updateRequest.setName(this.name);
				updateRequest.setAttributes(this);
				updateRequest.setExtraParams(new DNParameter[] {new DNParameter("needUpdateScheduler", "false")});
				DNServer.getService().updateDNObject(header, updateRequest);
				return true;
			}
			return false;
		}catch (SQLException e) {
			return false;
		}catch (DBPoolException e) {
			return false;
		}finally{
			try {
                if(aggObjs != null)
                {
                    for (int i = 0; i < aggObjs.length; i++) {
                        aggObjs[i].getBdoConnection().close();
                    }
                }
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 清除聚合临时表
	 */
	public boolean cleanAggTable(Header header){
		// Follows the same flow as execAggregate, but calls removeTable with an empty raw SQL and
		// saves nothing; the returned value is that of the last removeTable call.
		AggObject[] aggObjs = null;
		try {
            aggObjs = this.buildAggObjs(header,"");
			if(aggObjs == null || aggObjs.length <= 0) {
				return false;
			}
            BdoAggregator bdoAggregator = new BdoAggregator();
            boolean bResult = false;
            for(int i = 0;i<aggObjs.length;i++){
                bResult = bdoAggregator.removeTable(aggObjs[i]);
            }
            return bResult;
		}catch (SQLException e) {
			return false;
		}catch (DBPoolException e) {
			return false;
		}finally{
			try {
                if(aggObjs != null)
                {
                    for (int i = 0; i < aggObjs.length; i++) {
                        aggObjs[i].getBdoConnection().close();
                    }
                }
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}
    
    /**
     * 生成聚合临时表对象序列值
     */
    private AggObject[] buildAggObjs(Header header,String rawSql) throws SQLException, DBPoolException  {
        if (aggInfo == null)
            return null;

        ConnectionInfo connInfo = DBUtil.getConnectionInfo(header.getTargetVolume(), this
                .getConnectionId(header.getTargetVolume()), "0");

        if (connInfo == null)
            return null;

        // 获取Java数据库连接
        DNJDBCConnector conector = (DNJDBCConnector) DBConnPoolManager
                .getInstance().getConnection(
                        DBConnPoolManager.generateBusinessPoolKey(header
                                .getTargetVolume(), connInfo.getName()),
                        DBConnPoolManager.createBusinessPool(header.getTargetVolume(), connInfo), false);

        Volume volume = VolumePool.getInstance().getVolumeByName(
                header.getTargetVolume());

        AggregationTable[] aggTables = aggInfo.getAggTables();

        if (aggTables == null || aggTables.length <= 0)
            return null;

        ArrayList aggRules = new ArrayList();
        for (int i = 0; i < aggTables.length; i++) {
            AggregationTable aggTable = aggTables[i];

            if (!aggTable.isEnabled())
                continue;

            ArrayList selectClauseList = new ArrayList();
            ArrayList groupByClauseList = new ArrayList();

            // Entries are separated by || and each entry is bdoId|fieldName, so "D1|AMT||D1|AREA"
            // gives D1 with AMT and D1 with AREA. Empty entries are skipped.
            String[] selFields = aggTable.getAggFields().split("\\|\\|");
            if (selFields != null && selFields.length > 0) {
                for (int j = 0; j < selFields.length; j++) {
                    String selField = selFields[j];
                    if (selField == null || selField.length() == 0) {
                        continue;
                    }
                    String[] tmpField = selField.split("\\|");
                    if (tmpField != null && tmpField.length > 0) {
                        String bdoId = tmpField[0];
                        String fieldName = tmpField[1];

                        AggregationField aggField = aggTable.searchAggFieldByName(aggInfo
                                .getAggFields(), fieldName, bdoId);
                        // The source postfix is appended, matching the postfixed field names used
                        // throughout this class.
                        fieldName = fieldName + this.fetchDsFieldPostfix(header,bdoId);
                        BdoColumn col = null;
                        // A measure field is selected through its aggregate function with an alias
                        // from BDOUtil. Every other field is selected plainly and also listed in
                        // the group-by clause.
                        if (aggField != null && aggField.isMeasure()) {
                            col = new BdoColumn(fieldName, BDOUtil
                                    .fetchAggName(aggField.getAggType()), BDOUtil.fetchAggFieldAsName(aggField.getAggType(), fieldName));
                            selectClauseList.add(col);
                        } else {
                            col = new BdoColumn(fieldName, null, null);
                            selectClauseList.add(col);
                            groupByClauseList.add(fieldName);
                        }

                    }
                }
            }

            // Each enabled table yields exactly one rule; disabled tables yield none, and all
            // disabled gives an empty array, which makes both callers return false.
            AggRule aggRule = new AggRule(aggTable.getName(), selectClauseList,
                    groupByClauseList);

            aggRules.add(aggRule);
        }

        // The prefix, volume id, schedule scheme id and connection info go to the aggregator
        // through each object's extra map.
        String tablePrefix = Config.KNOWLEDGE_RELATED_TABLE_PREFIX;
        Connection con = conector.getCon();

        // 更新连接最后一次访问时间
        conector.setLastActiveTime(System.currentTimeMillis());

        // 传递额外参数
        ArrayList list = new ArrayList();
        // Each rule becomes its own AggObject holding that single rule; all of them share the same
        // connection and rawSql.
        for (int i = 0; aggRules != null && i < aggRules.size(); i++) {
            Map bdoExtraInfos = new HashMap();
            AggRule aggRule = (AggRule) aggRules.get(i);
            bdoExtraInfos.put("aggRules", new AggRule[] { aggRule });

            // 设置排程编号
            bdoExtraInfos.put("bdoScheduleLevel",
                    aggInfo.getSchedulerSchemeId());
            bdoExtraInfos.put("volumnID", volume.getId());
            bdoExtraInfos.put("tablePrefix", tablePrefix);

            // 传入数据库连接信息
            bdoExtraInfos.put("bdoConnectionInfo", BDOUtil
                    .getBdoConnInfo(conector, (JavaDbConnectionInfo) connInfo));

            list.add(new AggObject(this.name, rawSql, con,bdoExtraInfos));
        }
        return (AggObject[]) list.toArray(new AggObject[]{});
    }
	
	/**
	 * 是否有聚合项
	 */
	public boolean existAggregator(){
		// True only when aggInfo has at least one enabled table, which are the same tables
		// buildAggObjs turns into rules.
		if(aggInfo != null){
			AggregationTable[] aggTables = aggInfo.getAggTables();
			for (int i = 0; aggTables != null && i < aggTables.length; i++) {
				if(aggTables[i].isEnabled())
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 取出所有被相关的业务信息对象
	 */
	public DNObject[] fetchReferencedObjects(String volumeName) {
		// Returns null when dataSources is null. For each source it adds the object it reads from,
		// chosen by data view type: a file property looked up by connection id for types 0 and 1,
		// a business data object for 2 and 3, and a dictionary for 4. It then adds objects
		// referenced by each non-null field through fetchParamsReferencedBdo.
		if(dataSources == null) return null;
		List result = new ArrayList();
		for(int i = 0 ; i< dataSources.length;i++){
			DataSource ds = dataSources[i];
			//文件
			if(ds.getDataViewType() == 0 ||
				ds.getDataViewType() == 1){
				result.add(FilePropertyPool.getInstance().getFilePropertyByName(volumeName, ds.getConnectionId()));
			//业务表，视图
			}else if(ds.getDataViewType() == 2 ||
					ds.getDataViewType() == 3){
				result.add(BusinessDataObjectPool.getInstance().getBDVByName(volumeName, ds.getDataViewId()));
			//字典
			}else if(ds.getDataViewType() == 4){
				result.add(DataDictionaryObjectPool.getInstance().getBDDByName(volumeName, ds.getDataViewId()));
			}
			FieldInfo[] fields = ds.getFieldInfos();
			if(fields != null && fields.length > 0){
				for(int j = 0;j< fields.length;j++){
					if(fields[j] == null)
						continue;
					DNObject[] objs = fetchParamsReferencedBdo(volumeName, fields[j]);
					for(int k = 0; objs != null && k< objs.length;k++)
						result.add(objs[k]);
				}
			}
		}
		return (DNObject[])result.toArray(new DNObject[]{});
	}
    
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		OperationObject other = (OperationObject) obj;
		if (aggInfo == null) {
			if (other.aggInfo != null)
				return false;
		} else if (!aggInfo.equals(other.aggInfo))
			return false;
		if (!Arrays.equals(dataSources, other.dataSources))
			return false;
		if (joinMode != other.joinMode)
			return false;
		if (!Arrays.equals(tableJoins, other.tableJoins))
			return false;
		if (type != other.type)
			return false;
		return true;
	}
	
	/**
	 * Works like equals, but compares aggregation info and data sources with their mainCompare
	 * variants; joins, join mode and type still need exact equality.
	 */
	public boolean mainCompare(Object obj){
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		OperationObject other = (OperationObject) obj;
		if (aggInfo == null) {
			if (other.aggInfo != null)
				return false;
		} else if (!aggInfo.mainCompare(other.aggInfo))
			return false;
		if (!BDOUtil.mainCompareDSArray(dataSources,other.dataSources))
			return false;
		if (joinMode != other.joinMode)
			return false;
		if (!Arrays.equals(tableJoins, other.tableJoins))
			return false;
		if (type != other.type)
			return false;
		return true;
	}

}
