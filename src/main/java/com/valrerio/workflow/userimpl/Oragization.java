/*
 * Represents one organization row, taking BM as both its identifier and its code and MC as its
 * name. It reports no parent, no children and no tenant, and fetches its users through
 * UserManagerHelper by its identifier.
 */
package com.valrerio.workflow.userimpl;

import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;

class Oragization implements IOrganization {
	private String id;
	private String name;

	/**
	 * Built from a query row keyed by column name; a missing BM or MC entry makes toString throw
	 * NullPointerException.
	 */
	public Oragization(Map<String,Object> map) {
		id = map.get("BM").toString();
		name = map.get("MC").toString();
	}

	/**
	 * Constructor.
	 * 
	 * @param row
	 *            current row of the organization table.
	 * @throws SQLException
	 */
	public Oragization(CachedRowSet row) throws SQLException {
		// BM is read as an integer and turned back into text, so a stored 42 gives the identifier
		// "42".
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
	public boolean hasChildren() {
		return false;
	}

	@Override
	public IOrganization getParent() {
		return null;
	}

	@Override
	public Collection<IOrganization> getChildren() {
		return null;
	}

	@Override
	public String getCode() {
		return id;
	}

	@Override
	public Collection<IUser> getUsers() {
		// Passes the null tenant from getTenantId along with this identifier.
		return UserManagerHelper.getOrgUsers(getTenantId(), id);
	}

	@Override
	public String getTenantId() {
		return null;
	}
}
