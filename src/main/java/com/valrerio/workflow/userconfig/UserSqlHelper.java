/*
 * Looks up users by running SQL built from one configured set of statements against the inherited
 * database config, then turns the returned table into users through the inherited create methods.
 * The id, org, name, logon and tenant lookups hand a column from the user map and the argument to
 * SqlHelperConfig. The two role lookups instead fill numbered MessageFormat placeholders in their
 * configured statements with escaped arguments.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DataTable;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.util.DataSetUtil;

import java.util.Collection;

class UserSqlHelper extends BaseUserHelper{

	private UserSqlHelperConfigItem userSql;
	
	public UserSqlHelper(UserMap userMap,UserSqlHelperConfigItem userSql){
		super(userMap);
		this.userSql = userSql;
	}

	/**
	 * Doubles each backslash and then each single quote, so O'Brien becomes O''Brien; null is
	 * returned unchanged.
	 */
	private static String escapeLiteral(String value){
		if(value == null) return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	@Override
	public IUser getUser(String userId) {
		String sql = SqlHelperConfig.getSql(userSql.getIdSql(),userSql.getBaseSql(),getUserMap().getId().getContent(), userId);
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), "USER"+userId, sql);
		return this.createUser(table);
	}

	@Override
	public Collection<IUser> getOrgUsers(String orgId) {
		String sql = SqlHelperConfig.getSql(userSql.getOrgUsersSql(),userSql.getBaseSql(),getUserMap().getMainOrgId().getContent(), orgId);
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), "USER"+orgId, sql);
		return this.createUsers(table);
	}

	@Override
	public Collection<IUser> getRoleUsers(String tenantId,String roleId) {
		// roleId fills {0} and tenantId fills {1}, so the configured statement must use that
		// order.
		String sql = java.text.MessageFormat.format(userSql.getRoleUsersSql(),escapeLiteral(roleId),escapeLiteral(tenantId));
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), "USER"+tenantId+"-"+roleId, sql);
		return this.createUsers(table);
	}

	@Override
	public Collection<IUser> getOrgRoleUsers(String orgId, String roleId) {
		// Here orgId is {0} and roleId is {1}, the reverse of the role-only order above.
		String sql = java.text.MessageFormat.format(userSql.getOrgRoleUsersSql(), escapeLiteral(orgId),escapeLiteral(roleId));
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), "USER"+orgId+"-"+roleId, sql);
		return this.createUsers(table);
	}

	@Override
	public Collection<IUser> getAllUsers(String tenantId) {
		// Unlike the other lookups, this passes the tenant field object itself rather than its
		// content.
		String sql = SqlHelperConfig.getBaseSql(userSql,getUserMap().getTenantId(), tenantId);
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), "USER"+tenantId, sql);
		return this.createUsers(table);
	}

	@Override
	public Collection<IUser> queryName(String name,String tenantId) {
		String sql = SqlHelperConfig.getSql(userSql.getNameSql(),userSql.getBaseSql(),getUserMap().getName().getContent(),name, getUserMap().getTenantId(), tenantId);
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), "USER"+name+"-"+tenantId, sql);
		return this.createUsers(table);
	}

	@Override
	public IUser getLogonUser(String logonName, String tenantId) {

		String sql = SqlHelperConfig.getSql(userSql.getLogonUserSql(),userSql.getBaseSql(),getUserMap().getLogonName().getContent(),logonName, getUserMap().getTenantId(), tenantId);
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), "USER"+logonName+"-"+tenantId, sql);
		int count = table.getRows().size();
		// Zero rows and duplicate matches both give null, so only a unique logon resolves to a
		// user.
		if(count!= 1) return null;
		return this.createUser(table);
	}
}
