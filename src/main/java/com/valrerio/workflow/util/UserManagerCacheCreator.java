/*
 * Cache item creator registered under REG_NAME. It builds an AbstractUserManager for a tenant id
 * through UserManagerHelper and ignores any extra arguments. The static creator field exposes one
 * shared instance.
 */
package com.valrerio.workflow.util;

import com.valrerio.core.cache.BaseCacheItemCreator;
import com.valrerio.core.cache.ICacheItemCreator;
import com.valrerio.workflow.userintf.AbstractUserManager;
import com.valrerio.workflow.userintf.UserManagerHelper;

/**
 * 描述: 用户管理器
 */
public class UserManagerCacheCreator extends BaseCacheItemCreator<AbstractUserManager> {
    public final static String REG_NAME = "_hUserManagerC";
    public static ICacheItemCreator<AbstractUserManager> creator = new UserManagerCacheCreator();

    public UserManagerCacheCreator() {
        super(REG_NAME);
    }

    @Override
    public AbstractUserManager create(String tenantId, Object... args) {
        return UserManagerHelper.createManager(tenantId);
    }
}
