/*
 * Deletes the caller's tenant's log records within a date range and returns the outcome as JSON.
 * The auth id comes from the request or the session and goes into a Header on the system volume.
 * Tenant, date-range and logType conditions are built into a DeleteDNObjectRequest for
 * DNService.deleteDNObject. Nothing is deleted unless both dates are given.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 类名: LogListDel <br/>
 * 功能：日志删除类<br/>
 * 包名：com.valrerio.dnserver.http.protal.userData <br/>
 *
 */
@Controller
public class LogListDel {
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	@RequestMapping(value="userDataEx",params = {"type=logList","op=clear"},produces="application/json; charset=gbk")
	@ResponseBody
	public String del(HttpServletRequest request){
		// The authId request parameter wins; the session lookup runs only when the parameter is
		// blank.
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if(StringUtils.isBlank(authId)){
			
			// Without an auth id, an error JSON is returned before any deletion is attempted.
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		DeleteDNObjectRequest req=new DeleteDNObjectRequest();
		// 82: log info object type
		req.setDnObjectType(Const.ID_LOGINFO);
		ArrayList<Condition> conditionList = new ArrayList<Condition>();
		// The tenant condition always comes first, so the deletion is scoped to the tenant that
		// SessionPool maps to this authId.
		conditionList.add(new Condition("tenantId",SessionPool.getInstance().getTenantId(authId)));
		Condition condition = null;
		
		// Both dates are required; if either is blank, the else branch returns an error and
		// nothing is deleted.
		if(!StringUtils.isBlank(startTime) && !StringUtils.isBlank(endTime) ){
			try {
				// The start date is padded with 00:00:00 and the end date with 23:59:59, so a
				// startTime and endTime on the same day cover that whole day.
				condition = new Condition("optime", ">=", LogListQuery.getTimeStamp(startTime,"00:00:00"));
				condition.setBoundSymbol("and");
				conditionList.add(condition);
				condition =new Condition("optime","<=",LogListQuery.getTimeStamp(endTime,"23:59:59"));
				condition.setBoundSymbol("and");
				conditionList.add(condition);
				// Records whose logType is 9 are kept; unlike the optime conditions, this one gets
				// no bound symbol.
				condition = new Condition("logType","!=",9+"");
				conditionList.add(condition);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while building a timestamp aborts with an error JSON before the
				// delete call.
				return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
			}
			
			if(conditionList.size()>0){
				req.setConditionList(conditionList.toArray(new Condition[0]));
			}
			
			DNService dnService = null;
			try {
				dnService = new DNService();
			} catch (ServerInvalidException e) {
				e.printStackTrace();
			}
			OperationResponse resp = dnService.deleteDNObject(header, req);
			
			StringBuffer sb = new StringBuffer();
			// A non-blank error info marks failure, and its text is put directly into the msg
			// field.
			if((StringUtils.isNotBlank(resp.getError().getErrorInfo()))){
				sb.append("{\"success\":false,\"msg\":\"" + resp.getError().getErrorInfo() + "\"}");
			}else{
				// On success, count is the operate count reported by the delete response.
				sb.append("{\"success\":true,\"count\":"+resp.getOperateCount()+"}");
			}
			
			return sb.toString();
		}else{
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
	}
}
