/*
 * Holds a role's id, name and tenant id, and fetches the role's users through UserManagerHelper
 * whenever they are asked for.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;

import java.util.Collection;

class Role implements IRole {
    /**
     * Role Id
     */
    private String id;

    @Override
    public final String getId() {
        return this.id;
    }

    /**
     * Name
     */
    private String name;

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public Collection<IUser> getUsers() {
        // Nothing is cached: each call queries again with this role's tenant id and id, so
        // tenantId has to be set first.
        return UserManagerHelper.getRoleUsers(tenantId, id);
    }

    private String tenantId;

    @Override
    public String getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
