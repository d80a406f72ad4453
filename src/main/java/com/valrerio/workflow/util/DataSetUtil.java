/*
 * Static helpers that query one table and return it as a DataTable. select4Table and
 * select4TableWithMap work the same way. Each builds a fresh DbContext from the config and binds
 * it to an EmptyDbDataSource. It then picks a TableSelector from an explicit field list, or from
 * the table name with an optional key, and runs trySelectRow with an optional filter and order
 * clause. The rows are read back from that data source's DataSet by table name. select4Sql runs
 * raw SQL through SqlSelector into a new DataSet instead. No state is kept between calls.
 */
package com.valrerio.workflow.util;

import com.valrerio.core.sys.RegNameList;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.creater.data.EmptyDbDataSource;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.data.SqlSelector;
import com.valrerio.creater.data.TableSelector;
import com.valrerio.creater.metadata.FieldItem;
import com.valrerio.workflow.common.DataFieldInfo;
import com.valrerio.workflow.common.DataTableScheme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DataSetUtil {

    /**
     * select查询，返回单表数据集
     * 
     * @param dbcxt
     *            数据库配置信息
     * @param tablename
     *            表名
     * @param primaryKey
     *            主键
     * @param selectfields
     *            字段名
     * @param conditionKey
     *            条件字段
     * @param conditionVal
     *            条件值
     * @return 表数据集
     */
    public static com.valrerio.creater.data.DataTable select4Table(DbContextConfig dbcxt, String tablename,
            String primaryKey, String selectfields, String conditionKey,
            Object conditionVal, String orderby) {
        // Every call makes its own context and data source, and the selector below fills epds, so
        // nothing is shared across calls.
        DbContext context = dbcxt.createDbContext();
        EmptyDbDataSource epds = new EmptyDbDataSource();
        epds.setContext(context);
        TableSelector selector = null;
        // Field names are split on commas as given, without trimming. The one equal to primaryKey,
        // ignoring case, is flagged as the key: with "ID,NAME" and key "id", ID gets true and NAME
        // gets false.
        if (StringUtils.isNotBlank(selectfields)) {
            RegNameList<DataFieldInfo> fieldlist = new RegNameList<DataFieldInfo>();
            String[] spli = selectfields.split(",");
            for (String s : spli) {
                DataFieldInfo field = null;
                if (s.equalsIgnoreCase(primaryKey)) {
                    field = new DataFieldInfo(s, true);
                } else {
                    field = new DataFieldInfo(s, false);
                }
                fieldlist.add(field);
            }
            DataTableScheme sche = new DataTableScheme(tablename, fieldlist);
            selector = new TableSelector(sche, epds);
        } else {
            // With no field list, the selector works from the table name alone, adding the key
            // only when one is non-blank.
            if (StringUtils.isNotBlank(primaryKey)) {
                selector = new TableSelector(tablename, primaryKey, epds);
            } else {
                selector = new TableSelector(tablename, epds);
            }
        }

        IParamBuilder builder = null;

        // A filter is built only when both a non-blank key and a non-null value are given;
        // otherwise the select runs unfiltered.
        if (StringUtils.isNotBlank(conditionKey) && conditionVal != null) {
            builder = ParamBuilder.createEqualSql(context, new FieldItem(conditionKey), conditionVal);
        }

        // There are four paths: filter plus order, filter only, order only, or neither. With no
        // filter, the order text follows "1=1 ", so an orderby of "ORDER BY NAME" yields the
        // condition "1=1 ORDER BY NAME".
        if (builder != null) {
            if (StringUtils.isNotBlank(orderby)) {
                selector.trySelectRow(builder, orderby);
            } else {
                selector.trySelectRow(builder);
            }
        } else {
            if (StringUtils.isNotBlank(orderby)) {
                selector.trySelectRow("1=1 " + orderby);
            } else {
                selector.trySelectRow();
            }
        }

        // The same tablename used to build the selector is the key for finding the filled table in
        // the data set.
        return epds.getDataSet().getTables().getItem(tablename);
    }

    /**
     * select查询，返回单表数据集
     * 
     * @param dbcxt
     *            数据库配置信息
     * @param tablename
     *            查询的表
     * @param primaryKey
     *            表主键
     * @param selectfields
     *            字段名
     * @param conditionMap
     *            条件
     * @return 表数据集
     */
    public static com.valrerio.creater.data.DataTable select4TableWithMap(DbContextConfig dbcxt, String tablename,
            String primaryKey, String selectfields, Map<String, Object> conditionMap,
            String orderby) {
        DbContext context = dbcxt.createDbContext();
        EmptyDbDataSource epds = new EmptyDbDataSource();
        epds.setContext(context);
        TableSelector selector = null;
        if (StringUtils.isNotBlank(selectfields)) {
            RegNameList<DataFieldInfo> fieldlist = new RegNameList<DataFieldInfo>();
            String[] spli = selectfields.split(",");
            for (String s : spli) {
                DataFieldInfo field = null;
                if (s.equalsIgnoreCase(primaryKey)) {
                    field = new DataFieldInfo(s, true);
                } else {
                    field = new DataFieldInfo(s, false);
                }
                fieldlist.add(field);
            }
            DataTableScheme sche = new DataTableScheme(tablename, fieldlist);
            selector = new TableSelector(sche, epds);
        } else {
            if (StringUtils.isNotBlank(primaryKey)) {
                selector = new TableSelector(tablename, primaryKey, epds);
            } else {
                selector = new TableSelector(tablename, epds);
            }
        }

        // conditionMap must not be null, because its key set is iterated directly. Each entry
        // becomes one equality builder, and null values are passed on as they are, unlike
        // select4Table, which drops a null value.
        List<IParamBuilder> params = new ArrayList<IParamBuilder>();
        Iterator<String> it = conditionMap.keySet().iterator();
        while (it.hasNext()) {
            String conditionKey = it.next();
            IParamBuilder tempbuilder = ParamBuilder.createEqualSql(context, new FieldItem(
                    conditionKey), conditionMap.get(conditionKey));
            params.add(tempbuilder);
        }

        // The per-entry builders are merged into one. A null result falls back to the same
        // order-only or unfiltered paths as select4Table.
        IParamBuilder builder = ParamBuilder.createParamBuilder(params);

        if (builder != null) {
            if (StringUtils.isNotBlank(orderby)) {
                selector.trySelectRow(builder, orderby);
            } else {
                selector.trySelectRow(builder);
            }
        } else {
            if (StringUtils.isNotBlank(orderby)) {
                selector.trySelectRow("1=1 " + orderby);
            } else {
                selector.trySelectRow();
            }
        }

        return epds.getDataSet().getTables().getItem(tablename);
    }

    /**
     * select查询，返回单表数据集（返回的结构可能和配置的表结构不一样）
     * 
     * @param dbcxt
     *            数据库配置信息
     * @param tablename
     *            表名
     * @param selectSql
     *            sql语句
     * @return 表数据集
     */
    public static com.valrerio.creater.data.DataTable select4Sql(DbContextConfig dbcxt, String tablename, String selectSql) {
        // The columns returned follow selectSql, not any configured table layout. They are stored
        // in the new DataSet under tablename, which is also the key used to read them back.
        DbContext context = dbcxt.createDbContext();
        DataSet ds = new DataSet();
        SqlSelector select = new SqlSelector(context, ds);
        select.select(tablename, selectSql);

        return ds.getTables().getItem(tablename);
    }
}
