/*
 * Lists operation log entries for the caller's tenant as paged JSON. query resolves the authId and
 * turns pageSize, page and fetchTotalCount into paging on a SelectDNObjectsRequest. logList then
 * adds the system volume, the log object type, the tenant, date, status and client filters, and a
 * sort on opTime. The request goes to DNService.selectDNObjects, and the returned LogInfo array is
 * rendered by toLogInfoStr, with jsonEsc, formatTimeMillis and getTimeStamp as helpers for
 * escaping and time conversion.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.LogInfo;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 类名: LogListQuery <br/>
 * 功能：日志查询类<br/>
 * 包名：com.valrerio.dnserver.http.protal.userData <br/>
 *
 */
@Controller
public class LogListQuery {
	/**
	 * Spring binds this injected request to the one handled by the current thread, so logList
	 * reads the same parameters as query without them being passed in.
	 */
	@Autowired  
	private HttpServletRequest request;
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	
	@RequestMapping(value="userDataEx",params = {"type=logList","op=query"},produces="application/json; charset=gbk")
	@ResponseBody
	public String query(){
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		
		if(StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		
		String pageSize = request.getParameter("pageSize");
		String fetchTotalCount = null;
		String page=null;
		// Paging is normalised as strings first: a non-positive pageSize becomes "0", which later
		// disables paging, and page and fetchTotalCount are read only for a positive size. A
		// non-numeric pageSize or page makes Integer.parseInt throw NumberFormatException out of
		// the handler.
		if (StringUtils.isNotBlank(pageSize)) {
			pageSize = pageSize.trim();
			if (Integer.parseInt(pageSize) <= 0) {
				pageSize = "0";
			} else {
				fetchTotalCount = request.getParameter("fetchTotalCount");
				if (StringUtils.isNotBlank(fetchTotalCount)) {
					fetchTotalCount = fetchTotalCount.trim().toLowerCase();
				}
				page =request.getParameter("page");
				// A blank or non-positive page falls back to the first page; for example,
				// pageSize=20 with page=-3 requests page 1 of 20 rows.
				if (StringUtils.isBlank(page)) {
					page = "1";
				} else {
					if (Integer.parseInt(page) <= 0) {
						page = "1";
					}
				}
			}
		}
		
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		if (StringUtils.isNotBlank(pageSize) && Integer.parseInt(pageSize) > 0) {
			// fetchTotalCount was trimmed and lower-cased above, so " TRUE " also turns on the
			// total count.
			if ("true".equals(fetchTotalCount)) {
				req.setFetchTotalCount(true);
			}
			req.setPage(Integer.parseInt(page));
			req.setPageSize(Integer.parseInt(pageSize));
		}
		
		// Filters and sort are set before the service is built; a malformed startTime or endTime
		// makes getTimeStamp throw ParseException, which is reported as DNSERVER_100001.
		try{
			logList(header,req);
		}catch(Exception e){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}

		SelectDNObjectsResponse resp=dnService.selectDNObjects(header, req);
		if((StringUtils.isNotBlank(resp.getError().getErrorInfo()))){
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}else{
			// The cast to LogInfo[] relies on logList having requested the log object type.
			LogInfo [] logs= (LogInfo[])(resp.getItems());
			return toLogInfoStr(logs,resp.getTotalCount());
		}
	}
	
	public void logList(Header header,SelectDNObjectsRequest req) throws ParseException{
		// Logs are read from the system volume, and the first condition limits them to the tenant
		// that SessionPool holds for this authId.
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		// 82: log info object type
		req.setDnObjectType(Const.ID_LOGINFO);
		
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		String operateRes = request.getParameter("operateRes");
		String clientType = request.getParameter("clientType");
		
		ArrayList<Condition> conditionList = new ArrayList<Condition>();
		conditionList.add(new Condition("tenantId",SessionPool.getInstance().getTenantId(header.getAuthId())));
		Condition condition = null;
		if(StringUtils.isNotBlank(startTime)){
			// The start and end days are widened to 00:00:00 and 23:59:59, so both days are
			// included in full.
			condition = new Condition("optime",">=", getTimeStamp(startTime,"00:00:00"));
			condition.setBoundSymbol("and");
			conditionList.add(condition);
		}
		if(StringUtils.isNotBlank(endTime)){
			condition = new Condition("optime","<=", getTimeStamp(endTime,"23:59:59"));
			condition.setBoundSymbol("and");
			conditionList.add(condition);
		}
		if(StringUtils.isNotBlank(operateRes)){
			condition = new Condition("opStatus","=", operateRes);
			condition.setMatch(operateRes);
			conditionList.add(condition);
		}
		if(StringUtils.isNotBlank(clientType)){
			condition = new Condition("clientType","=", clientType);
			condition.setBoundSymbol("and");
			conditionList.add(condition);
		}
		
		if(conditionList.size()>0){
			req.setConditionList(conditionList.toArray(new Condition[0]));
		}
		
		Sort[] sorts = new Sort[1];
		Sort sort = new Sort();
		sort.setPropertyName("opTime");
		// 2: descending
		sort.setSortType(2);
		sorts[0] = sort;
		req.setSorts(sorts);
		
	}
	
	/**
	 * Builds the JSON by hand: each row is written as an object followed by a comma, the trailing
	 * comma is removed, "]}" closes the list, and the prefix with success and totalProperty is
	 * prepended. For example, two logs give
	 * {"success":true,"totalProperty":N,"items":[{...},{...}]}.
	 */
	private String toLogInfoStr(LogInfo[] logInfo,int total) {
		StringBuffer printStr = new StringBuffer();
		
		if(logInfo!=null && logInfo.length>0){
			for (int i = 0; i < logInfo.length; i++) {
				LogInfo log = logInfo[i];
				String id =log.getId();
				String userId = log.getUserId();
				String userAlias = log.getUserAlias();
				String clientType =null;
				//0 pc端，1 设计器，2 手机端
				switch(log.getClientType()){
					case 0:{clientType = "pc端登录";break;}
					case 1:{clientType = "设计器登录";break;}
					case 2:{clientType = "手机端登录";break;}
					default:{clientType = "未知";break;}
				}
				String clientVersion = log.getClientVersion();
				String clientHostName = log.getClientHostName();
				String clientIp = log.getClientIp();
				String opTime = formatTimeMillis(log.getOpTime());
				String logType = log.getLogType()==0 ?"登录":"其他";
				String opStatus = log.getOpStatus() == 0 ?"失败":"成功";
				String desc =log.getDesc();
				// Log type 9 overrides both the log type label and the client type label computed
				// above.
				if(log.getLogType()==9){
					logType = "模拟登录";
					clientType = "模拟登录";
				}
				printStr.append("{");
				printStr.append("\"checked\":").append(false);
				printStr.append(",\"seq\":").append(i+1);
				// Free-text fields pass through jsonEsc, while the labels and opTime come from
				// fixed strings or the formatter and are appended as they are. A null field
				// becomes the text null inside quotes, because appending a null String writes
				// "null".
				printStr.append(",\"id\":\"").append(jsonEsc(id));
				printStr.append("\",\"userId\":\"").append(jsonEsc(userId));
				printStr.append("\",\"userAlias\":\"").append(jsonEsc(userAlias));
				printStr.append("\",\"clientType\":\"").append(clientType);				
				printStr.append("\",\"clientVersion\":\"").append(jsonEsc(clientVersion));
				printStr.append("\",\"clientHostName\":\"").append(jsonEsc(clientHostName));
				printStr.append("\",\"clientIp\":\"").append(jsonEsc(clientIp));
				printStr.append("\",\"opTime\":\"").append(opTime);
				printStr.append("\",\"logType\":\"").append(logType);
				printStr.append("\",\"opStatus\":\"").append(opStatus);
				printStr.append("\",\"desc\":\"").append(jsonEsc(desc));				
				printStr.append("\"},");
			}

			if (printStr.lastIndexOf(",") == printStr.length() - 1) {
				printStr.deleteCharAt(printStr.length() - 1);
			}
			printStr.append("]}");
			return "{\"success\":true,\"totalProperty\":"+total+",\"items\":[" + printStr.toString();
		}else{
			// A null or empty result is reported as success false with a message, not as an empty
			// items list.
			return "{\"success\":false,\"msg\":\"未查询到日志！\"}";
		}
	}
	private static String jsonEsc(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '&': sb.append("\\u0026"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
	/**
	 * @param time 毫秒
	 */
	public static String formatTimeMillis(long time){
		String returnStr = "";
		// A new SimpleDateFormat is made per call because that class is not thread-safe. Zero
		// means no time and yields an empty string; other values are formatted in the default time
		// zone.
		SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(time != 0){
			Date date = new Date(time);
			returnStr = longDateFormat.format(date);
		}
		return returnStr;
	}
	
	/**
	 * Joins a yyyy-MM-dd day with the given clock time, parses it in the default time zone, and
	 * returns epoch milliseconds as a decimal string; input in any other format throws
	 * ParseException.
	 */
	public static String getTimeStamp(String time,String detailTime) throws ParseException{
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String fullTime=null;
		fullTime = time + " " + detailTime;
		Date date = null;
		date =formatDate.parse(fullTime);
		return String.valueOf(date.getTime());
	}
}
