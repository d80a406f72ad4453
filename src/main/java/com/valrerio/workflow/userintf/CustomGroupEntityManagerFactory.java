/*
 * Session factory for the GroupIdentityManager session type that holds one
 * CustomGroupEntityManager, created with the factory, and returns that same instance from every
 * openSession call.
 */
package com.valrerio.workflow.userintf;

import org.activiti.engine.impl.interceptor.Session;
import org.activiti.engine.impl.interceptor.SessionFactory;
import org.activiti.engine.impl.persistence.entity.GroupIdentityManager;

public class CustomGroupEntityManagerFactory implements SessionFactory {
    private CustomGroupEntityManager groupEntityManager = new CustomGroupEntityManager();

    public Class<?> getSessionType() {
        return GroupIdentityManager.class;
    }

    public Session openSession() {
        return groupEntityManager;
    }
}
