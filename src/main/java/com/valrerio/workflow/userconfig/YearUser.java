/*
 * Holds one user's attributes, filled in by reflection in the user helper, and resolves the main
 * organization and manager lazily. When those ids were not filled from the row, the first getter
 * call runs one scalar query on the "user" connection against the user-org relation or supervisor
 * table. The SQL is built by YearTableNameConfig.getYearSelectSql and limited to the current year
 * when useYearField is set. Related users, organizations and roles are fetched through
 * UserManagerHelper using this user's tenant id.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;
import com.valrerio.workflow.util.DbUtility;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;

/**
 * 类描述：按年配置的用户，主组织和管理者按年查询
 */
class YearUser implements IUser {
    private String id;
    private String name;
    private String mainOrgId;
    private String managerId;
    private String logonName;
    private String workNo;
    private String eMail;
    private String mobile;
    private boolean hasSideline;
    private String password;
    private String tenantId;

    private SuperVistorConfigItem superVistor;
    private UserOrgRelationConfigItem userOrg;
    private String managerField;

    /**
     * Set after the first lookup attempt, so a blank result is not queried again.
     */
    private boolean initManager;
    private boolean initOrg;

    private boolean useYearField;
    private String escapeFormat;

    public YearUser(String escapeFormat, UserMap userMap, SuperVistorConfigItem superVistor, UserOrgRelationConfigItem userOrg,
                    boolean useYearField) {

        this.useYearField = useYearField;
        this.escapeFormat = escapeFormat;
        this.superVistor = superVistor;
        this.userOrg = userOrg;
        // Only a Field mapping names a supervisor column; otherwise managerField stays null and
        // getManagerId never queries.
        if (userMap.getManagerId() != null && userMap.getManagerId().getContentType() == ContentType.Field)
            this.managerField = userMap.getManagerId().getContent();
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getLogonName() {
        return this.logonName;
    }

    @Override
    public String getWorkNo() {
        return this.workNo;
    }

    @Override
    public String getEMail() {
        return this.eMail;
    }

    @Override
    public String getMobile() {
        return this.mobile;
    }

    @Override
    public boolean hasSideline() {
        return this.hasSideline;
    }

    @Override
    public String getMainOrgId() {
        // A value filled from the row takes precedence over the relation table.
        if (StringUtils.isNotBlank(this.mainOrgId))
            return this.mainOrgId;
        if (!initOrg) {
            // Selects the org id column from relation rows whose user id column equals this user's
            // id.
            String sql = YearTableNameConfig.getYearSelectSql(userOrg.getTableName(),
                    escapeFormat, userOrg.getOrgIdFieldName(),
                    userOrg.getUserIdFieldName(), this.id, userOrg.getYearFieldName(),
                    useYearField);
            this.mainOrgId = DbUtility.executeScalar("user", sql).toString();
            // Marked after the query, so later calls return the cached value without querying
            // again.
            initOrg = true;
        }
        return this.mainOrgId;
    }

    @Override
    public String getManagerId() {
        if (StringUtils.isNotBlank(this.managerId))
            return this.managerId;
        if (!initManager) {
            if (!Strings.isNullOrEmpty(this.managerField)) {
                // Selects managerField from the supervisor table where its id column equals this
                // user's id, year-limited when configured.
                String sql = YearTableNameConfig.getYearSelectSql(superVistor.getTableName(),
                        this.escapeFormat, this.managerField, superVistor.getIdFieldName(),
                        this.id, superVistor.getYearFieldName(), useYearField);
                this.managerId = DbUtility.executeScalar("user", sql)
                        .toString();
            }
            // Set even when no query ran, so a missing manager column is checked only once.
            initManager = true;
        }
        return this.managerId;
    }

    @Override
    public IUser getManager() {
        String managerId = this.getManagerId();
        // A null or empty id means no manager, so no lookup is made.
        if (Strings.isNullOrEmpty(managerId))
            return null;
        else
            return UserManagerHelper.getUser(this.getTenantId(), managerId);
    }

    @Override
    public IOrganization getMainOrg() {
        return UserManagerHelper.getOrganization(this.getTenantId(),
                this.getMainOrgId());
    }


    @Override
    public Collection<IOrganization> getAllOrgs(boolean includeMain) {
        // With includeMain false the method returns null rather than an empty collection;
        // otherwise the collection holds just the main organization.
        if (includeMain) {
        	IOrganization org = this.getMainOrg();
            Collection<IOrganization> result = new ArrayList<IOrganization>(1);
            result.add(org);
            return result;
        }
        return null;
    }


    @Override
    public Collection<IRole> getRoles() {
        return UserManagerHelper.getRoleHelper(this.getTenantId())
                .getUserRoles(this.id);
    }

    @Override
    public String getPassword() {
        return this.password;
    }

    @Override
    public String getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
