/*
 * Keeps one process-wide table of HTTP sessions, keyed by the session id they had when added, and
 * answers questions about it: lookups, removals, online-user counts and whether a
 * tenant/user/client-type combination already has a session. The table lives in a lazily created
 * singleton, and every instance method is synchronized on it, so the loops in the query methods
 * never run while another call through this class adds or removes an entry. The attributes
 * "tenantId", "userName", "userId" and "clientType" are only read here, so whoever builds the
 * sessions must set them.
 */
package com.valrerio.dnserver.http.protal.session;

import com.valrerio.dnserver.TenantOperation;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.util.Constants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jodd.util.StringUtil;

import org.apache.commons.lang.StringUtils;

public class HttpSessionPool {
	
	/**
	 * Volatile is what makes the double-checked locking in getInstance correct: without it another
	 * thread could see a non-null reference to a pool whose table is not yet built.
	 */
	private static volatile HttpSessionPool instance;

	/**
	 * Entries are keyed by getId() at the moment of addSession; if a session's id changes without
	 * going through renewSessionId, its entry stays under the old id.
	 */
	private Hashtable<String, HttpSession> httpSessionMap = new Hashtable<String, HttpSession>();
	
	private HttpSessionPool() { }

	/**
	 * The first null check skips the lock once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from each building a pool.
	 */
	public static HttpSessionPool getInstance() {
		if (instance == null) {
			synchronized (HttpSessionPool.class) {
				if (instance == null) {
					instance = new HttpSessionPool();
				}
			}
		}
		return instance;
	}
	
	/**
	 * A second session with the same id replaces the earlier entry; a null session is ignored.
	 */
	public synchronized void addSession(HttpSession session) {
        if (session != null) {
           this.httpSessionMap.put(session.getId(), session);
        }
    }
       
    /**
     * Removal uses the session's current id, so a session whose id changed after it was added is
     * not found and stays in the table.
     */
    public synchronized void delSession(HttpSession session) {
        if (session != null) {
        	this. httpSessionMap.remove(session.getId());
        }
    }
    
    /**
     * Gives the request's session a new id at login: what was set before the login stays, and the
     * pool follows the id.
     */
    public synchronized void renewSessionId(HttpServletRequest request) {
        // getSession(false) never creates a session, so a request without one leaves the pool
        // untouched.
        HttpSession session = request.getSession(false);
        if (session != null) {
            // The entry must be removed before changeSessionId, because afterwards getId() returns
            // the new id and the old key could no longer be found; the same session object is then
            // re-added under its new id.
            delSession(session);
            request.changeSessionId();
            addSession(session);
        }
    }
    
    /**
     * A blank or unknown id makes getSession return null, which the other delSession ignores, so
     * nothing happens.
     */
    public synchronized void delSession(String sessionId) {
    	HttpSession session = getSession(sessionId);
    	this.delSession(session);
    }
    
    public synchronized HttpSession getSession(String session_id){
        if(StringUtils.isBlank(session_id)){
            return null;
        }
        return this.httpSessionMap.get(session_id);
    }
    
    public synchronized String toString() {

        return "MySessionContext [sessionMap=" + this.httpSessionMap + "]";
    }
    
    /**
     * 获取在线用数
     * @return
     */
    public synchronized int count(){
        // Logged-in sessions are grouped by userId, so a user counts once however many client
        // types or sessions they have, while each session without a userId counts on its own; e.g.
        // user "u1" on two client types plus two anonymous sessions gives 1 + 2 = 3.
        Hashtable<String,Hashtable<String,String> > sessionMapForUser = new Hashtable<String, Hashtable<String,String> > ();//用户id->clientType->session_id
        Hashtable<String,String> sessionMapForNoUser = new Hashtable<String,String> ();//session_id->session_id

        for (Iterator<String> it = this.httpSessionMap.keySet().iterator();it.hasNext();) {
        
            String key = it.next();
            HttpSession tempSess = this.httpSessionMap.get(key);
            
            // Each attribute is cast to String, so a stored value of any other type makes this
            // throw ClassCastException.
            String userId = (String) tempSess.getAttribute("userId");
            String clientType = (String) tempSess.getAttribute("clientType");
            if (StringUtil.isBlank(clientType)) {
            	clientType = Constants.CLIENT_TYPE_DEFAULT;
            }
            
            if(StringUtil.isNotBlank(userId)){
                if(sessionMapForUser.get(userId) == null){
                    sessionMapForUser.put(userId, new Hashtable<String,String>());
                }
                Hashtable<String,String> clientMap = sessionMapForUser.get(userId);
                clientMap.put(clientType, key);
            }else{
                sessionMapForNoUser.put(key, key);
            }
        }
        return sessionMapForUser.size()+ sessionMapForNoUser.size();
    }
    
    public synchronized Hashtable<String, String> list() {      
        // A missing attribute shows up as the text "null" in the joined value, e.g. "null - null -
        // null" for a session with no login data.
        Hashtable<String,String> res = new Hashtable<String,String> ();//session_id->tenantId - userName - clientType
        for (Iterator<String> it = this.httpSessionMap.keySet().iterator();it.hasNext();) {   
            String key = it.next();
            HttpSession tempSess = this.httpSessionMap.get(key);           
            String tenantId = (String) tempSess.getAttribute("tenantId");
            String userName = (String) tempSess.getAttribute("userName");
            String clientType = (String) tempSess.getAttribute("clientType");    
            res.put(key,tenantId +" - "+ userName+" - "+clientType);
        }
        return res;
    }
    
    /**
     * 获取在线用数
     * @return
     */
    public synchronized int countByTenantId(String tenantId){
        // A blank tenant id is replaced by the default tenant, which is also what sessions without
        // a tenantId are counted under, so the two match each other.
        if (StringUtil.isBlank(tenantId)) {
        	tenantId = Constants.TENTANT_ID_DEFAULT;
        }
        
        // Unlike count(), this groups by userName rather than userId; sessions of other tenants
        // are skipped before grouping.
        Hashtable<String,Hashtable<String,String> > sessionMapForUser = new Hashtable<String, Hashtable<String,String> > ();//用户名->clientType->session_id
        Hashtable<String,String> sessionMapForNoUser = new Hashtable<String,String> ();//session_id->session_id
    	
        for (Iterator<String> it = this.httpSessionMap.keySet().iterator();it.hasNext();) {
            String key = it.next();
            HttpSession tempSess = this.httpSessionMap.get(key);           
            String temptenantId = (String) tempSess.getAttribute("tenantId");
            String userName = (String) tempSess.getAttribute("userName");
            String clientType = (String) tempSess.getAttribute("clientType");
            
            if (StringUtil.isBlank(clientType)) {
            	clientType = Constants.CLIENT_TYPE_DEFAULT;
            }
            
            if (StringUtil.isBlank(temptenantId)) {
            	temptenantId = Constants.TENTANT_ID_DEFAULT;
            }
            
            if (temptenantId.equals(tenantId)) {
                if(StringUtil.isNotBlank(userName)){
                    if(sessionMapForUser.get(userName) == null){
                        sessionMapForUser.put(userName, new Hashtable<String,String>());
                    }
                    Hashtable<String,String> clientMap = sessionMapForUser.get(userName);
                    clientMap.put(clientType, key);
                }else{
                    sessionMapForNoUser.put(key, key);
                }
            }
        }
        return sessionMapForUser.size() + sessionMapForNoUser.size();
    }
    
    /**
     * The session must be non-null; only its id is looked up, not its attributes.
     */
    public synchronized boolean isExsitBySessionId(HttpSession session){

        if(this.httpSessionMap.containsKey(session.getId())){
            return true;
        }
        return false;
    }
    
    
    /**
     * 判断该会话的用户（同租户、同帐号、同终端）是否已登录
     * @param session
     * @return
     */
    public synchronized boolean isExsitByUser(HttpSession session){

        // If the given session is itself in the pool with all three attributes set, it matches its
        // own entry and the result is true.
        String tenantId = (String) session.getAttribute("tenantId");
        String userName = (String) session.getAttribute("userName");
        String clientType = (String) session.getAttribute("clientType");
        if(StringUtil.isNotBlank(userName)){
            for (Iterator<String> it = this.httpSessionMap.keySet().iterator();it.hasNext();) {
            
                String key = it.next();
                HttpSession tempSess = this.httpSessionMap.get(key);
                // Sessions missing any of the three attributes are skipped; this also keeps the
                // equals calls below from running on null values.
                if(null == tempSess.getAttribute("userName") 
                        || null == tempSess.getAttribute("tenantId") 
                        || null == tempSess.getAttribute("clientType")){//效验非正常登陆用户
                    continue;
                }
                
                String temptenantId = (String) tempSess.getAttribute("tenantId");
                String tempuserName = (String) tempSess.getAttribute("userName");
                String tempclientType = (String) tempSess.getAttribute("clientType");
                
                // A null tenantId or clientType on the given session never equals a stored value,
                // so such a session finds no match.
                if(temptenantId.equals(tenantId) && 
                        StringUtil.isNotBlank(tempuserName) && tempuserName.equals(userName) && tempclientType.equals(clientType)){
                    return true;
                }
            }
        }else{
            // Without a userName the check falls back to whether this very session is in the pool.
            if(this.httpSessionMap.containsKey(session.getId())){
                return true;
            }
        }

        return false;
    }
    
    public synchronized boolean isExsitByUser(String tenantId, String userName, String clientType){

    	//开启demo模式的租户允许同一租户同一帐号重复登陆
    	Tenant tenant = TenantOperation.getTenantById(tenantId);
		// An unknown tenant skips the demo check; for a tenant whose "demoEnvironmentMode" config
		// is "1" the answer is always false, so repeated logins are never reported.
		if (null != tenant) {
			String demoEnvironmentMode = tenant.getConfig("demoEnvironmentMode");
			if ("1".equals(demoEnvironmentMode)) {  // demo模式下允许单租户、单帐号、单终端登陆多次
				return false;
			}
		}
		
    	//用户名为空表明未登录，返回false
        if(StringUtil.isNotBlank(userName)){
            // The loop runs only for a non-blank userName; otherwise the result is false.
            for (Iterator<String> it = this.httpSessionMap.keySet().iterator();it.hasNext();) {
            
                String key = it.next();
                HttpSession tempSess = this.httpSessionMap.get(key);
                if(null == tempSess.getAttribute("userName") 
                        || null == tempSess.getAttribute("tenantId") 
                        || null == tempSess.getAttribute("clientType")){//效验非正常登陆用户
                    continue;
                }
                
                String temptenantId = (String) tempSess.getAttribute("tenantId");
                String tempuserName = (String) tempSess.getAttribute("userName");
                String tempclientType = (String) tempSess.getAttribute("clientType");
                
                if(temptenantId.equals(tenantId) && 
                		StringUtil.isNotBlank(tempuserName) && 
                		tempuserName.equals(userName) && 
                		tempclientType.equals(clientType)){
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Collects every matching session id; the list is empty, never null, when nothing matches or
     * the userName is blank.
     */
    public synchronized List<String> getSessionIdByUser(String tenantId, String userName, String clientType){
    	List<String> sidList = new ArrayList<String>();
    	
        if(StringUtil.isNotBlank(userName)){
            for (Iterator<String> it = this.httpSessionMap.keySet().iterator();it.hasNext();) {
            
                String key = it.next();
                HttpSession tempSess = this.httpSessionMap.get(key);
                if(null == tempSess.getAttribute("userName") 
                        || null == tempSess.getAttribute("tenantId") 
                        || null == tempSess.getAttribute("clientType")){//效验非正常登陆用户
                    continue;
                }
                
                String temptenantId = (String) tempSess.getAttribute("tenantId");
                String tempuserName = (String) tempSess.getAttribute("userName");
                String tempclientType = (String) tempSess.getAttribute("clientType");
                
                if(temptenantId.equals(tenantId) && 
                		StringUtil.isNotBlank(tempuserName) && 
                		tempuserName.equals(userName) && 
                		tempclientType.equals(clientType)){
                    sidList.add(tempSess.getId());
                }
            }
        }

        return sidList;
    }
    
    
    /**
     * Returns the id of the first match in Hashtable iteration order, which is not defined, so
     * with several matches any one of them may come back; null when none match.
     */
    public synchronized String getSessionIdByUser(HttpSession session){

        String tenantId = (String) session.getAttribute("tenantId");
        String userName = (String) session.getAttribute("userName");
        String clientType = (String) session.getAttribute("clientType");
        if(StringUtil.isNotBlank(userName)){
            for (Iterator<String> it = this.httpSessionMap.keySet().iterator();it.hasNext();) {
            
                String key = it.next();
                HttpSession tempSess = this.httpSessionMap.get(key);
                if(null == tempSess.getAttribute("userName") 
                        || null == tempSess.getAttribute("tenantId") 
                        || null == tempSess.getAttribute("clientType")){//效验非正常登陆用户
                    continue;
                }
                
                String temptenantId = (String) tempSess.getAttribute("tenantId");
                String tempuserName = (String) tempSess.getAttribute("userName");
                String tempclientType = (String) tempSess.getAttribute("clientType");
                
                if(temptenantId.equals(tenantId) && 
                        StringUtil.isNotBlank(tempuserName) && tempuserName.equals(userName) && tempclientType.equals(clientType)){
                    return tempSess.getId();
                }
            }
        }
        
        return null;
    }
    
}
