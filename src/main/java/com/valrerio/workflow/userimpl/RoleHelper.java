package com.valrerio.workflow.userimpl;

import com.valrerio.workflow.userintf.AbstractRoleHelper;
import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.util.DataTable;
import com.valrerio.workflow.util.DbUtility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class RoleHelper extends AbstractRoleHelper {
	/**
	 * Unlike organizations and users, roles are not filtered by year.
	 */
	private static final String BASE_SQL = "SELECT BM, MC FROM bm_yg_gw";

	/**
	 * Check that an identifier is an integer literal.
	 * 
	 * @param id
	 *            identifier to check.
	 * @return the identifier.
	 */
	private static String numericId(String id) {
		// Only an optional minus sign followed by digits may pass, because the id is placed
		// unquoted in SQL. A null id passes through and reaches the query as the text null.
		if (id != null && !id.matches("-?\\d+")) {
			throw new IllegalArgumentException("Invalid identifier: " + id);
		}
		return id;
	}
	
	/**
	 * Get the specified role.
	 * 
	 * @param roleId
	 *            Role identifier.
	 * @return the first matching role.
	 */
	@Override
	public IRole getRole(String roleId) {
		String sql = MessageFormat.format("{0} WHERE BM = {1}", BASE_SQL, numericId(roleId));
		DataTable table = DbUtility.executeSql("user", sql);
		// Returns null when no role matches, and uses only the first row when
		// several do.
		if (table.getDatas().isEmpty()) {
			return null;
		}
		return new Role(table.getDatas().get(0));
	}

	/**
	 * Convert rows to role collection.
	 * 
	 * @param dt
	 *            rows to convert.
	 * @return role collection.
	 */
	private Collection<IRole> convert(List<Map<String,Object>> dt) {
		List<IRole> list = new ArrayList<IRole>(dt.size());
		for (Map<String,Object> row : dt) {
			list.add(new Role(row));
		}
		return list;
	}
	
	/**
	 * Query roles use SQL.
	 * 
	 * @param sql
	 *            query to execute.
	 * @return role collection.
	 */
	private Collection<IRole> convert(String sql) {
		DataTable table = DbUtility.executeSql("user", sql);
		return convert(table.getDatas());
	}

	/**
	 * Get all roles.
	 * 
	 * @param tenantId
	 *            Tenant identity.
	 * @return Collection of IRole.
	 */
	@Override
	public Collection<IRole> getRoles(String tenantId) {
		// The tenant is ignored, so this returns every row of bm_yg_gw.
		return convert(BASE_SQL);
	}

	/**
	 * Query role collection use name filter.
	 * 
	 * @param name
	 *            name filter.
	 * @param tenantId
	 *            Tenant identity.
	 * @return Collection of IRole.
	 */
	@Override
	public Collection<IRole> queryName(String name, String tenantId) {
		// Single quotes are doubled so the name cannot end the SQL literal. The doubled quotes in
		// the pattern below produce literal quotes.
		String escaped = name == null ? null : name.replace("'", "''");
		String sql = MessageFormat.format("{0} WHERE MC = ''{1}''", BASE_SQL, escaped);
		return convert(sql);
	}

	/**
	 * Get roles of the specified user.
	 * 
	 * @param userId
	 *            User identifier
	 * @return always null.
	 */
	@Override
	public Collection<IRole> getUserRoles(String userId) {
		// Callers must handle null here; user roles come from User.getRoles instead.
		return null;
	}

}
