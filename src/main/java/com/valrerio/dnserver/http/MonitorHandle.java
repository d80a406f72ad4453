/*
 * Serves a monitoring page over HTTP. doGet reads a status parameter, sends it to one handler, and
 * writes that handler's string (usually a JSON array or object) back as the response body. Read
 * handlers cover several sources: live state from the database connection pools, the system
 * volume's report mid cache, the session pool, and the file-property and volume pools; a fresh
 * thread/memory/CPU sample; and records queried through HSqldbStorageManager. The init and sysReal
 * handlers assign static Config fields, then persist them with Config.saveConfig(null).
 */
package com.valrerio.dnserver.http;

import com.valrerio.cache.ICache;
import com.valrerio.cache.ReportCacheManager;
import com.valrerio.db.pool.DBConnPool;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.montior.MonitorOperation;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Monitor;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.DNSession;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One servlet instance answers every status; it keeps no instance state, so handlers only touch
 * static Config fields and shared pools or managers.
 */
public class MonitorHandle extends HttpServlet {
	 private static final long serialVersionUID = 1L; 
	// 线程
		public static final int THREAD = 0;
		// 内存 
		public static final int MEMORY = 1;
		// CPU
		public static final int CPU = 2;
		// 报表运行数量
		public static final int RPTRUN = 3;
	
	public MonitorHandle() {
		super();
	}

	public void destroy() {

	}

	/**
	 * Every reply is sent as text/html UTF-8, even when the body is JSON. Any exception is printed
	 * and swallowed, so the client receives whatever result held when the failure happened, often
	 * the empty string.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		String status = request.getParameter("status");
		String volumeName = request.getParameter("volumeName");
		// A blank or missing volumeName becomes "" rather than null, so handlers can call equals
		// on it and pass it to pool lookups without a null check.
		if (StringUtils.isNotBlank(volumeName))
			volumeName = URLDecoder.decode(volumeName, "UTF-8");
		else {
			volumeName = "";
		}
		String result = "";
		try {
			if("connInfo".equals(status)){
				result=reportConnectInfo(volumeName);
			} else if("loginUserInfo".equals(status)){
				result = getLoginUserInfo(volumeName);
			} else if("dataViewInfo".equals(status)){
				result = getDataViewInfo(volumeName);
			} else if("globalVariableInfo".equals(status)){
				result = getGlobalVariableInfo(volumeName);
			} else if("globarMacroInfo".equals(status)){
				result = getGlobarMacroInfo(volumeName);
			} else if("getVolumeInfo".equals(status)){
				result = getVolumeInfo();
			} else if("cancleCache".equals(status)){
				String cacheKey = request.getParameter("cacheKey");
				result=setCancleCache(cacheKey);
			}
			
			// These checks sit outside the else-if chain, but the status values all differ, so at
			// most one branch sets result.
			if("cacheInfo".equals(status)){
				result=reportCacheInfo();
			}
			
			if("realTime".equals(status)){
				result=realTimeSysMonitor();
			}

			if("initInfo".equals(status)){
				result=initInfo();
			}
			
			if("init".equals(status)){
			   // A missing or non-numeric spaceTime or keepDataDays throws NumberFormatException
			   // before any Config field changes; the catch then leaves result as "".
			   int spaceTime = Integer.parseInt(request.getParameter("spaceTime"));
			   int  keepDataDays = Integer.parseInt(request.getParameter("keepDataDays"));
			  String monitorStats=  request.getParameter("monitorStats");
			  result="true";
			  // Both fields are assigned before initReload, so MonitorOperation.initMonitor
			  // already sees the new interval and retention days.
			  Config.SPACETIME = spaceTime;
			   Config.KEEP_DATA_DAYS = keepDataDays;
			  // Only the literal text "null" switches monitoring on. An absent parameter reaches
			  // Boolean.parseBoolean(null), which returns false and switches monitoring off.
			  if(!"null".equals(monitorStats)){
			   boolean monitorstate = Boolean.parseBoolean(monitorStats);
			   result=initReload(monitorstate);
			  }else{
				  result=initReload(true);
			  }
			  // Persisted last, after initReload has also set Config.MONITORSTATE, so all three
			  // settings are written together.
			  Config.saveConfig(null);
			}
			
			// The start and end strings go unchanged into curTime conditions; the THREAD argument
			// has no effect because search replaces drawTime.
			if("search".equals(status)){
			String start =request.getParameter("startTime");
			String  end =request.getParameter("endTime");
			result=search(start,end,THREAD);
			}
			
			if("sysReal".equals(status)){
				  int  spaceTime = Integer.parseInt(request.getParameter("spaceTime"));
				  result=realTimeInitReload(spaceTime);
				
			}
			
		} catch (Exception e) {
			// Swallowing here keeps the writer below reachable, so the request still gets a
			// response body.
			e.printStackTrace();
		}
		PrintWriter out = response.getWriter();
		out.print(result);
	}

	
	
	/**
	 * Only changes the refresh interval setting and saves it. It returns the plain string "true",
	 * which the page reads as success.
	 */
	public String realTimeInitReload(int spaceTime) {
	    Config.REALTIMESPACETIME=spaceTime;
	    Config.saveConfig(null);
		return "true";
	}
	
	public String realTimeSysMonitor() throws JSONException {

		Monitor montior = new Monitor();

		// Fills the fresh Monitor with the current thread count, memory, CPU and running-report
		// figures before they are read below.
		MonitorOperation.runMonitor(montior);
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");// 设置日期格式

		// Pattern "0" rounds to a whole number, so a CPU occupancy of 0.237 becomes 23.7 and is
		// printed as "24".
		NumberFormat format = new DecimalFormat("0");

		// Each metric becomes a query-style fragment such as "&label=14:05:09&value=24", keyed by
		// thread, memory, cpu or rptrun in the JSON object.
		String result = "&label="+df.format(new Date())+"&value=";// new Date()为获取当前系统时间
		JSONObject girdDatas = new JSONObject();
		
		    girdDatas.put("thread", result+montior.getThreadCount());
			girdDatas.put("memory", result+montior.getMemoryOccupancy());
			girdDatas.put("cpu",  result+format.format(montior.getCpuOccupancy()*100));
			girdDatas.put("rptrun", result+montior.getRptRunCount());	
		return girdDatas.toString();
	}
	
	

   /**
    * Echoes the current Config values so the settings form can show them: sampling interval,
    * monitoring on/off, real-time interval and days of data kept.
    */
   public String initInfo() throws  JSONException {

		JSONObject girdDatas = new JSONObject();
		 girdDatas.put("spacetime",Config.SPACETIME);
		 girdDatas.put("monitorstate",Config.MONITORSTATE);
		 girdDatas.put("realtimespacetime",Config.REALTIMESPACETIME);
		 girdDatas.put("keepDataDays",Config.KEEP_DATA_DAYS);
			
		
		return girdDatas.toString();
	}
	
	
	
	/**
	 * Returns stored Monitor samples whose curTime lies between start and end inclusive. It thins
	 * them to about 50 points so the chart stays readable, while keeping the order the storage
	 * search returned.
	 */
	public String search(String start,String end ,int drawTime) {
		
		
		 //最终控制在图表上的点为50个
		drawTime=50;
		
		// Two conditions on the same property form the inclusive range curTime >= start and
		// curTime <= end.
		Condition c1 = new Condition();
		c1.setOperator(">=");
		c1.setPropertyName("curTime");
		c1.setMatch(start);
		Condition c2 = new Condition();
		c2.setOperator("<=");
		c2.setPropertyName("curTime");
		c2.setMatch(end);
		
		
		// Samples are read from the system volume, whatever volume the page has selected.
		List<Monitor> li = (List<Monitor>)HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, new com.valrerio.knowledge.object.Monitor().fetchMetadata(), new Condition[] { c1,c2 });
	
			List<Monitor>	otherLi=new ArrayList<Monitor>();
		   
		   if (li != null && li.size() > 0) {
			  if(li.size()>=drawTime){
				 // The stride c is ceil(size/50). For 120 samples c is 3, so indices 0, 3, …, 117
				 // are kept, giving 40 points; at least 50 rows are needed before any are dropped.
				 double c=Math.ceil((double) li.size()/drawTime);
				  
				for (int i = 0; i < li.size(); i++) {
					
					// i % c is a double remainder; c is a whole number here, so this picks every
					// c-th sample starting with the first.
					if((i%c)==0){
						
						otherLi.add(li.get(i));
					}
					
				}
			  }else{
				  
				  
				  // Fewer than 50 samples are all kept as they are.
				  for (int i = 0; i < li.size(); i++) {
					  otherLi.add(li.get(i));
				  }
			  }
			}


			// The list is added as one element of a new array, not spread into it, so the reply
			// has one extra level of nesting.
			JSONArray jsonMemberGridData = new JSONArray();
			jsonMemberGridData.put(otherLi);

			return jsonMemberGridData.toString();
	
	}
	
	public String initReload(boolean monitorstate) {
		Config.MONITORSTATE=monitorstate;
		// Called after MONITORSTATE is set so that the monitor is restarted under the new on/off
		// state.
		MonitorOperation.initMonitor();
		return "true";
	}
	
	/**
	 * Lists every pool serving the requested volume with its active and idle connection counts.
	 * When a file-property record with the pool's name exists, that record supplies the name,
	 * alias and id shown.
	 */
	public String reportConnectInfo(String volumeName) throws JSONException {
		String[] dbPoolNames = DBConnPoolManager.getInstance().getPoolNames();
		JSONObject girdDatas = null;
		JSONArray jsonMemberGridData = new JSONArray();
		String url = "";
		
		// The null check sits inside the loop condition, so an absent pool-name array simply gives
		// an empty JSON array.
		for (int i = 0; dbPoolNames != null && i < dbPoolNames.length; i++) {
			DBConnPool dbPool = DBConnPoolManager.getInstance().getPool(
					dbPoolNames[i]);
			if (dbPool != null) {
				String volumeNames = dbPool.getConnectionInfo().getVolumeName();
				 
				// A pool matches when its volume name equals the request. A pool described as the
				// knowledge base also matches when that same label was requested, because the
				// volume list shows that label in place of volume "0".
				if (volumeName.equals(volumeNames)
						|| ("HappyServer知识库".equals(dbPool
								.getConnectionInfo().getDescription())
								&& "HappyServer知识库"
										.equals(volumeName))) {
					
					dbPool.getConnectionInfo().getDescription();
					
					String connInfo = dbPool.getName();
					String connName =dbPool.getConnectionInfo().getName();
					String id=dbPool.getConnectionInfo().getId();
					// The lookup runs in the pool's own volume, comparing the file-property name
					// with the pool name; only the first hit is used.
					List conns = HSqldbStorageManager.getInstance().search(
							volumeNames, new FileProperty().fetchMetadata(),
							new Condition[] {
									new Condition("name", dbPool.getName()) });
					if (conns != null && conns.size() > 0) {
						FileProperty conn = (FileProperty) conns.get(0);
						connInfo = conn.getAlias();
						connName = conn.getName();
						id=conn.getId();
					}
					
					// desc holds the connection info's toString text.
					if(dbPool.getConnectionInfo() !=null && StringUtils.isNotBlank(dbPool.getConnectionInfo().toString())){
						url = dbPool.getConnectionInfo().toString();
						
					}
					
					girdDatas = new JSONObject();
					 girdDatas.put("id",id);
					 girdDatas.put("connName",connName);
					 girdDatas.put("name",connInfo);
					 girdDatas.put("active",dbPool.getNumActive());
					 girdDatas.put("idle",dbPool.getNumIdle());
					 girdDatas.put("desc",url);
					 
					jsonMemberGridData.put(girdDatas);
				}
			}
		}
		
		return jsonMemberGridData.toString();
	}

	/**
	 * Turns a user id into a display name. It gives "" when the found user has no name, and
	 * returns the id unchanged when no user matches.
	 */
	public String searchUserFormId(String lastModifier, String volumeName) {
		List sysusers = DNServer.storageManager.search(volumeName,
				new User().fetchMetadata(), new Condition[] { new Condition(
						"id", lastModifier) });
		if (sysusers != null && sysusers.size() > 0) {
			lastModifier = ((User) sysusers.get(0)).getName() == null ? ""
					: ((User) sysusers.get(0)).getName();
		}
		return lastModifier;
	}
	
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		this.doGet(request, response);
	}
	
	/**
	 * A blank key empties the whole system-volume mid cache one key at a time; otherwise only that
	 * key is removed. A missing key still returns "success".
	 */
	public String setCancleCache(String cacheKey){
		ReportCacheManager cacheMgr = ReportCacheManager.getInstance(Const.SYSTEM_VOLUME);
		ICache cache = cacheMgr.getMidCache();

		if (StringUtils.isBlank(cacheKey)) {
			Object[] keys = cache.getAllKeys();
			for (int i = 0; i < keys.length; i++) {
				cache.removeObject((String) keys[i]);		
			}
		} else {
			cache.removeObject(cacheKey);
		}

		return "success";
	}
	
	/**
	 * Builds one grid row per cached report in the system-volume mid cache. Each row has an HTML
	 * remark listing the volume, the viewing user, the start and end times, the duration and the
	 * escaped parameters.
	 */
	public String reportCacheInfo() throws JSONException {
		
		JSONObject gridDatas = null;
		JSONArray jsonMemberGridData = new JSONArray();
		ReportCacheManager cacheMgr = ReportCacheManager.getInstance(Const.SYSTEM_VOLUME);
		ICache cache = cacheMgr.getMidCache();
		
		
	
			Object[] keys = cache.getAllKeys();
		
			for (int i = 0; i < keys.length; i++) {
				// Keys whose object comes back null are skipped, so entries removed between the
				// getAllKeys call and this read add no row.
				Object  obj  = cacheMgr.getCacheObject((String)keys[i]);

				if (obj != null) {
					String key  =(String)keys[i];

						// Each cached object is assumed to be an ErCache; any other type would
						// throw ClassCastException and end the whole request.
						ErCache erCache = (ErCache)obj;

					gridDatas = new JSONObject();
					 gridDatas.put("key",key);
					 gridDatas.put("cacheId",erCache.getCacheId());
					String reportName = erCache.getFileName();
					 gridDatas.put("reportName",reportName);
					String targetVolumn = erCache.getVolume();
					if (StringUtils.isNotBlank(targetVolumn)
							&& StringUtils.isNotBlank(reportName)) {
          
						FileProperty fp = FilePropertyPool.getInstance().getFilePropertyByName(targetVolumn, reportName);
						gridDatas.put("alias",fp.getAlias());
					}else{
						gridDatas.put("alias","");
					}
					
					// Run types map to labels: 0 waiting, 1 running, 30 done, 31 stopped by user,
					// 32 and 33 done with errors or warnings shown in red. Any other value leaves
					// the status empty.
					int runType = erCache.getRunType();
					String runStatus = "";
					if (runType == 0) {
						runStatus = "等待执行";
					} else if (runType == 1) {
						runStatus = "执行中...";
					} else if (runType == 30) {
						runStatus = "完成";
					} else if (runType == 31) {
						runStatus = "用户中断";
					} else if (runType == 32) {
						runStatus = "完成<br/>"+"<font color=\"#FF0000\">(存在错误)</font>";
					} else if (runType == 33) {
						runStatus = "完成<br/>"+"<font color=\"#FF0000\">(存在警告)</font>";
					}
					 gridDatas.put("status",runStatus);
					
					long startTime = erCache.getStartTime();
					long endTime = erCache.getEndTime();
					
					
				
					// The user label starts as unknown. Ids containing "anonymous_" show the
					// anonymous label without a lookup; any other id is resolved through the
					// session pool, and the unknown label stays when no session is found.
					String authId = erCache.getAuthId();
					String rk="";
					String userName="未知用户";
					if (StringUtils.isNotBlank(authId)) {
		
						if(authId.indexOf("anonymous_")>=0){
							userName="匿名用户";
						}else{
							AuthInfo ai = SessionPool.getInstance().findAuthInfo(authId);
							if(ai!=null){
								userName = ai.getUserName();
								
							}
						}
					}

					rk=rk+"所属应用："+targetVolumn+"<br/>";
					
					if(StringUtils.isNotBlank(userName) && !userName.startsWith("anonymous_")){
						rk=rk+"查看用户："+userName+"<br/>";
					}
					
					// Times are epoch milliseconds, and 0 means not yet set, so each line is added
					// only once its time exists.
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
					if(startTime!=0){
					rk=rk+"开始时间："+formatter.format(startTime)+"<br/>";
					}
					if( endTime != 0){
					rk=rk+"结束时间："+formatter.format(endTime);
					// The duration is (end − start) / 1000 as a float, so 2500 ms prints as 2.5
					// seconds.
					rk=rk+"&nbsp;&nbsp;&nbsp;&nbsp;执行耗时："+(float)((endTime-startTime))/1000+"秒"+"<br/>";
					
					}

					String paramStr = erCache.getParams();
					if(StringUtils.isNotBlank(paramStr)){
						// Parameters are HTML-escaped because the remark is rendered as markup
						// next to the literal <br/> tags.
						rk=rk+"相关参数："+StringEscapeUtils.escapeHtml(paramStr);

					}
					
					 gridDatas.put("remark",rk);
					 
					 
					 jsonMemberGridData.put(gridDatas);
					
					
				}
			}

		

		return jsonMemberGridData.toString();
	}	
	
	/**
	 * Lists every session in the pool as guid, source-type label and user name. The volumeName
	 * argument does not filter the list.
	 */
	public String getLoginUserInfo(String volumeName) throws JSONException {
		JSONObject userObj = null;
		JSONArray userList = new JSONArray();
		
		SessionPool pool = SessionPool.getInstance();
		Hashtable table = pool.getAllSession();
		Enumeration enu = table.keys();
		DNSession dnSession = null;
		AuthInfo auth = null;
		Object obj =null;
		String key=null;
		while (enu.hasMoreElements()) {
			key = enu.nextElement().toString();
			obj =  table.get(key);
			// Null entries are skipped. The key string is used both as the lookup key and as the
			// guid shown.
			if(obj == null){
				continue;
			}
			dnSession = (DNSession)obj;
			auth = dnSession.getAuthInfo();
			String sourceTypeName;
			// Source types 0 to 3 map to internal, system, external and anonymous users; anything
			// else is labelled unknown.
			switch(auth.getSourceType()) {
			  case 0:
			    sourceTypeName="内部用户";
			    break;
			  case 1:
				  sourceTypeName="系统用户";
			    break;
			  case 2:
				  sourceTypeName="外部用户";
			    break; 
			  case 3:
				  sourceTypeName="匿名用户";
			    break;    
			  default:
				  sourceTypeName="未知用户";
			}
			 userObj = new JSONObject();
			 userObj.put("guid", key);
			 userObj.put("sourceTypeName", sourceTypeName);
			 // An empty or null name becomes &nbsp; so the HTML grid cell keeps its height.
			 String userName=(auth.getUserName()!=null && auth.getUserName().length()!=0?auth.getUserName():"&nbsp;");
			 userObj.put("userName", userName);
			 userList.put(userObj);
		}
		return userList.toString();
	}

	/**
	 * Lists the volume's file properties whose type name is "bdo". The modification time is
	 * formatted as yyyy-MM-dd HH:mm:ss, and the modifier id is resolved to a user name.
	 */
	public String getDataViewInfo(String volumeName) throws JSONException {
		JSONObject obj = null;
		JSONArray objArray = new JSONArray();
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 FilePropertyPool fpPool = FilePropertyPool.getInstance();
		 DNObject[] fpObjs = fpPool.getAllObject(volumeName);
		 if(fpObjs!=null && fpObjs.length>=0){
			 for(int j=0;j<fpObjs.length;j++){
				 FileProperty fp = (FileProperty)fpObjs[j];
				 if("bdo".equals(fp.getFileType().getName())){
					 Date d = new Date(fp.getLastModified());
					 obj = new JSONObject();
					 obj.put("id", fp.getId());
					 obj.put("name", fp.getName());
					 obj.put("alias", fp.getAlias());
					 obj.put("owner", fp.getOwner());
					 // One storage search runs per listed file to resolve the modifier's name.
					 obj.put("lastAuditor", searchUserFormId(fp.getLastModifier(),volumeName));
					 obj.put("lastAuditTime", sdf.format(d));
					 obj.put("paramsString", fp.getParamsString());
					 obj.put("targetVolume", volumeName);
					 objArray.put(obj);
				 }
			 }
		 }

		return objArray.toString();
		
	}
	
	public String getGlobalVariableInfo(String volumeName) throws JSONException {
		JSONObject varObj = null;
		JSONArray varArray = new JSONArray();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Global variables are the file properties whose fileTypeName is "dnv"; no match, or a
		// null result, gives "[]".
		List conns = HSqldbStorageManager.getInstance().search(
				volumeName, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("fileTypeName",
						"dnv") });
		if (conns != null && conns.size() > 0) {
			for(int i=0;i<conns.size(); i++){
				FileProperty fp = (FileProperty)conns.get(i);
				 varObj = new JSONObject();
				 Date d = new Date(fp.getLastModified());
				 varObj.put("id", fp.getId());
				 varObj.put("name", fp.getName());
				 varObj.put("lastAuditor", searchUserFormId(fp.getLastModifier(),volumeName));
				 varObj.put("lastAuditTime", sdf.format(d));
				 varObj.put("description", fp.getDescription());
				 varArray.put(varObj);
			}
		}
		return varArray.toString();
		
	}
	
	public String getGlobarMacroInfo(String volumeName) throws JSONException {
		JSONObject macroObj = null;
		JSONArray macroArray = new JSONArray();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Same listing as global variables, but for fileTypeName "dnm".
		List conns = HSqldbStorageManager.getInstance().search(
				volumeName, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("fileTypeName",
						"dnm") });
		if (conns != null && conns.size() > 0) {
			for(int i=0;i<conns.size(); i++){
				FileProperty fp = (FileProperty)conns.get(i);
				macroObj = new JSONObject();
				 Date d = new Date(fp.getLastModified());
				 macroObj.put("id", fp.getId());
				 macroObj.put("name", fp.getName());
				 macroObj.put("lastAuditor", searchUserFormId(fp.getLastModifier(),volumeName));
				 macroObj.put("lastAuditTime", sdf.format(d));
				 macroObj.put("description", fp.getDescription());
				 
				 macroArray.put(macroObj);
			}
		}
		return macroArray.toString();
		
	}
	
	/**
	 * Lists online volumes as id/text pairs for a selector. The volume with id "0" is shown under
	 * the knowledge-base label that reportConnectInfo also matches.
	 */
	public String getVolumeInfo() throws JSONException {
		JSONObject volumeObj = null;
		JSONArray volumeArray = new JSONArray();
		VolumePool volumePool = VolumePool.getInstance();
		DNObject[] dnObjs = volumePool.getAllObject("");
		if (dnObjs != null && dnObjs.length >= 0) {
			for (int i=0;i<dnObjs.length;i++) {
				Volume v = (Volume)dnObjs[i];
				if(v!=null){
					if(v.getOnline()){
						volumeObj = new JSONObject();
						volumeObj.put("id", v.getId());
						volumeObj.put("text", v.getName());
						 if("0".equals(v.getId())){
							 volumeObj.put("text", "HappyServer知识库");
						    }
						 // selected depends on the raw array index, so it is set only when the
						 // entry at index 0 is online; if that entry is null or offline, no option
						 // is preselected.
						 if(i==0){
							 volumeObj.put("selected", true);
						 }
						 volumeArray.put(volumeObj);
					}
				}
				
			}
		}
		return volumeArray.toString();
	}
}
