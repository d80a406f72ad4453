/*
 * Represents one role row, with BM as identifier and MC as name, and no tenant. It looks up its
 * users through UserManagerHelper by identifier.
 */
package com.valrerio.workflow.userimpl;

import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;

class Role implements IRole {
	private String id;
	private String name;

	/**
	 * Built from a query row keyed by column name; a missing BM or MC entry makes toString throw
	 * NullPointerException.
	 */
	public Role(Map<String,Object> map) {
		id = map.get("BM").toString();
		name = map.get("MC").toString();
	}
	/**
	 * Constructor.
	 * 
	 * @param row
	 *            current row of the role table.
	 * @throws SQLException
	 */
	public Role(CachedRowSet row) throws SQLException {
		id = Integer.toString(row.getInt("BM"));
		name = row.getString("MC");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Collection<IUser> getUsers() {
		// Passes the null tenant from getTenantId along with this identifier.
		return UserManagerHelper.getRoleUsers(getTenantId(), id);
	}

	@Override
	public String getTenantId() {
		return null;
	}

}
