/*
 * UserEntityManager subclass whose checkPassword returns true for any user id and password.
 */
package com.valrerio.workflow.userintf;

import org.activiti.engine.impl.persistence.entity.UserEntityManager;

public class CustomUserEntityManager extends UserEntityManager {
    @Override
    public Boolean checkPassword(final String userId, final String password) {
        return true;
    }
}
