/*
 * Session factory for the UserIdentityManager session type that holds one CustomUserEntityManager,
 * created with the factory, and returns that same instance from every openSession call.
 */
package com.valrerio.workflow.userintf;

import org.activiti.engine.impl.interceptor.Session;
import org.activiti.engine.impl.interceptor.SessionFactory;
import org.activiti.engine.impl.persistence.entity.UserIdentityManager;

public class CustomUserEntityManagerFactory implements SessionFactory {
    private CustomUserEntityManager userEntityManager = new CustomUserEntityManager();

    public Class<?> getSessionType() {
        return UserIdentityManager.class;
    }

    public Session openSession() {
        return userEntityManager;
    }
}
