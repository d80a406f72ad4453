/*
 * Singleton wrapper that reads and writes string values in HttpSession attributes under fixed keys
 * such as authId, tenantId and userId. Most values have one overload taking a session and one
 * taking a session id, which looks the session up in HttpSessionPool and delegates. Every accessor
 * goes through getAttr and setAttr, which return null or false for a null session. Instance
 * methods synchronize on the singleton; the static delSession synchronizes on the class and
 * removes the id from both the session pool and the privilege helper pool.
 */
package com.valrerio.dnserver.http.protal.session;

import com.valrerio.privilege.commom.PrivilegeHelperManager;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

/**
 * ClassName: HttpSessionManage <br/>
 * Description: session管理<br/>
 */
public class HttpSessionManage {
	
	/**
	 * volatile makes sure a thread that sees a non-null reference in the double-checked lock also
	 * sees a fully built instance.
	 */
	private static volatile HttpSessionManage httpSessionManage;
	
	private HttpSessionManage(){}
	
	public static HttpSessionManage getInstance(){
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both passed the outer one from creating two instances.
		if(httpSessionManage==null){
			synchronized (HttpSessionManage.class) {
				if(httpSessionManage==null){
					httpSessionManage = new HttpSessionManage();
				}
			}
		}
		return httpSessionManage;
	}

	/**
	 * 销毁会话 Description: <br/>
	 */
	public static synchronized void delSession(String sessionId){
					//删除 session
					HttpSessionPool.getInstance().delSession(sessionId);
					//销毁session中数据结构
					PrivilegeHelperManager.getInstance().getPrivilegeHelperPool().delPrivilegeHelper(sessionId);
	}
	
	/**
	 * authId(token id)  Description: <br/>
	 * @return
	 */
	public synchronized String getAuthId(String sessionId){
		// If the pool returns null for the id, getAttr yields null instead of throwing.
		return getAuthId(HttpSessionPool.getInstance().getSession(sessionId));
	}
	/**
	 * authId(token id)  Description: <br/>
	 * @return
	 */
	public synchronized String getAuthId(HttpSession session){
		// The cast fails with ClassCastException if something other than a String was stored under
		// this key.
		return (String) getAttr(session, "authId");
	}
	/**
	 * authId(token id)  Description: <br/>
	 * @return
	 */
	public synchronized boolean setAuthId(String sessionId, String authId){
		// Returns false when the id resolves to no session, so callers can tell the write did not
		// happen.
		return setAuthId(HttpSessionPool.getInstance().getSession(sessionId), authId);
	}
	/**
	 * authId(token id)  Description: <br/>
	 * @return
	 */
	public synchronized boolean setAuthId(HttpSession session, String authId){
		// true only means a session was present; a null authId removes the attribute, as
		// HttpSession.setAttribute does with a null value.
		return setAttr(session, "authId", authId);
	}
	
	/**
	 * tenantId Description: <br/>
	 * @return
	 */
	public synchronized String getTenantId(String sessionId){
		return getTenantId(HttpSessionPool.getInstance().getSession(sessionId));
	}
	/**
	 * tenantId Description: <br/>
	 * @return
	 */
	public synchronized String getTenantId(HttpSession session){
		// HttpSessionFilter reads the same "tenantId" key directly, so renaming it here breaks the
		// tenant counting there.
		return (String) getAttr(session, "tenantId");
	}
	/**
	 * tenantId Description: <br/>
	 * @return
	 */
	public synchronized boolean setTenantId(String sessionId, String tenantId){
		return setTenantId(HttpSessionPool.getInstance().getSession(sessionId), tenantId);
	}
	/**
	 * tenantId Description: <br/>
	 * @return
	 */
	public synchronized boolean setTenantId(HttpSession session, String tenantId){
		// HttpSessionFilter calls this for each session it creates, giving it the default tenant.
		return setAttr(session, "tenantId", tenantId);
	}
	
	/**
	 * userId  Description: <br/>
	 * @return
	 */
	public synchronized String getUserId(String sessionId){
		return getUserId(HttpSessionPool.getInstance().getSession(sessionId));
	}
	/**
	 * userId  Description: <br/>
	 * @return
	 */
	public synchronized String getUserId(HttpSession session){
		// Same lookup as the other getters, with null for a missing session or value.
		return (String) getAttr(session, "userId");
	}
	/**
	 * userId  Description: <br/>
	 * @return
	 */
	public synchronized boolean setUserId(String sessionId, String userId){
		return setUserId(HttpSessionPool.getInstance().getSession(sessionId), userId);
	}
	/**
	 * userId  Description: <br/>
	 * @return
	 */
	public synchronized boolean setUserId(HttpSession session, String userId){
		return setAttr(session, "userId", userId);
	}
	
	/**
	 * userName  Description: <br/>
	 * @return
	 */
	public synchronized String getUserName(String sessionId){
		return getUserName(HttpSessionPool.getInstance().getSession(sessionId));
	}
	/**
	 * userName  Description: <br/>
	 * @return
	 */
	public synchronized String getUserName(HttpSession session){
		return (String)getAttr(session, "userName");
	}
	/**
	 * userName  Description: <br/>
	 * @return
	 */
	public synchronized boolean setUserName(String sessionId, String userName){
		return setUserName(HttpSessionPool.getInstance().getSession(sessionId), userName);
	}
	/**
	 * userName  Description: <br/>
	 * @return
	 */
	public synchronized boolean setUserName(HttpSession session, String userName){
		return setAttr(session, "userName", userName);
	}
	
	/**
	 * function parent id  Description: <br/>
	 * @return
	 */
	public synchronized String getFunctionParentId(String sessionId){
		return getFunctionParentId(HttpSessionPool.getInstance().getSession(sessionId));
	}
	/**
	 * function parent id  Description: <br/>
	 * @return
	 */
	public synchronized String getFunctionParentId(HttpSession session){
		return (String) getAttr(session, "functionParentId");
	}
	/**
	 * function parent id  Description: <br/>
	 * @return
	 */
	public synchronized boolean setFunctionParentId(String sessionId, String functionParentId){
		return setFunctionParentId(HttpSessionPool.getInstance().getSession(sessionId), functionParentId);
	}
	/**
	 * function parent id  Description: <br/>
	 * @return
	 */
	public synchronized boolean setFunctionParentId(HttpSession session, String functionParentId){
		return setAttr(session, "functionParentId", functionParentId);
	}
	
	/**
	 * work flow parent id  Description: <br/>
	 * @return
	 */
	public synchronized String getWorkFlowParentId(String sessionId){
		return getWorkFlowParentId(HttpSessionPool.getInstance().getSession(sessionId));
	}
	/**
	 * work flow parent id  Description: <br/>
	 * @return
	 */
	public synchronized String getWorkFlowParentId(HttpSession session){
		return (String) getAttr(session, "workFlowParentId");
	}
	/**
	 * work flow parent id  Description: <br/>
	 * @return
	 */
	public synchronized boolean setWorkFlowParentId(String sessionId, String workFlowParentId){
		return setWorkFlowParentId(HttpSessionPool.getInstance().getSession(sessionId), workFlowParentId);
	}
	/**
	 * work flow parent id  Description: <br/>
	 * @return
	 */
	public synchronized boolean setWorkFlowParentId(HttpSession session, String workFlowParentId){
		return setAttr(session, "workFlowParentId", workFlowParentId);
	}
	
	/**
	 * 主机ip  Description: <br/>
	 * @return
	 */
	public synchronized boolean setHostIp(HttpSession session, String hostIp){
		// Host IP and port only have session overloads, so callers holding just an id must fetch
		// the session from the pool first.
		return setAttr(session, "hostIp", hostIp);
	}
	
	/**
	 * 主机ip  Description: <br/>
	 * @return
	 */
	public synchronized String getHostIp(HttpSession session){
		return (String) getAttr(session, "hostIp");
	}
	
	/**
	 * 主机port  Description: <br/>
	 * @return
	 */
	public synchronized boolean setHostPort(HttpSession session, String hostPort){
		return setAttr(session, "hostPort", hostPort);
	}
	
	/**
	 * 主机port  Description: <br/>
	 * @return
	 */
	public synchronized String getHostPort(HttpSession session){
		return (String) getAttr(session, "hostPort");
	}
	
	/**获取当前登录用户的数据源类型*/
	public synchronized String getUserDataSrcType(HttpSession session){
		// No id overload exists for the data source type.
		return (String) getAttr(session, "userDataSrcType");
	}
	
	/**设置当前登录用户的数据源类型*/
	public synchronized boolean setUserDataSrcType(HttpSession session, String userDataSrcType){
		return setAttr(session, "userDataSrcType", userDataSrcType);
	}
	
	/**
	 * Returns null both for a null session and for an unset attribute, so callers cannot tell the
	 * two cases apart.
	 */
	private Object getAttr(HttpSession session, String attrKey){
		if(session!=null && StringUtils.isNotBlank(attrKey)){
			Object obj = session.getAttribute(attrKey);
			if(obj != null){
				return obj;
			}
		}
		return null;
	}
	/**
	 * Writes unconditionally once the session is non-null and the key is non-blank, replacing any
	 * earlier value.
	 */
	private boolean setAttr(HttpSession session, String attrKey, Object attrValue){
		if(session!=null && StringUtils.isNotBlank(attrKey)){
			session.setAttribute(attrKey, attrValue);
			return true;
		}
		return false;
	}

	/**当前登录用户的手机号码*/
	public synchronized String getSmsPhoneNo(String sessionId){
		// The phone number is stored and returned as given, with no format check.
		return getSmsPhoneNo(HttpSessionPool.getInstance().getSession(sessionId));
	}
	
	/**当前用户登录用户的手机号码*/
	public synchronized String getSmsPhoneNo(HttpSession session){
		return (String)getAttr(session, "smsPhoneNo");
	}
	
	/**设置当前登录用户的手机号码*/
	public synchronized boolean setSmsPhoneNo(String sessionId, String smsPhoneNo){
		return setSmsPhoneNo(HttpSessionPool.getInstance().getSession(sessionId), smsPhoneNo);
	}
	
	/**设置当前登录用户的手机号码*/
	public synchronized boolean setSmsPhoneNo(HttpSession session, String smsPhoneNo){
		return setAttr(session, "smsPhoneNo", smsPhoneNo);
	}
	
	/**当前登录用户登陆短信验证码*/
	public synchronized String getSmsCode(String sessionId){
		return getSmsCode(HttpSessionPool.getInstance().getSession(sessionId));
	}
	
	/**当前用户登录用户的短信验证码*/
	public synchronized String getSmsCode(HttpSession session){
		return (String)getAttr(session, "smsCode");
	}
	
	/**设置当前登录用户的短信验证码*/
	public synchronized boolean setSmsCode(String sessionId, String smsCode){
		return setSmsCode(HttpSessionPool.getInstance().getSession(sessionId), smsCode);
	}
	
	/**设置当前登录用户的短信验证码*/
	public synchronized boolean setSmsCode(HttpSession session, String smsCode){
		// The code is stored as a plain string, with no expiry check here.
		return setAttr(session, "smsCode", smsCode);
	}
	
	/**当前登录用户登陆短信验证码最后发送时间*/
	public synchronized String getSmsCodeLastTime(String sessionId){
		return getSmsCodeLastTime(HttpSessionPool.getInstance().getSession(sessionId));
	}
		
	/**当前登录用户登陆短信验证码最后发送时间*/
	public synchronized String getSmsCodeLastTime(HttpSession session){
		// The last-send time is kept as a String, and any parsing or comparison is left to
		// callers.
		return (String)getAttr(session, "smsCodeLastTime");
	}
		
	/**设置当前登录用户的短信验证码最后发送时间*/
	public synchronized boolean setSmsCodeLastTime(String sessionId, String smsCodeLastTime){
		return setSmsCodeLastTime(HttpSessionPool.getInstance().getSession(sessionId), smsCodeLastTime);
	}
		
	/**设置当前登录用户的短信验证码最后发送时间*/
	public synchronized boolean setSmsCodeLastTime(HttpSession session, String smsCodeLastTime){
		// Storing a null removes the attribute, which is one way to reset the send timer.
		return setAttr(session, "smsCodeLastTime", smsCodeLastTime);
	}

}
