/*
 * Storager settings for organizations: per-object update and delete passes are switched on, and
 * the name-identity check answers false.
 */
package com.valrerio.knowledge.storager;

public class OrganizationStorager extends DNObjectStorager {

	public OrganizationStorager() {
	}

	@Override
	protected boolean needUpdateEach() {
		return true;
	}

	@Override
	protected boolean needDeleteEach() {
		return true;
	}

	@Override
	protected boolean nameIsIdentical() {
		return false;
	}
	
}
