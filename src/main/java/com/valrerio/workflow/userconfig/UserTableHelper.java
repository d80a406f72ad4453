/*
 * Looks up users in one configured table and turns the returned DataTable into IUser objects
 * through the base class. Queries are built from the column mappings in UserMap and the table
 * settings in TableNameConfig. The constructor fixes the escape format, the tenant mapping and the
 * select list once, and every query reuses them. Tenant filtering is conditional: a tenant-aware
 * lookup adds a tenant-column condition only when the tenant mapping's content type is Field, and
 * otherwise ignores tenantId. Role lookups nest a subquery over the user-role relation table.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DataTable;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.util.DataSetUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class UserTableHelper extends BaseUserHelper{

	private TableNameConfig tableName;
	
	private MapField tenant;
	
	private String escapeFormat;
	
	private String selectFields;
	
	public UserTableHelper(UserMap userMap,TableNameConfig tableName){
		super(userMap);
		escapeFormat = tableName.getEscapeFormat();
		this.tableName = tableName;
		this.tenant=userMap.getTenantId();
		// The select list is computed once here, so it reflects the mappings at construction time
		// and every query shares it.
		selectFields = userMap.getSelectFields(escapeFormat);
	}
	
	/**
	 * In MessageFormat a doubled quote is a literal quote, so for role "r1" the result ends WHERE
	 * <role column> = 'r1'. The column names pass through getEscapeField, while the relation table
	 * name is inserted as given.
	 */
	public static String getRoleUserSql(String escapeFormat,String roleId,UserRoleRelationConfigItem relation){
		
		String sql = java.text.MessageFormat.format("SELECT {0} FROM {1} WHERE {2} = ''{3}''",
				TableNameConfig.getEscapeField(escapeFormat,relation.getUserFieldName()), 
				relation.getTableName(), 
				TableNameConfig.getEscapeField(escapeFormat,relation.getRoleFieldName()), 
				escapeLiteral(roleId));		
		return sql;
	}

	/**
	 * Doubles backslashes and single quotes so the value stays inside its quoted literal: O'Brien
	 * becomes O''Brien and a\b becomes a\\b. A null input returns null.
	 */
	private static String escapeLiteral(String value){
		if(value == null) return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	@Override
	public final IUser getUser(String userId) {
		// Passes the id column as the filter column with userId as its value; createUser then
		// builds the user from the resulting table.
		DataTable table = DataSetUtil.select4Table(getDbConfig(), tableName.getUserTableName(), getUserMap().getId().getContent(),this.selectFields, getUserMap().getId().getContent(), userId, null);
		return this.createUser(table);
	}

	@Override
	public final Collection<IUser> getOrgUsers(String orgId) {
		// Same as getUser, but the filter is the main-org column equal to orgId. No tenant
		// condition is added.
		DataTable table = DataSetUtil.select4Table(getDbConfig(), tableName.getUserTableName(), getUserMap().getId().getContent(),this.selectFields, getUserMap().getMainOrgId().getContent(), orgId, null);
		return this.createUsers(table);
	}

	@Override
	public final Collection<IUser> getRoleUsers(String tenantId,String roleId) {
		String sql="";
		//tenant 是字段
		if(tenant.getContentType().equals(ContentType.Field))
		{
			// With a tenant field, role r1 and tenant t1 give <base select> WHERE <id> IN (SELECT
			// <user col> FROM <relation table> WHERE <role col> = 'r1') AND <tenant col> = 't1'.
			sql = java.text.MessageFormat.format("{0} WHERE {1} IN ({2}) AND {3} = ''{4}''",
					TableNameConfig.getBaseSql(this.tableName.getUserTableName(), this.selectFields),
					TableNameConfig.getEscapeField(escapeFormat,getUserMap().getId().getContent()),
					getRoleUserSql(escapeFormat, roleId, this.tableName.getUserRoleRelation()),
					TableNameConfig.getEscapeField(escapeFormat,getUserMap().getTenantId().getContent()),
					escapeLiteral(tenantId));
		}
		else
		{
			// Without a tenant field, tenantId is unused and only the role subquery restricts the
			// rows.
			sql = java.text.MessageFormat.format("{0} WHERE {1} IN ({2}) ",
					TableNameConfig.getBaseSql(this.tableName.getUserTableName(), this.selectFields),
					TableNameConfig.getEscapeField(escapeFormat,getUserMap().getId().getContent()),
					getRoleUserSql(escapeFormat, roleId, this.tableName.getUserRoleRelation()));
		}
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), this.tableName.getUserTableName(), sql);
		return this.createUsers(table);
	}

	@Override
	public final Collection<IUser> getOrgRoleUsers(String orgId, String roleId) {
		
			// Both conditions must hold: the main org equals orgId, and the id appears in the role
			// subquery. No tenant condition is added.
			String sql = java.text.MessageFormat.format("{0} WHERE ({1} = ''{2}'') AND ({3} IN ({4}))", 
					TableNameConfig.getBaseSql(this.tableName.getUserTableName(), this.selectFields),
					TableNameConfig.getEscapeField(escapeFormat,getUserMap().getMainOrgId().getContent()),
					escapeLiteral(orgId),TableNameConfig.getEscapeField(escapeFormat,getUserMap().getId().getContent()),
					getRoleUserSql(escapeFormat,roleId, this.tableName.getUserRoleRelation()));
	
			DataTable table = DataSetUtil.select4Sql(getDbConfig(), this.tableName.getUserTableName(), sql);
			return this.createUsers(table);
	}

	@Override
	public final Collection<IUser> getAllUsers(String tenantId) {
		DataTable table=null;
		//tenant 是字段
		if(tenant.getContentType().equals(ContentType.Field))
		{
			
			 // With a tenant field, the tenant column is the filter and tenantId is its value. The
			 // else branch passes null for both the filter column and the value.
			 table = DataSetUtil.select4Table(getDbConfig(), this.tableName.getUserTableName(), getUserMap().getId().getContent(), selectFields, getUserMap().getTenantId().getContent(), tenantId, null);
		}
		else
		{
			table = DataSetUtil.select4Table(getDbConfig(), this.tableName.getUserTableName(), getUserMap().getId().getContent(), selectFields, null, null, null);
		}
		return this.createUsers(table);
	}

	@Override
	public final Collection<IUser> queryName(String name,String tenantId) {
		// The map goes from column name to required value. The name column always gets an entry,
		// and the tenant column gets one only when the tenant mapping is a field.
		Map<String,Object> conditions = new HashMap<String,Object>();
		conditions.put(getUserMap().getName().getContent(), name);
		if(tenant.getContentType().equals(ContentType.Field))
		{
			conditions.put(tenant.getContent(), tenantId);
		}
		DataTable table = DataSetUtil.select4TableWithMap(getDbConfig(), this.tableName.getUserTableName(), getUserMap().getId().getContent(), this.selectFields, conditions, null);
		return this.createUsers(table);
	}

	@Override
	public IUser getLogonUser(String logonName, String tenantId) {
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put(getUserMap().getLogonName().getContent(),logonName);
		if (tenant.getContentType().equals(ContentType.Field)) 
		{
			conditions.put(tenant.getContent(), tenantId);
		}
		// A logon-name match counts only if exactly one row comes back. Zero rows or several rows
		// fall through to the mobile lookup below.
		DataTable table = DataSetUtil.select4TableWithMap(getDbConfig(),
				this.tableName.getUserTableName(), getUserMap().getId()
						.getContent(), this.selectFields, conditions, null);
		//登录名未唯一匹配时，按手机号查找
		if (table.getRows().size() != 1) 
		{
			// The same input is retried against the mobile column under the same tenant rule,
			// which covers a user who enters a phone number instead of a logon name. If this also
			// fails to return exactly one row, the method returns null.
			Map<String, Object> Tconditions = new HashMap<String, Object>();
			Tconditions.put(getUserMap().getMobile().getContent(), logonName);
			if (tenant.getContentType().equals(ContentType.Field)) 
			{
				Tconditions.put(tenant.getContent(), tenantId);
			}
			table= DataSetUtil.select4TableWithMap(getDbConfig(),this.tableName.getUserTableName(), getUserMap().getId()
					.getContent(), this.selectFields, Tconditions, null);
			if(table.getRows().size()!=1)
			{
				return null;
			}		
		}
		// Reached only with exactly one row, from whichever lookup matched first.
		return this.createUser(table);
	}	
}
