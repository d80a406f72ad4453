/*
 * Runs one workflow step on the DNService for a cached item and reports the outcome as a
 * single-quoted object literal with success and msg. The action first checks the cacheId
 * parameter, resolves the user from the session pool by `authId`, and takes the tenant from the
 * HTTP session when none was set. It then checks that the tenant's version supports
 * "FUN_WORKFLOW". Finally it builds a `WorkFlowRequest` and calls the service method chosen by
 * `workFlowType`.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.auth.AuthConfig;
import com.valrerio.auth.VersionConfig;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.WorkFlowRequest;
import com.valrerio.knowledge.response.WorkFlowResponse;
import com.valrerio.toolkit.string.JsonStringUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

public class WorkFlow extends BaseAction {

	private String tenantId;
	private String authId;
	private String targetVolume;
	private String taskId;
	private String cellName;
	private String workFlowType; // 工作流类型：start | claim | unclaim| complete

	@Override
	public void doAction(HttpServletRequest request,
			HttpServletResponse response, PrintWriter out) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		out = response.getWriter();

		DNService service = null;
		service = DNServerContext.getDnService();

		Header header = DNServerContext.getHeader(authId, targetVolume);
		WorkFlowRequest workFlowRequest = new WorkFlowRequest();
		//工作流入参cacheId
		int lCacheId = -1;
		String cacheId = request.getParameter("cacheId");
		if (StringUtils.isBlank(cacheId)) {
			// A blank cacheId stops the action here, before any service call.
			out.print("{success:false,msg:'cacheId为空！'}");
			if (null != out)
				out.close();
			return;
		}

		//工作流入参userId
		String userId = null;
		// `userId` stays null when `authId` has no entry in the session pool, and the request is
		// still sent with a null user.
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(authId);
		if (null != authInfo) {
			userId = authInfo.getUserId();
		}

		// An explicitly set `tenantId` takes precedence; the session tenant is used only when it
		// is blank.
		if (StringUtils.isBlank(tenantId)) {
			tenantId = HttpSessionManage.getInstance().getTenantId(
					request.getSession());
		}

		AuthConfig authConfig = DNServer.getAuth(tenantId);
		// The version check runs before cacheId is parsed, so an unsupported tenant gets the
		// failure message even when cacheId is not numeric.
		if (VersionConfig.getInstance().isSupportFun("FUN_WORKFLOW", authConfig) == false) {
			StringBuffer res = new StringBuffer("{");
			res.append("'success':false");
			res.append(",'msg':'目前版本不支持工作流功能，请升级该功能支持的相应版本！'").append("");
			res.append("}");
			out.print(res);
			return;
		}

		// A non-numeric cacheId makes `parseInt` throw `NumberFormatException`, which propagates
		// out of `doAction`.
		lCacheId = Integer.parseInt(cacheId);
		workFlowRequest.setTenantId(tenantId);
		workFlowRequest.setUserId(userId);
		workFlowRequest.setCacheID(lCacheId);
		workFlowRequest.setCellName(cellName);

		WorkFlowResponse workFlowResponse = null;
		// `workFlowType` is matched exactly and case-sensitively against start, claim, unclaim and
		// complete.
		if ("start".equals(workFlowType)) { //调用工作流启动任务，进行工作流流程操作
			workFlowResponse = service
					.startWorkFlow(header, workFlowRequest);
		} else if ("claim".equals(workFlowType)) { //调用工作流申请待审任务
			workFlowResponse = service.claimWorkFlow(header,
					workFlowRequest);
		} else if ("unclaim".equals(workFlowType)) { //调用工作流退回任务
			workFlowResponse = service.unClaimWorkFlow(header,
					workFlowRequest);
		} else if ("complete".equals(workFlowType)) { //调用工作流审批完成
			workFlowResponse = service.completeWorkFlowTask(header,
					workFlowRequest);
		}

		StringBuffer res = new StringBuffer("{");
		// Success means the error type equals `ERRORTYPE_NOERROR`. On either branch the message
		// passes through `JsonStringUtils.toJsonString`, and a blank result is replaced by a fixed
		// default text.
		if (workFlowResponse.getError().getErrorType() == Const.ERRORTYPE_NOERROR) {
			res.append("'success':true");
			String msg = JsonStringUtils.toJsonString(workFlowResponse
					.getSuccessMsg());
			if (StringUtils.isBlank(msg)) {
				msg = "操作成功";
			}
			res.append(",'msg':'").append(msg).append("'");
		} else {
			res.append("'success':false");
			String msg = JsonStringUtils.toJsonString(workFlowResponse.getErroMsg());
			if (StringUtils.isBlank(msg)) {
				msg = "操作失败";
			}
			res.append(",'msg':'").append(msg).append("'");
		}
		res.append("}");
		out.print(res);
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public String getTargetVolume() {
		return targetVolume;
	}

	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getCellName() {
		return cellName;
	}

	public void setCellName(String cellName) {
		this.cellName = cellName;
	}

	public String getWorkFlowType() {
		return workFlowType;
	}

	public void setWorkFlowType(String workFlowType) {
		this.workFlowType = workFlowType;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

}
