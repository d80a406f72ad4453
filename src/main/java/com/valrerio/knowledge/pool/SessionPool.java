/*
 * Keeps every live session in one process-wide table keyed by GUID, with a background thread that
 * removes sessions left idle too long. Each lookup by GUID refreshes the session's last-active
 * time, so any read through findSession or findAuthInfo keeps it alive. The many getters all go
 * through findAuthInfo. An unknown GUID yields the shared emptyAuthInfo sentinel, and the getters'
 * own fallback values apply only when a stored session holds a null AuthInfo. At startup in
 * single-tenant mode, one anonymous session may be seeded for tenant "1". adminLogin adds
 * permanent sessions under fresh GUIDs.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.UserDataSrcOperation;
import com.valrerio.dnserver.util.ExtraKnowledgeUtil;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.DNSession;
import com.valrerio.toolkit.string.GuidCreator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 会话的缓存池
 */
public class SessionPool {

	/**
	 * session的超时时间定义<br>
	 * 用来定义用户在timeout时间内，没有任何操作，则把用户对应的session失效掉
	 */
	public final static int TIMEOUT = 3600000 * 2; // 默认2个小时

	/** 匿名用户标识 */
	public static final String ANONYMOUS_PRE = "anonymous_";

	/**
	 * Created lazily by getInstance. Building it starts the sweep thread, so it must be made only
	 * once.
	 */
	private static SessionPool instance = null;
	/**
	 * 空session
	 */
	public final static DNSession emptySession = new DNSession();
	/**
	 * 空AuthInfo
	 */
	public final static AuthInfo emptyAuthInfo = new AuthInfo();
	/** session的缓存(sessionID与Session的映射关系的缓存) */
	private Hashtable sessionTable = new Hashtable();

	/**
	 * SessionPool构造函数
	 */
	private SessionPool() {
		// 建立一个线程来清理不再使用的session对象
		ClearThread clear = new ClearThread(this);
		// The sweeper gets this pool before the anonymous session is seeded, so its first sweep
		// can run while the constructor is still working.
		clear.start();
		// 初始化匿名会话
		if (ExtraKnowledgeUtil.isDNServerInitialized()) {
			// Tenants are read from the system volume. The null and empty checks skip seeding when
			// there are no tenants.
			DNObject[] objs = TenantPool.getInstance().getAllObject(Const.SYSTEM_VOLUME);
			if ((objs != null) && (objs.length > 0)) {
				Tenant tenant;
                for (int i = 0; i < objs.length; i++) {
					tenant = (Tenant) objs[i];
                    // dealAnonymousSession returns at once in multi-tenant mode and for a null
                    // tenant, so in effect only tenant "1" in single-tenant mode leads to a seeded
                    // session.
                    if (DNServerOption.multTenantMode || tenant == null) {
						// 多租户模式或租户为空时直接交给匿名会话处理
                        dealAnonymousSession(tenant);
                    } else if ("1".equals(tenant.getId())) {
						// 只在默认租户上初始化匿名会话判定
                        dealAnonymousSession(tenant);
                    }
                }			
            }
        }
    }

	/**
	 * 获得唯一的实例
	 * 
	 * @return SessionPool
	 */
    public synchronized static SessionPool getInstance() {
		// Callers get the same pool every time, because the whole method is synchronized on the
		// class.
		if (instance == null) {
			instance = new SessionPool();
		}

		return instance;
	}

	/**
	 * 处理匿名会话
	 * 
	 * @param tenant
	 */
	public void dealAnonymousSession(Tenant tenant) {
		// No anonymous session is ever created in multi-tenant mode.
		if (DNServerOption.multTenantMode) {
			return;
		}
		if (tenant == null) {
			return;
		}
		// The key is always "anonymous_admin", so at most one anonymous session exists and each
		// call replaces it.
		String GUID = ANONYMOUS_PRE + "admin";
		DNSession session;
		// The old entry is dropped first, so turning enableAnonymous off removes the session
		// instead of leaving a stale one behind.
		if (findSession(GUID) != emptySession) {
			sessionTable.remove(GUID);
		}
        if (tenant.fetchConfig("enableAnonymous", false)) {
			// 租户配置允许匿名访问
			session = new DNSession();
			session.setAuthInfo(createAnonAuth(tenant));
			session.setClientName("HappyServer");
			session.setClientVersion("6.4.0");
			session.setCreateTime(System.currentTimeMillis());
			session.setLastActiveTime(System.currentTimeMillis());
			// Permanent sessions are skipped by clearSession. Its key prefix also makes
			// unregistSession ignore it, so only this method or unRegistUserSessions can remove
			// it.
			session.setNeverDestroy(true);
            addNewSession(GUID, session);
        }
    }

	/**
	 * Builds the identity for the anonymous session. It starts from fixed defaults and switches to
	 * the real user's id and details when the tenant has a user named "administrator". The tenant
	 * fields are always copied.
	 */
	private AuthInfo createAnonAuth(Tenant tenant) {
		String userId = "dn_sys_administrator";
		String userName = "administrator";
		try {
			User user = UserDataSrcOperation.getUserByUserName(0, tenant.getId(), userName);
			if (user != null) {
				userId = user.getId();
			}
			AuthInfo authInfo = new AuthInfo();
			authInfo.setSourceType(3);
			authInfo.setUserId(userId);
			authInfo.setUserName(userName);
			if (user != null) {
				authInfo.setUserAlias(user.getAlias());
				authInfo.setOrgName(user.getOrgName());
				authInfo.setOrgAlias(user.getOrgAlias());
				authInfo.setSupervisorId(user.getSupervisorId());
				authInfo.setSupervisorAlias(user.getSupervisorAlias());
				authInfo.setJobNumber(user.getJobNumber());
			}
			authInfo.setTenantId(tenant.getId());
			authInfo.setTenantAlias(tenant.getAlias());
			authInfo.setUserDataConName(tenant.getUserDataConName());
			authInfo.setUserByYear(tenant.fetchConfig("userByYear", false));
			return authInfo;
		} catch (Exception ex) {

		}
		// Reached only when the lookup or a setter throws. The anonymous session is then stored
		// with a null AuthInfo, which the getters treat as their fallback case.
		return null;
	}

	/**
	 * 管理员登录
	 * 
	 * @param volumeName
	 * @return
	 */
	public String adminLogin(String volumeName) {
		AuthInfo authInfo = new AuthInfo();
		// Looks for user "2" first and falls back to user "1". A user counts only if its name is
		// non-blank. If neither has one, the method returns null and creates no session.
		User user = UserPool.getInstance().getUser(volumeName, "2");
		if (user == null || user.getName() == null || user.getName().trim().length() <= 0) {
			// 如果超级管理员不存在，则获取系统管理员
			user = UserPool.getInstance().getUser(volumeName, "1");
			if (user == null || user.getName() == null || user.getName().trim().length() <= 0) { // 判断是否存在
				// 系统管理员
				return null;
			}
		}
        authInfo.setSourceType(0);
		authInfo.setUserId(user.getId());
		authInfo.setUserName(user.getName());

		// The session is permanent and never gets an activity time set here. It stays until it is
		// unregistered or its user's sessions are removed.
		DNSession session = new DNSession();
		session.setNeverDestroy(true);
		session.setAuthInfo((authInfo));
		session.setClientName("DNServer");
		session.setClientVersion("6.4.0");
		// A new random 32-character key is made per call, so repeated logins add separate sessions
		// rather than reusing one.
		String GUID = GuidCreator.createGUID(32);
        getInstance().addNewSession(GUID, session);
		return GUID;
	}

	/**
	 * Converts the group id list for a user into an array. The toArray call needs every element to
	 * be a String.
	 */
	private String[] getGroupIdsByUserId(String volumeName, String userId) {
		List list = User2Group.getInstance().getGroupByUser(volumeName, userId);
		return (String[]) list.toArray(new String[0]);
	}

	/**
	 * 获取session缓存池中的session总数
	 * 
	 * @return int 返回session总数
	 */
	public int getSessionCount() {
		return sessionTable.size();
	}

	/**
	 * 获取所有的session对象
	 * 
	 * @return Hashtable
	 */
	public Hashtable getAllSession() {
		// Returns the live table itself, not a copy, so changes made through it act directly on
		// the pool.
		return sessionTable;
	}

	/**
	 * 添加一个新的Session对象
	 * 
	 * @param GUID String
	 * @param session DNSession
	 */
	public void addNewSession(String GUID, DNSession session) {
        sessionTable.put(GUID, session);
    }

	/**
	 * 根据GUID获取session对象<br>
	 * 当GUID对应的session对象为null时，返回emptySession对象
	 * 
	 * @param GUID String
	 * @return DNSession 返回查找到的对象
	 */
	public synchronized DNSession findSession(String GUID) {
		// A null or unknown GUID returns the shared emptySession sentinel, so callers can compare
		// by identity instead of checking for null.
		if (GUID == null)
			return emptySession;
		Object obj = sessionTable.get(GUID);
		if (obj == null)
			return emptySession;
		else {
			DNSession session = (DNSession) obj;
			// This touch is what keeps an active session from expiring.
			session.setLastActiveTime(System.currentTimeMillis());
			return session;
		}
	}

	/**
	 * 根据GUID设置session对象的sessionId
	 * 
	 * @param GUID
	 * @param sessionId
	 * @return
	 */
	public synchronized boolean setSessionId(String GUID, String sessionId) {
		// Unlike findSession, this does not refresh the last-active time.
		if (GUID == null)
			return false;
		Object obj = sessionTable.get(GUID);
		if (obj == null)
			return false;

		DNSession session = (DNSession) obj;
		session.setSessionId(sessionId);
		return true;
	}

	/**
	 * 判断session是否是可用的session
	 * 
	 * @param GUID SessionID
	 * @return 可用状态
	 */
	public synchronized boolean isValidSession(String GUID) {
		AuthInfo authInfo = findAuthInfo(GUID);
		// This is an identity test against the sentinel, so only an unknown or null GUID takes
		// this branch.
		if (authInfo == emptyAuthInfo) {
			return false;
		} else if (authInfo.getUserId() != null && authInfo.getUserId().trim().length() > 0) {
			// 判断登录的用户ID是否有效, 如果有效，则当前是一个合法的session
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断session是否是可用的session
	 * 
	 * @param authInfo 认证实体
	 * @return 可用状态
	 */
	public synchronized boolean isValidSession(AuthInfo authInfo) {
		if (authInfo == emptyAuthInfo) {
			return false;
		} else if (authInfo.getUserId() != null && authInfo.getUserId().trim().length() > 0) {
			// 判断登录的用户ID是否有效, 如果有效，则当前是一个合法的session
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取AuthInfo对象
	 * 
	 * @param GUID String
	 * @return 返回AuthInfo对象
	 */
	public synchronized AuthInfo findAuthInfo(String GUID) {
		if (GUID == null)
			return emptyAuthInfo;
		Object obj = sessionTable.get(GUID);
		if (obj == null)
			return emptyAuthInfo;
		else {
			DNSession session = (DNSession) obj;
			AuthInfo auth = session.getAuthInfo();
			session.setLastActiveTime(System.currentTimeMillis());
			return auth;
		}
	}

	/**
	 * An unknown GUID returns emptyAuthInfo's user id. "" is returned only when a stored session's
	 * AuthInfo is null.
	 */
	public synchronized String getUserId(String GUID) {
		AuthInfo authInfo = getInstance().findAuthInfo(GUID);
		if (authInfo != null) {
			return authInfo.getUserId();
		} else {
			return "";
		}
	}

	public ArrayList<String> getRoleIds(String GUID) {
		AuthInfo authInfo = getInstance().findAuthInfo(GUID);
		if (authInfo != null) {
			return authInfo.getRoleIds();
		} else {
			return null;
		}
	}

	/**
	 * 判断用户是否为租户管理员
	 * 
	 * @param GUID
	 * @return
	 */
	public boolean isTenantManager(String GUID) {
		ArrayList<String> roleNames = getRoleNames(GUID);
		if (roleNames == null || roleNames.isEmpty()) {
			return false;
		}
		return roleNames.contains("tenantManager");
	}

	/**
	 * 获取角色名称列表
	 * 
	 * @param GUID
	 * @return
	 */
	public ArrayList<String> getRoleNames(String GUID) {
		AuthInfo authInfo = getInstance().findAuthInfo(GUID);
		if (authInfo != null) {
			return authInfo.getRoleNames();
		} else {
			return null;
		}
	}

	/**
	 * 判断用户归属类型
	 * 
	 * @param GUID
	 * @return
	 */
	public boolean isUserByYear(String GUID) {
		AuthInfo authInfo = getInstance().findAuthInfo(GUID);
		if (authInfo != null) {
			return authInfo.isUserByYear();
		} else {
			return false;
		}
	}

	/**
	 * 获取租户id
	 * 
	 * @param GUID
	 * @return
	 */
	public String getTenantId(String GUID) {
		// Example: an unknown GUID gives whatever the default AuthInfo holds as its tenant id. "1"
		// is returned only when the session exists with a null AuthInfo.
		AuthInfo authInfo = getInstance().findAuthInfo(GUID);
		if (authInfo != null) {
			return authInfo.getTenantId();
		} else {
			return "1";
		}
	}

	/**
	 * 获得用户数据源配置
	 * 
	 * @param GUID
	 * @return
	 */
	public int getUserDataSrcType(String GUID) {
		AuthInfo authInfo = getInstance().findAuthInfo(GUID);
		if (authInfo != null) {
			return authInfo.getUserDataSrcType();
		} else {
			return 0;
		}
	}

	/**
	 * 获取用户数据连接名称
	 * 
	 * @param GUID
	 * @return
	 */
	public String getUserDataConName(String GUID) {
		AuthInfo authInfo = getInstance().findAuthInfo(GUID);
		if (authInfo != null) {
			return authInfo.getUserDataConName();
		} else {
			return "";
		}
	}

	/**
	 * 获得创建者id
	 * 
	 * @param GUID
	 * @return
	 */
	public String getCreatorId(String GUID) {
		AuthInfo authInfo = getInstance().findAuthInfo(GUID);
		if (authInfo != null) {
			return authInfo.getCreatorId();
		} else {
			return "";
		}
	}

	/**
	 * 获得创建者别名
	 * 
	 * @param GUID
	 * @return
	 */
	public String getCreatorAlias(String GUID) {
		AuthInfo authInfo = getInstance().findAuthInfo(GUID);
		if (authInfo != null) {
			return authInfo.getCreatorAlias();
		} else {
			return "";
		}
	}

	/**
	 * 注销指定用户的所有会话
	 * 
	 * @param volumeName
	 * @param userId
	 */
	public void unRegistUserSessions(String volumeName, String userId) {
		String guidKey = "";
		AuthInfo authInfo = null;
		DNSession dnSession = null;
		// Holding the table's monitor blocks all other Hashtable calls while the loop runs. User
		// ids are compared case-insensitively, and permanent sessions are removed too.
		synchronized (sessionTable) {
			for (Enumeration guids = sessionTable.keys(); guids.hasMoreElements();) {
				guidKey = (String) guids.nextElement();
				dnSession = (DNSession) sessionTable.get(guidKey);
				if (dnSession == null || dnSession == emptySession) {
					continue;
				}
				authInfo = dnSession.getAuthInfo();
				if (authInfo != null) {
					if (authInfo.getUserId() != null) {
						if (authInfo == emptyAuthInfo) {
							continue;
						} else if (authInfo.getUserId().equalsIgnoreCase(userId)) {
							// 属于该用户的会话，移除
							sessionTable.remove(guidKey);
						}
					}
				}
			}
		}

	}

	/**
	 * 根据guid删除对应的会话信息
	 * 
	 * @param GUID String
	 */
	public void unregistSession(String GUID) {
		// Keys starting with "anonymous_" are never removed here, which keeps the seeded anonymous
		// session in place.
		if (StringUtils.isNotEmpty(GUID) && GUID.startsWith(ANONYMOUS_PRE))
			return;
		synchronized (sessionTable) {
			sessionTable.remove(GUID);
		}
	}

	/**
	 * 清理缓存池中已经过期的session对象
	 */
	private synchronized void clearSession() {
		Object GUID;
		DNSession obj;
		// Runs under the pool's lock, about every 10 seconds from ClearThread. Example: a session
		// last active at 10:00:00 is idle for TIMEOUT = 7,200,000 ms by 12:00:00. It is removed on
		// the first sweep at or after that time.
		clearLine: for (Enumeration enu = sessionTable.keys(); enu.hasMoreElements();) {
			GUID = enu.nextElement();
			obj = (DNSession) sessionTable.get(GUID);
			if (obj == null) { // 不可能进入的分支，但是此处为了防止session对象为null，这里来过滤
				sessionTable.remove(GUID);
				continue clearLine;
			} else {
				if (!obj.isNeverDestroy()) {
					// 如果不是永不释放的session，则判断该session是否在过期时间内
					// 如果session已经超时，则删除该条记录
					if ((System.currentTimeMillis() - obj.getLastActiveTime()) >= TIMEOUT) {
						sessionTable.remove(GUID);
						continue clearLine;
					}
				} else {
					// 永不释放的session，不受超时限制
				}
			}
		}
	}

	/**
	 * Repeats the sweep, then pauses for clearTime (10,000 ms). The loop stops only when an
	 * interrupted() check finds the flag set.
	 */
	public class ClearThread extends Thread {
		private SessionPool pool;
		private long clearTime = 10000L;

		/**
		 * ClearThread构造函数
		 */
		public ClearThread(SessionPool aPool) {
			pool = aPool;
		}

		@Override
		public void run() {
			while (true) {
				if (pool != null)
					pool.clearSession();
				if (interrupted()) {
					return;
				}
				try {
					sleep(clearTime);
				} catch (Exception ex) {
				}
				if (interrupted()) {
					return;
				}
			}
		}
	}

}
