/*
 * A user record with profile fields and a tenant id. Its manager, main organization and roles are
 * not stored but looked up through UserManagerHelper under this user's tenant on every call. Only
 * tenantId has a setter here, and every lookup uses it, so it must be set before those methods are
 * called.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;

/**
 * User class;
 * Serialized object;
 */
public class User implements IUser {
    /**
     * User Id
     */
    private String id;

    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Name
     */
    private String name;

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Login name
     */
    private String logonName;

    @Override
    public String getLogonName() {
        return this.logonName;
    }

    /**
     * Work card number
     */
    private String workNo;

    @Override
    public String getWorkNo() {
        return this.workNo;
    }

    /**
     * Email
     */
    private String eMail;

    @Override
    public String getEMail() {
        return this.eMail;
    }

    /**
     * Mobile phone
     */
    private String mobile;

    @Override
    public String getMobile() {
        return this.mobile;
    }

    /**
     * Concurrent
     */
    private boolean hasSideline;

    @Override
    public boolean hasSideline() {
        return this.hasSideline;
    }

    /**
     * Default organization Id
     */
    private String mainOrgId;

    @Override
    public String getMainOrgId() {
        return this.mainOrgId;
    }

    /**
     * Immediate supervisor
     */
    private String managerId;

    @Override
    public String getManagerId() {
        return this.managerId;
    }

    @Override
    public IUser getManager() {
        // A null or empty managerId returns null without a lookup.
        if (Strings.isNullOrEmpty(managerId)) {
            return null;
        }
        return UserManagerHelper.getUser(this.getTenantId(), managerId);
    }

    /**
     * The default organization
     */
    @Override
    public IOrganization getMainOrg() {
        // mainOrgId is passed on as it is; unlike getManager, there is no empty check here.
        return UserManagerHelper.getOrganization(this.getTenantId(), mainOrgId);
    }

    @Override
    public Collection<IOrganization> getAllOrgs(boolean includeMain) {
        // Only the main organization is ever returned, as a one-element list. With includeMain
        // false the result is null rather than an empty collection.
        if (includeMain) {
            IOrganization org = this.getMainOrg();
            Collection<IOrganization> result = new ArrayList<IOrganization>(1);
            result.add(org);
            return result;
        }
        return null;
    }

    /**
     * Getting user roles
     *
     * @return User role
     */
    @Override
    public Collection<IRole> getRoles() {
        // Uses the role helper registered for this tenant, so the roles come from whichever helper
        // is configured, such as RoleTableHelper's relation-table subquery.
        return UserManagerHelper.getRoleHelper(this.getTenantId()).getUserRoles(id);
    }

    /**
     * Password
     */
    private String password;

    @Override
    public String getPassword() {
        return this.password;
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
