/*
 * Represents one user row, built from BH as identifier, XM as name, BM as main organization, GW as
 * role and ZG as manager. Organization, role and manager objects are not stored; each getter
 * fetches them through UserManagerHelper from the stored identifiers, passing the null tenant.
 * Logon name and work number reuse the name and identifier, and e-mail, mobile and password are
 * never set.
 */
package com.valrerio.workflow.userimpl;

import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;
import com.valrerio.core.data.DbNull;
import com.google.common.base.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;

class User implements IUser {
	private String id;
	private String name;
	private String orgId;
	private String roleId;
	private String managerId;

	/**
	 * BH, XM and BM must be present, or toString throws NullPointerException. GW and ZG may hold
	 * DbNull.value for an SQL NULL, which is kept as a null role or manager identifier.
	 */
	public User(Map<String, Object> map) {
		id = map.get("BH").toString();
		name = map.get("XM").toString();
		orgId = map.get("BM").toString();
		Object object;
		object = map.get("GW");
		roleId = (object == DbNull.value ? null : object.toString());
		object = map.get("ZG");
		managerId = object == DbNull.value ? null : object.toString();
	}

	/**
	 * Constructor.
	 * 
	 * @param row
	 *            current row of the user query.
	 * @throws SQLException
	 */
	public User(CachedRowSet row) throws SQLException {
		int tmp;

		id = Integer.toString(row.getInt("BH"));
		name = row.getString("XM");
		orgId = Integer.toString(row.getInt("BM"));
		// getInt returns 0 for SQL NULL, so wasNull is checked after each read. Without that check
		// a NULL GW would turn into role "0" instead of null.
		tmp = row.getInt("GW");
		if (!row.wasNull()) {
			roleId = Integer.toString(tmp);
		}
		tmp = row.getInt("ZG");
		if (!row.wasNull()) {
			managerId = Integer.toString(tmp);
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The display name doubles as the logon name.
	 */
	@Override
	public String getLogonName() {
		return name;
	}

	/**
	 * The identifier doubles as the work number.
	 */
	@Override
	public String getWorkNo() {
		return id;
	}

	@Override
	public String getEMail() {
		return null;
	}

	@Override
	public String getMobile() {
		return null;
	}

	@Override
	public boolean hasSideline() {
		return false;
	}

	@Override
	public String getMainOrgId() {
		return orgId;
	}

	@Override
	public IOrganization getMainOrg() {
		return UserManagerHelper.getOrganization(getTenantId(), orgId);
	}

	@Override
	public String getPassword() {
		return null;
	}

	@Override
	public String getTenantId() {
		return null;
	}

	/**
	 * Get all organizations of the user.
	 * 
	 * @param includeMain
	 *            Include main organization or not.
	 * @return IOrganization collection holding only the main organization.
	 */
	@Override
	public Collection<IOrganization> getAllOrgs(boolean includeMain) {
		// includeMain is not used. The list always has exactly one element: whatever getMainOrg
		// returns.
		IOrganization org = getMainOrg();
		List<IOrganization> list = new ArrayList<IOrganization>(1);
		list.add(org);
		return list;
	}

	@Override
	public Collection<IRole> getRoles() {
		// Returns null rather than an empty collection when the user has no role.
		if (roleId == null)
			return null;

		IRole role = UserManagerHelper.getRole(getTenantId(), roleId);
		List<IRole> list = new ArrayList<IRole>(1);
		list.add(role);
		return list;
	}

	/**
	 * Manager user identifier, null if no manager.
	 */
	@Override
	public String getManagerId() {
		return managerId;
	}

	/**
	 * The direct manager of the user, null if no manager.
	 */
	@Override
	public IUser getManager() {
		// An empty manager identifier is treated like null, as having no manager.
		return Strings.isNullOrEmpty(managerId) ? null : UserManagerHelper.getUser(getTenantId(), managerId);
	}

}
