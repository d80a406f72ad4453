/*
 * Per-session state kept across requests: the session id given at construction, the current user
 * info (a SimpleUserInfo until replaced), a WebAppRight holding the session's rights handlers and
 * cached menu, a temporary identity string, and a read/write lock. The class never takes the lock
 * itself; callers that share the session must acquire it around their own access.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.IUserInfo;
import com.valrerio.core.sys.SimpleUserInfo;
import com.valrerio.creater.right.WebAppRight;

import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SessionGlobal implements Serializable 
{
    private String sessionId;

    public SessionGlobal(String sessionId)
    {
        this.sessionId = sessionId;
    }

    /** 
     Session全局变量唯一标注
    */

    public final String getSessionId() {
        return this.sessionId;
    }

    //region  [系统常用信息]

    private IUserInfo info = new SimpleUserInfo();

    /** 
     用户信息
    */
    public final IUserInfo getInfo() {
        return this.info;
    }

    public final void setInfo(IUserInfo value) {
        this.info = value;
    }

    //endregion
    private static final long serialVersionUID = -2604708786264918492L;

    //region  [临时身份标识]

    private String tempIndentity = uuid();

    /** 
     临时身份标识
    */
    public final String getTempIndentity() {
        return this.tempIndentity;
    }

    //endregion


    private WebAppRight appRight = new WebAppRight();

    public final WebAppRight getAppRight() {
        return this.appRight;
    }

    /**
     * Read/write lock guarding access to this session's state.
     */
    private ReadWriteLock rwLock = new ReentrantReadWriteLock();

    public ReadWriteLock getRwLock() {
        return rwLock;
    }

    /**
     * Replaces the temporary identity with a new random value, so later calls to getTempIndentity
     * return the new one.
     */
    public void setGuid() {
        this.tempIndentity = uuid();
    }

    /**
     * A random UUID with its hyphens removed, which is 32 hexadecimal characters.
     */
    private String uuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
