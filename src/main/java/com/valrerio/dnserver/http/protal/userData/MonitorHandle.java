/*
 * Serves monitoring data for a system-management page: sessions logged into the caller's tenant,
 * the database connection pools of one volume, the tenant's report-calculation cache entries, and
 * the jar names in the deployment's lib folder. Every handler reads its parameters from the
 * injected request field and builds JSON either by hand or with org.json arrays and objects. The
 * session and cache listings first require that the caller's auth id maps to a valid session of
 * the requested tenant. Sessions, pools, volumes, caches and file properties are read from
 * process-wide singletons, so each response reflects live server state at the moment of the call.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.cache.ICache;
import com.valrerio.cache.ReportCacheManager;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.db.pool.DBConnPool;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.DNSession;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MonitorHandle {
    /**
     * Spring injects a proxy bound to the current thread's request, which lets this singleton
     * controller read per-call parameters from a field.
     */
    @Autowired
    private HttpServletRequest request;
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");  
    protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    @RequestMapping(value = "portal/pc/sysMgr/monitor/userDataEx", params = {"type=loginUserList","op=query"},
    produces = "application/json; charset=gbk")
    @ResponseBody
    public String getLoginUserInfo() throws JSONException {
        // The authId parameter is preferred; the session's auth id is the fallback, and blank in
        // both cases means an error.
        String authId = request.getParameter("authId");
        if (StringUtils.isBlank(authId)) {
        	authId=HttpSessionManage.getInstance().getAuthId(request.getSession());
        }
        if (StringUtils.isBlank(authId)) {
            return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
        }
    	// A tenantId parameter is accepted, but the check below requires it to equal the caller's
    	// own session tenant, so asking for another tenant is refused.
    	String tenantId = request.getParameter("tenantId");
    	if (StringUtils.isBlank(tenantId)) {
    		tenantId=HttpSessionManage.getInstance().getTenantId(request.getSession());;
    	}
    	if (StringUtils.isBlank(tenantId)) {
    		return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
    	}
    	// The caller must resolve to an AuthInfo whose session is still valid and whose tenant
    	// matches; any failure returns the same authentication error.
    	AuthInfo callerAuth = SessionPool.getInstance().findAuthInfo(authId);
    	if (callerAuth == null || !SessionPool.getInstance().isValidSession(callerAuth) || !tenantId.equals(callerAuth.getTenantId())) {
    		return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
    	}
    	// Only resultType "json" returns the listing; any other value still builds the whole list
    	// and then discards it for an error.
    	String resultType = request.getParameter("resultType");
        SessionPool pool = SessionPool.getInstance();
        // The pool's table is keyed by auth id, and each key is written as the entry's authId;
        // values are cast to DNSession.
        Hashtable table =pool.getAllSession();
        Enumeration enu = table.keys();
        DNSession dnSession = null;
        AuthInfo auth = null;
        long createTime = 0 ;
        long lastActiveTime = 0;
        String clientName =null ;
        String clientVersion = null;
        Object obj = null;
        String key = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuffer sb= new StringBuffer();
        sb.append("{\"success\":true,\"user\":[");
        while(enu.hasMoreElements()){
        	key = enu.nextElement().toString();
        	obj = table.get(key);
        	// Null values and sessions without AuthInfo are skipped, as are sessions of other
        	// tenants; the check at 209 repeats the tenant test on the same AuthInfo.
        	if(obj == null){
        		continue;
        	}else{
        		dnSession = (DNSession)obj;
        	}
        	if(null == dnSession.getAuthInfo()){
        		continue;
        	}
        	if(!tenantId.equals(dnSession.getAuthInfo().getTenantId())){
        		continue;
        	}
        	auth = dnSession.getAuthInfo();
        	createTime = dnSession.getCreateTime();
        	lastActiveTime = dnSession.getLastActiveTime();
        	clientName = dnSession.getClientName();
        	clientVersion = dnSession.getClientVersion();
    		if(!auth.getTenantId().equals(tenantId)){
    			continue;
    		}
            // Times are formatted as local yyyy-MM-dd HH:mm:ss, client name and version are
            // appended as raw text, and auth is embedded as the JSON object produced by
            // ObjectUtil.writeJson.
            sb.append("{\"authId\":\"");
            sb.append(key);
            sb.append("\",\"createTime\":\"");
            sb.append(sdf.format(new Date(createTime)));
            sb.append("\",\"lastActiveTime\":\"");
            sb.append(sdf.format(new Date(lastActiveTime)));
            sb.append("\",\"clientName\":\"");
            sb.append(clientName);
            sb.append("\",\"clientVersion\":\"");
            sb.append(clientVersion);
            sb.append("\",\"auth\":");
            sb.append(ObjectUtil.writeJson(auth));

            // The separator depends on whether more keys remain, not on whether they will be
            // written; if entries A (own tenant) and B (other tenant) come in that order, A is
            // written with "}," and B is skipped, leaving a trailing comma.
            if(enu.hasMoreElements()){
            	 sb.append("},");
            }else{
                 sb.append("}");
            }
        }
        // Removes at most one trailing comma left by skipped final keys; with no matching sessions
        // the buffer ends in "[" and the result is {"success":true,"user":[]}.
        if(sb.lastIndexOf(",")==sb.length()-1){
        	sb.deleteCharAt(sb.length()-1);
        }
        sb.append("]}");
        sdf = null;
        if ("json".equalsIgnoreCase(resultType)) {
        	return sb.toString();
        }
        return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
    }
    
    /**
     * 连接池信息
     */
    @SuppressWarnings("unchecked")
	@RequestMapping(value = "portal/pc/sysMgr/monitor/appDataEx", params = {"type=dbConnInfo","op=query"},
    	 produces = "application/json; charset=gbk")
    @ResponseBody
    public String reportConnectInfo() throws JSONException {
    	// A blank volumeName returns an empty array "[]" instead of error JSON.
    	JSONArray jsonMemberGridData = new JSONArray();
    	String volumeName = request.getParameter("volumeName");
    	if(StringUtils.isBlank(volumeName)){
        	return jsonMemberGridData.toString();
    	}
    	DBConnPoolManager dbPoolManager = DBConnPoolManager.getInstance();
    	String[] dbPoolNames = dbPoolManager.getPoolNames();
    	JSONObject girdDatas = null;
    	String connName = null;
    	String connInfo = null;
    	String id = null;
    	String url = "";
    	// A null name array means no iterations and an empty result.
    	for (int i = 0; dbPoolNames != null && i < dbPoolNames.length; i++) {
    		DBConnPool dbPool = dbPoolManager.getPool(dbPoolNames[i]);
    		String volumeNames  = null;
    		if(dbPool != null){
    			volumeNames  = dbPool.getConnectionInfo().getVolumeName();
    			// This condition is always true because of the early return above, so pools bound
    			// to any other volume are always skipped.
    			if(StringUtils.isNotBlank(volumeName)){
        			if(!volumeName.equals(volumeNames)){
        				continue;
        			}
    			}
    			connInfo = dbPool.getName();
    			connName = dbPool.getConnectionInfo().getName();
    			id = dbPool.getConnectionInfo().getId();
    			// Looks up the metadata record named after the pool in the pool's volume; pools
    			// without such a record do not appear in the result.
    			List<FileProperty> fps = HSqldbStorageManager.getInstance().search(volumeNames,  
                        new FileProperty().fetchMetadata(), new Condition[] {new Condition("name",dbPool.getName())});
    			if(fps != null && fps.size()>0){
    				FileProperty conn = fps.get(0);
        			if(null != conn){
        				String volumeAlias = null;
    					// The system volume gets a fixed label, another volume gets its alias from
    					// VolumePool, and an unknown volume leaves the alias null.
    					if(Const.SYSTEM_VOLUME.equals(volumeNames)){
    						volumeAlias = "知识库";
    					}else if(volumeNames!=null){
    		    			Volume volume = VolumePool.getInstance().getVolumeByName(volumeNames);
    		    			if(volume!=null){
    		    				volumeAlias = volume.getAlias();
    		    			}
    					}
        				// The record's alias, name and id replace the values read from the pool at
        				// 272–274, so the output shows catalogue names.
        				connInfo = conn.getAlias();
        				connName = conn.getName();
        				id = conn.getId();
    	    			if(dbPool.getConnectionInfo() != null && StringUtils.isNotBlank(dbPool.getConnectionInfo().toString())){
    	    				url =dbPool.getConnectionInfo().toString();
    	    			}
        				girdDatas = new JSONObject();
        				girdDatas.put("id",id);
        				girdDatas.put("connName", connName);
        				girdDatas.put("name", connInfo);
        				// Active and idle counts are read from the live pool at the time of the
        				// call; desc carries the connection info's toString text.
        				girdDatas.put("active", dbPool.getNumActive()); 
        				girdDatas.put("idle", dbPool.getNumIdle()); 
        				girdDatas.put("desc", url);
        				girdDatas.put("volumeName", volumeAlias);
        				jsonMemberGridData.put(girdDatas);
        			}
    			}
    		}
		}
        return jsonMemberGridData.toString();
    }
    /**
     * 拿得当前租户所有模型计算缓存对象
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	@RequestMapping(value = "portal/pc/sysMgr/monitor/userDataEx", params = {"type=cacheInfo","op=query"},
    	 produces = "application/json; charset=gbk")
    @ResponseBody
    public String reportCacheInfo() throws JSONException {
        // The tenant is taken from the parameter or the session, then verified against the
        // caller's session exactly as in the login listing.
        String tenantId = request.getParameter("tenantId");
    	if (StringUtils.isBlank(tenantId)) {
    		tenantId=HttpSessionManage.getInstance().getTenantId(request.getSession());;
    	}
    	if (StringUtils.isBlank(tenantId)) {
    		return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
    	}
    	String callerAuthId = request.getParameter("authId");
    	if (StringUtils.isBlank(callerAuthId)) {
    		callerAuthId = HttpSessionManage.getInstance().getAuthId(request.getSession());
    	}
    	AuthInfo callerAuth = StringUtils.isBlank(callerAuthId) ? null : SessionPool.getInstance().findAuthInfo(callerAuthId);
    	if (callerAuth == null || !SessionPool.getInstance().isValidSession(callerAuth) || !tenantId.equals(callerAuth.getTenantId())) {
    		return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
    	}
    	String authId = null;
    	String volumeName = request.getParameter("volumeName");
    	JSONObject gridDatas = null;
    	JSONArray jsonMemberGridData = new JSONArray();
    	// Keys come from the system volume's mid cache, but each object is fetched through the
    	// manager; a key whose object is gone is skipped, and any non-ErCache value would throw
    	// ClassCastException.
    	ReportCacheManager cacheMgr = ReportCacheManager.getInstance(Const.SYSTEM_VOLUME);
    	ICache cache = cacheMgr.getMidCache();
        Object[] keys = cache.getAllKeys();
		for (int i = 0, max = keys.length; i < max; i++) { 
        	Object obj =cacheMgr.getCacheObject((String)keys[i]);
        	if(obj == null){
        		continue;
    		}else{
    			String key = (String)keys[i];
        		ErCache erCache = (ErCache)obj;
    			if(null == erCache){
            		continue;
        		}
            	if(!tenantId.equals(erCache.getTenantId())){
            		continue;
            	}else{
                	gridDatas = new JSONObject();
                	gridDatas.put("key", key);
                	gridDatas.put("cacheId", erCache.getCacheId());
                	//获取报表名称
                	String reportName = erCache.getFileName();
                	gridDatas.put("reportName",reportName);
                	String targetVolume = erCache.getVolume();
                	// volumeName is a comma-separated filter: with "a,b" an entry in volume "b" is
                	// kept and one in "c" dropped, and matching is exact and case-sensitive.
                	if(StringUtils.isNotBlank(volumeName)){
                		boolean isNameMatch = false;
                		String [] names = volumeName.split(",");
                		for(String name:names){
                			if(name.equals(targetVolume)){
                				isNameMatch = true;
                			}
                		}
                		if(!isNameMatch)
                			continue;
                	}
                	//获取报表别名
                	if(StringUtils.isNotBlank(targetVolume) && StringUtils.isNotBlank(reportName)){
                		FileProperty fp = FilePropertyPool.getInstance().getFilePropertyByName(targetVolume, reportName);
                		gridDatas.put("alias",fp != null ? fp.getAlias() : "");
                	}else{
                		gridDatas.put("alias","");
                	}
                	//获取执行状态
        			int runType = erCache.getRunType();
                	String runStatus = "";
                	if(runType==0){
                		runStatus = "等待执行";
                	}else if(runType==1){
                		runStatus = "执行中...";
                	}else if(runType==30){
                		runStatus = "完成";
                	}else if(runType==31){
                		runStatus = "用户中断";
                	}else if(runType==32){
                		runStatus = "完成<br/><font color=\"#FF0000\">(存在错误)</font>";
                	}else if(runType==33){
                		runStatus = "完成<br/><font color=\"#FF0000\">(存在警告)</font>";
                	}
                	gridDatas.put("status", runStatus);
                	//获取应用名称
                	gridDatas.put("applicationAlias", targetVolume);
                	long startTime = erCache.getStartTime();
                	long endTime = erCache.getEndTime();
                	
                	// Auth ids containing "anonymous_" are labelled anonymous; others are resolved
                	// through SessionPool to "alias(name)" or just the name, and an unresolved
                	// session keeps the unknown-user label.
                	authId = erCache.getAuthId();
                	String rk = "";
                	String userName = "未知用户";
                	if(StringUtils.isNotBlank(authId)){
                		if(authId.indexOf("anonymous_")>=0){
                			userName = "匿名用户";
                		}else{
            				AuthInfo ai = SessionPool.getInstance().findAuthInfo(authId);
            				if(ai!=null){
            					if(StringUtils.isNotBlank(ai.getUserAlias())){
            						userName = ai.getUserAlias()+"("+ai.getUserName()+")";	
            					}else{
            						userName = ai.getUserName();
            					}	
            				}
                		}
                	}
            		if(StringUtils.isNotBlank(userName)&&!userName.startsWith("anonymous_")){
            			rk += "查看用户："+userName+"<br/>";
            		}
                	DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
                	// Zero start or end times are omitted; the duration is (end − start) / 1000
                	// seconds as a float, so 1500 ms shows as 1.5.
                	if(startTime!=0){
                		rk += "开始时间："+formatter.format(startTime)+"<br/>";
            		}
                	if(endTime!=0){
                		rk += "结束时间："+formatter.format(endTime);
                		rk += "&nbsp;&nbsp;&nbsp;&nbsp;执行耗时："+((endTime-startTime) / 1000.0F)+"秒<br/>";
            		}

                	String paramStr = erCache.getParams();
                	if(StringUtils.isNotBlank(paramStr)){
                		// Only the parameter string is HTML-escaped; the remark is an HTML
                		// fragment joined with <br/>.
                		rk += "相关参数："+StringEscapeUtils.escapeHtml(paramStr);
            		}
                	gridDatas.put("remark", rk);
                	jsonMemberGridData.put(gridDatas);
            	}
    		}
		} 
         return jsonMemberGridData.toString();
    }

    /**
	 * 获取知识库项目lib下jar信息
	 */
    @RequestMapping(value = "getLibPath", produces = "application/json; charset=gbk")
    @ResponseBody
    public String getLibPath(){
		// Builds the lib folder path from the code source location: "/app/WEB-INF/classes/" is cut
		// before "classes/" and becomes "/app/WEB-INF/lib".
		String path =  this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();

		if(path == null || path.length() <= 0){
			return DNHttpResponse.errorJson("路径获取异常.");
		}

		path = path.split("classes/")[0];

		if(path == null || path.length() <= 0){
			return DNHttpResponse.errorJson("路径获取异常.");
		}

		path = path + "lib";
		File file = new File(path);
		// listFiles returns null when the path is not a readable directory, which leads to the
		// error branch.
		File [] files = file.listFiles();

		if(files!=null && files.length>0){
			String result = "[";

			for(int i=0; i<files.length; i++){
				// Only names ending in ".jar" are listed; the comma is added once the array holds
				// something beyond "[", so a folder with no jars still succeeds with an empty
				// array.
				if(!files[i].getName().endsWith(".jar")){
					continue;
				}

				if(result.length() > 1){
					result += ",";
				}

				// Jar names are quoted without escaping.
				result += "\"" + files[i].getName() + "\"";
			}

			result += "]";

			return "{\"success\":true,\"jarInfo\":" + result + "}";
		}else{
			return DNHttpResponse.errorJson("jar包路径不存在或无jar.");
		}
	}
}
