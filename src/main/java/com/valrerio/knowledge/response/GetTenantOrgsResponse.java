/*
 * A tenant-organisation result that keeps organisations in an annotated ArrayList. fetchOrgs and
 * putOrgs share the list itself, while getOrgs and setOrgs convert to and from arrays.
 */
package com.valrerio.knowledge.response;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.knowledge.object.Organization;

import java.util.ArrayList;
import java.util.Collections;

public class GetTenantOrgsResponse extends SelectDNObjectsResponse
{
	private static final long serialVersionUID = -5866827287058243016L;
	@SimpleElement(isMultiple = true, objectType = Organization.class, namingRule = NamingRule.Camel)
	private ArrayList<Organization> orgs;

	public ArrayList<Organization> fetchOrgs()
	{
		return this.orgs;
	}

	public void putOrgs(ArrayList<Organization> orgs)
	{
		this.orgs = orgs;
	}

	/**
	 * An empty list reads as null, not as a zero-length array.
	 */
	public Organization[] getOrgs()
	{
		if (this.orgs == null || this.orgs.size() == 0)
		{
			return null;
		}

		return orgs.toArray(new Organization[0]);
	}

	/**
	 * Clears and reuses the current list, so a list supplied through putOrgs is emptied and
	 * refilled; null leaves it empty.
	 */
	public void setOrgs(Organization[] orgs)
	{
		if (this.orgs == null)
		{
			this.orgs = new ArrayList<Organization>();
		}
		this.orgs.clear();
		if (orgs != null)
		{
			Collections.addAll(this.orgs, orgs);
		}
	}
 
}
