/*
 * Builds the user manager by handing the base class one user, one role and one organization helper
 * at construction.
 */
package com.valrerio.workflow.userimpl;

import com.valrerio.workflow.userintf.AbstractUserManager;

public class UserManager extends AbstractUserManager {
    /**
     * Constructor.
     */
    public UserManager() {
        this.setHelper(new UserHelper(), new RoleHelper(), new OrganizationHelper());
    }
}
