/*
 * Loads workflow users from a configured user table and builds each one as a YearUser that reads
 * its main organization and manager from year-scoped tables. Single lookups go through
 * DataSetUtil. Organization and role queries open a fresh DbContext, let a TableSelector fill an
 * EmptyDbDataSource using an id IN (subquery) filter, then read the table back by its configured
 * name. Each query path ends in createUsers or createUser(table), which map rows through
 * ObjectUtil.reflectParse using the shared userMap. The tenant mapping decides per query whether a
 * tenant column condition is added, and the year flag decides whether organization membership is
 * limited to the current calendar year.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.EmptyDbDataSource;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.data.TableSelector;
import com.valrerio.workflow.userintf.AbstractUserHelper;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.util.DataSetUtil;
import com.valrerio.workflow.util.ObjectUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 类描述：用户配置帮助类
 */
public class UserYearTableHelper extends AbstractUserHelper {
    /**
     * Column mapping for the user table; its id, name, logon name, mobile and tenant entries drive
     * every query and the reflection mapping.
     */
    private UserMap userMap;
    /**
     * Tenant mapping cached from userMap. When its content type is Field the tenant id becomes a
     * column filter; for any other type no tenant condition is added.
     */
    private MapField tenant;
    private UserTableConfigItem userConfig;
    private UserOrgRelationConfigItem userOrg;

    /**
     * When true, organization membership subqueries also require the relation's year column to
     * equal the current calendar year.
     */
    private boolean useYearField;
    private String escapeFormat;
    /**
     * Escaped select list computed once here and reused by every query.
     */
    private String selectFields;

    public UserYearTableHelper(String escapeFormat, UserMap userMap, UserTableConfigItem userConfig, UserOrgRelationConfigItem userOrg, boolean useYearField) {
        this.escapeFormat = escapeFormat;
        this.userMap = userMap;
        this.tenant = userMap.getTenantId();
        this.userConfig = userConfig;
        this.userOrg = userOrg;

        this.useYearField = useYearField;
        this.selectFields = userMap.getSelectFields(escapeFormat);
    }

    /**
     * Builds the subquery that returns the user ids linked to orgId in the relation table.
     * MessageFormat turns '' into a single quote, and escapeSql doubles quotes inside the id, so
     * orgId O'1 becomes the literal 'O''1'. The year is passed as a string because MessageFormat
     * would format an Integer with digit grouping (12345 as 12,345) and break the SQL. The table
     * name goes in without the escape format.
     */
    private static String getOrgUserSql(String escapeFormat, String orgId, UserOrgRelationConfigItem relation, boolean useYearField) {
        String sql = null;
        if (useYearField) {
            // Read on every call, so the filter follows the calendar year at query time in the
            // default time zone.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            sql = MessageFormat.format("SELECT {0} FROM {1} WHERE ({2} = ''{3}'') AND ({4} ={5})",
                TableNameConfig.getEscapeField(escapeFormat, relation.getUserIdFieldName()), relation.getTableName(),
                TableNameConfig.getEscapeField(escapeFormat, relation.getOrgIdFieldName()), StringEscapeUtils.escapeSql(orgId),
                TableNameConfig.getEscapeField(escapeFormat, relation.getYearFieldName()), Integer.toString(year));
        } else {
            sql = MessageFormat.format("SELECT {0} FROM {1} WHERE ({2} = ''{3}'')",
                TableNameConfig.getEscapeField(escapeFormat, relation.getUserIdFieldName()), relation.getTableName(),
                TableNameConfig.getEscapeField(escapeFormat, relation.getOrgIdFieldName()), StringEscapeUtils.escapeSql(orgId));
        }
        return sql;
    }

    /**
     * Builds one YearUser from a row: reflectParse fills its fields according to userMap. A Static
     * tenant mapping then sets the tenant id to the configured constant, so every user built here
     * carries that fixed tenant.
     */
    protected final IUser createUser(DataTable table, DataRow row) {
        YearUser user = new YearUser(escapeFormat, userMap, userConfig.getSuperVistor(), userOrg, useYearField);
        user = ObjectUtil.reflectParse(user, userMap, table, row);
        if (userMap.getTenantId().getContentType().equals(ContentType.Static)) {
            user.setTenantId(userMap.getTenantId().getContent());
        }
        return user;
    }

    /**
     * Creates one user per row in row order; a table with no rows yields an empty list, not null.
     */
    protected final Collection<IUser> createUsers(DataTable table) {
        Collection<IUser> result = new ArrayList<IUser>();
        for (DataRow row : table.getRows()) {
            IUser org = createUser(table, row);
            result.add(org);
        }
        return result;
    }

    /**
     * Returns null for a null or empty table; when several rows are present, only the first is
     * used.
     */
    protected final IUser createUser(DataTable table) {
        if (null != table && table.getRows().size() > 0) {
            return createUser(table, table.getRows().getItem(0));
        }
        return null;
    }

    @Override
    public IUser getUser(String userId) {
        // A blank id returns null without touching the database.
        if (StringUtils.isBlank(userId)) {
            return null;
        }
        // Passes the id column and userId as the column/value pair, the same slot getAllUsers uses
        // for its tenant filter; no tenant condition is applied here.
        DataTable table = DataSetUtil.select4Table(getDbConfig(), userConfig.getTableName(),
            userMap.getId().getContent(), selectFields, userMap.getId().getContent(), userId, null);
        return createUser(table);
    }

    @Override
    public Collection<IUser> getOrgUsers(String orgId) {
        // Each call uses a new context and an empty data source. The selector below loads rows
        // into this source's data set, which is then read back under the user table name.
        DbContext context = getDbConfig().createDbContext();
        EmptyDbDataSource source = new EmptyDbDataSource();
        source.setContext(context);

        TableSelector selector = new TableSelector(userConfig.getTableName(), userMap.getId().getContent(),
            selectFields, source);
        // The fragment handed to the selector is id IN (organization subquery), using the
        // current-year form when useYearField is set. No tenant condition is added here.
        String sql = MessageFormat.format(" {0} IN ({1})",
            TableNameConfig.getEscapeField(escapeFormat, userMap.getId().getContent()),
            getOrgUserSql(escapeFormat, orgId, userOrg, useYearField));

        IParamBuilder builder = ParamBuilder.createSql(sql);
        selector.trySelectRow(builder);
        // Reads the result table under the same configured name the selector was constructed with.
        return createUsers(source.getDataSet().getTables().getItem(userConfig.getTableName()));
    }

    @Override
    public Collection<IUser> getRoleUsers(String tenantId, String roleId) {
        DbContext context = getDbConfig().createDbContext();
        EmptyDbDataSource source = new EmptyDbDataSource();
        source.setContext(context);

        TableSelector selector = new TableSelector(userConfig.getTableName(), userMap.getId().getContent(),
            selectFields, source);
        String sql = "";
        //如果字段则增加条件其他不用增加租户ID条件
        if (tenant.getContentType().equals(ContentType.Field)) {
            // With a tenant column this yields id IN (role subquery) AND tenant = 'escaped
            // tenantId'. The role subquery comes from UserTableHelper and receives no year flag.
            sql = MessageFormat.format(" {0} IN ({1}) AND {2} = ''{3}''",
                TableNameConfig.getEscapeField(escapeFormat, userMap.getId().getContent()),
                UserTableHelper.getRoleUserSql(escapeFormat, roleId, userConfig.getUserRoleRelation()),
                TableNameConfig.getEscapeField(escapeFormat, userMap.getTenantId().getContent()), StringEscapeUtils.escapeSql(tenantId));
        } else {
            sql = MessageFormat.format(" {0} IN ({1})",
                TableNameConfig.getEscapeField(escapeFormat, userMap.getId().getContent()),
                UserTableHelper.getRoleUserSql(escapeFormat, roleId, userConfig.getUserRoleRelation()));
        }
        IParamBuilder builder = ParamBuilder.createSql(sql);
        selector.trySelectRow(builder);
        return createUsers(source.getDataSet().getTables().getItem(userConfig.getTableName()));
    }

    @Override
    public Collection<IUser> getOrgRoleUsers(String orgId, String roleId) {
        DbContext context = getDbConfig().createDbContext();
        EmptyDbDataSource source = new EmptyDbDataSource();
        source.setContext(context);

        TableSelector selector = new TableSelector(userConfig.getTableName(), userMap.getId().getContent(),
            selectFields, source);
        // Placeholder {0} appears twice, so a user is returned only when its id passes both
        // subqueries: a member of the organization (year-limited when configured) who also holds
        // the role. No tenant filter is applied.
        String sql = MessageFormat.format("({0} IN ({1})) AND ({0} IN ({2}))",
            TableNameConfig.getEscapeField(escapeFormat, userMap.getId().getContent()),
            getOrgUserSql(escapeFormat, orgId, userOrg, useYearField),
            UserTableHelper.getRoleUserSql(escapeFormat, roleId, userConfig.getUserRoleRelation()));
        IParamBuilder builder = ParamBuilder.createSql(sql);
        selector.trySelectRow(builder);
        return createUsers(source.getDataSet().getTables().getItem(userConfig.getTableName()));
    }

    @Override
    public Collection<IUser> getAllUsers(String tenantId) {
        DataTable table = null;
        // A tenant column limits the result to tenantId; any other tenant mapping returns every
        // row of the user table.
        if (tenant.getContentType().equals(ContentType.Field)) {
            table = DataSetUtil.select4Table(getDbConfig(), userConfig.getTableName(), userMap.getId().getContent(), selectFields,
                    userMap.getTenantId().getContent(), tenantId, null);
        } else {
            table = DataSetUtil.select4Table(getDbConfig(), userConfig.getTableName(), userMap.getId().getContent(), selectFields,
                    null, null, null);
        }

        return createUsers(table);
    }

    @Override
    public Collection<IUser> queryName(String name, String tenantId) {
        Map<String, Object> conditions = new HashMap<>();
        // The name is passed as the value for the mapped name column.
        conditions.put(userMap.getName().getContent(), name);
        //如果字段则增加条件其他不用增加租户ID条件
        if (tenant.getContentType().equals(ContentType.Field)) {
            conditions.put(tenant.getContent(), tenantId);
        }
        DataTable table = DataSetUtil.select4TableWithMap(getDbConfig(), userConfig.getTableName(), userMap.getId().getContent(),
                selectFields, conditions, null);
        return createUsers(table);
    }

    @Override
    public IUser getLogonUser(String logonName, String tenantId) {
        Map<String, Object> conditions = new HashMap<>();
        conditions.put(userMap.getLogonName().getContent(), logonName);
        //如果字段则增加条件其他不用增加租户ID条件
        if (tenant.getContentType().equals(ContentType.Field)) {
            conditions.put(tenant.getContent(), tenantId);
        }

        DataTable table = DataSetUtil.select4TableWithMap(getDbConfig(), userConfig.getTableName(), userMap.getId().getContent(),
                selectFields, conditions, null);
        // When the logon name matches zero rows or more than one row, the lookup is retried with
        // logonName treated as a mobile number.
        if (table.getRows().size() != 1) {
            Map<String, Object> Tconditions = new HashMap<>();
            Tconditions.put(userMap.getMobile().getContent(), logonName);
            //如果字段则增加条件其他不用增加租户ID条件
            if (tenant.getContentType().equals(ContentType.Field)) {
                Tconditions.put(tenant.getContent(), tenantId);
            }
            table = DataSetUtil.select4TableWithMap(getDbConfig(), userConfig.getTableName(), userMap.getId().getContent(),
                    selectFields, Tconditions, null);
            // Still not exactly one row, for example two users sharing a mobile, gives null rather
            // than picking one.
            if (table.getRows().size() != 1) {
                return null;
            }
        }
        // The table holds exactly one row here, from whichever lookup succeeded.
        return createUser(table);
    }

}
