package com.valrerio.workflow.userimpl;

import com.valrerio.workflow.userintf.AbstractUserHelper;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.util.DataTable;
import com.valrerio.workflow.util.DbUtility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Every user query joins bm_yg with bm_yg_bm and keeps only rows whose NIAN matches the current
 * year, the organization year condition, so users and organizations are filtered on the same year.
 */
class UserHelper extends AbstractUserHelper {
	/**
	 * BH is qualified because both joined tables have it. The unqualified BM, ZG and GW must stay
	 * unique across the two tables, or the query fails as ambiguous.
	 */
	private static final String BASE_SQL = "SELECT bm_yg.BH, XM, BM, ZG, GW FROM bm_yg INNER JOIN bm_yg_bm ON bm_yg.BH = bm_yg_bm.BH";

	/**
	 * Check that an identifier is an integer literal.
	 * 
	 * @param id
	 *            identifier to check.
	 * @return the identifier.
	 */
	private static String numericId(String id) {
		// Ids are inserted unquoted into SQL, so only an optional minus sign followed by digits is
		// accepted. A null id passes and reaches the query as null.
		if (id != null && !id.matches("-?\\d+")) {
			throw new IllegalArgumentException("Invalid identifier: " + id);
		}
		return id;
	}

	/**
	 * Convert rows to user collection.
	 * 
	 * @param dt
	 *            rows to convert.
	 * @return user collection.
	 */
	private Collection<IUser> convert(List<Map<String, Object>> dt) {
		List<IUser> list = new ArrayList<IUser>(dt.size());
		for (Map<String, Object> row : dt) {
			list.add(new User(row));
		}
		return list;
	}

	/**
	 * Query users use SQL.
	 * 
	 * @param sql
	 *            query to execute.
	 * @return user collection.
	 */
	private Collection<IUser> convert(String sql) {
		DataTable table = DbUtility.executeSql("user", sql);
		return convert(table.getDatas());
	}

	/**
	 * Get the user information.
	 * 
	 * @param userId
	 *            User identifier.
	 * @return the first matching user.
	 */
	@Override
	public IUser getUser(String userId) {
		// bm_yg.BH is qualified here for the same reason as in the select list.
		String sql = MessageFormat.format("{0} WHERE bm_yg.BH = {1} AND {2}", BASE_SQL, numericId(userId), OrganizationHelper.calcYearSql());
		DataTable table = DbUtility.executeSql("user", sql);
		List<Map<String, Object>> rows = table.getDatas();
		// Returns null for an unknown id. If the join gives several rows for
		// one BH, only the first is used.
		if (rows.isEmpty()) {
			return null;
		}
		return new User(rows.get(0));
	}

	/**
	 * Get all organization users.
	 * 
	 * @param orgId
	 *            Organization identifier.
	 * @return IUser collection, empty if none.
	 */
	@Override
	public Collection<IUser> getOrgUsers(String orgId) {
		String sql = MessageFormat.format("{0} WHERE BM = {1} AND {2}", BASE_SQL, numericId(orgId), OrganizationHelper.calcYearSql());
		return convert(sql);
	}

	/**
	 * Get users of the specified role.
	 * 
	 * @param tenantId
	 *            Tenant identity.
	 * @param roleId
	 *            Role identifier.
	 * @return IUser collection, empty if none.
	 */
	@Override
	public Collection<IUser> getRoleUsers(String tenantId, String roleId) {
		// The tenant is ignored, so role membership spans all users.
		String sql = MessageFormat.format("{0} WHERE GW = {1} AND {2}", BASE_SQL, numericId(roleId), OrganizationHelper.calcYearSql());
		return convert(sql);
	}

	/**
	 * Get role users of the specified organization.
	 * 
	 * @param orgId
	 *            Organization identitfier.
	 * @param roleId
	 *            Role identifier.
	 * @return IUser collection, empty if none.
	 */
	@Override
	public Collection<IUser> getOrgRoleUsers(String orgId, String roleId) {
		// The placeholders are out of order on purpose: {3} is the role id and {2} the year
		// clause, matching the argument positions.
		String sql = MessageFormat.format("{0} WHERE BM = {1} AND GW = {3} AND {2}", BASE_SQL, numericId(orgId), OrganizationHelper.calcYearSql(),
				numericId(roleId));
		return convert(sql);
	}

	/**
	 * Get all users of the specified tenant.
	 * 
	 * @param tenantId
	 *            Tenant identity.
	 * @return IUser collection, empty if none.
	 */
	@Override
	public Collection<IUser> getAllUsers(String tenantId) {
		// The tenant is ignored, so this returns all users of the current year.
		String sql = MessageFormat.format("{0} WHERE {1}", BASE_SQL, OrganizationHelper.calcYearSql());
		return convert(sql);
	}

	/**
	 * Query users by user name.
	 * 
	 * @param name
	 *            User name filter.
	 * @param tenantId
	 *            Tenant identity.
	 * @return IUser collection, empty if none.
	 */
	@Override
	public Collection<IUser> queryName(String name, String tenantId) {
		// Quotes are doubled so the name stays inside the literal. A null name is compared as the
		// text 'null'.
		String escaped = name == null ? null : name.replace("'", "''");
		String sql = MessageFormat.format("{0} WHERE XM = ''{1}'' AND {2}", BASE_SQL, escaped, OrganizationHelper.calcYearSql());
		return convert(sql);
	}

	/**
	 * Get logon user by logon name.
	 * 
	 * @param logonName
	 *            User logon name.
	 * @param tenantId
	 *            Tenant identity.
	 * @return always null.
	 */
	@Override
	public IUser getLogonUser(String logonName, String tenantId) {
		// Logon by name is not supported here, so callers get null even though getLogonName
		// returns the name.
		return null;
	}

}
