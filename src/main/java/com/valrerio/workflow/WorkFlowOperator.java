/*
 * Handles POST requests that change workflow state: voiding and updating process instances,
 * setting task candidates, switching process definitions between active and suspended, and copying
 * a stored workflow model. Engine changes go through an ActivitiEngineImpl obtained per call. The
 * stored model metadata is read and written through ModelController and DNServer, using a Header
 * built from the session's auth id and the target volume. Every handler returns the string true on
 * success and reports failure only by throwing.
 */
package com.valrerio.workflow;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.cache.KnowleadgeVirtualObjectCacheManager;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.CopyFileResult;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.FileOperationRequest;
import com.valrerio.knowledge.response.CopyFileResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.util.WorkFlowUtil;
import com.valrerio.workflow.engine.ActivitiEngineImpl;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/hWorkFlowServlet/operator")
public class WorkFlowOperator {
	
	/**
	 * 作废流程实例
	 * @param pid:流程实例id
	 * @param reason:作废理由
	 * @throws Exception
	 */
	@RequestMapping(value = "/deleInstance" , method = RequestMethod.POST)
	@ResponseBody
	public String deleInstance(String pid, String reason)
			throws Exception {
		// The literal true is returned only if the engine call completes without throwing.
		ActivitiEngineImpl.newInstance().deleteProcessInstance(pid, reason);
		return "true";
	}
	
	@RequestMapping(value = "/assignedTo" , method = RequestMethod.POST)
	@ResponseBody
	public String assignedTo(String taskId, String userId, HttpServletRequest request) throws Exception {
		
		// When no user is posted, the task falls back to the user held in the current session.
		if(StringUtils.isBlank(userId)){
			userId = WorkFlowUtil.getUserId4Session(request);
		}
		
		// A comma-separated value such as u1,u2 becomes two candidates, u1 and u2. A single id
		// like u1 stays a one-element array holding the whole string.
		String[] users = userId.split(",");
		String[] usersId = {userId};
		if(users.length > 1) {
			usersId = users;
		}
		ActivitiEngineImpl.newInstance().setCandidateUser(taskId, usersId);		
		return "true";
	}
	
	/**
	 * 流程定义状态更新
	 * @throws Exception
	 */
	@RequestMapping(value = "/updateProcDefStatus" , method = RequestMethod.POST)
	@ResponseBody
	public String updateProcDefState(String procDefId, String status, String targetVolume,  String id, boolean activateProcessInstances,
			HttpServletRequest request)
			throws Exception {
		
		// The same header, carrying the session's auth id and the volume, is used for both the
		// model lookup and the metadata update below.
		Header header = new Header();
		header.setAuthId(WorkFlowUtil.getAuthId4Session(request));
		header.setTargetVolume(targetVolume);
		
		// The model is looked up before the engine is touched, so an unknown id throws here and
		// the definition state is left unchanged.
		SelectDNObjectsResponse res = ModelController.selectModel(id, null, header);
		
		if(res.getItemCount() < 1) {
			throw new Exception("未查询到[" + id + "]对应数据");
		}
		
		// Only the first returned item is used when several match.
		FileProperty fileProperty = (FileProperty)res.getItems()[0];
		
		//状态修改
		ActivitiEngineImpl.newInstance().updateProcDefState(procDefId, status, activateProcessInstances, null);
		
		//元数据更新
		if(status.equals("active")) {
			// Only the exact value active marks the model as not suspended. Any other status, for
			// example suspended, takes the else branch and sets the suspended parameter to true.
			ModelController.updateParamsString("suspended", "false", fileProperty, header);
		}else {
			ModelController.updateParamsString("suspended", "true", fileProperty, header);
		}
		
		
		return "true";
	}
	
	/**
	 * 流程实例状态更新
	 * @param pid
	 * @throws Exception
	 */
	@RequestMapping(value = "/updateProcInsStatus" , method = RequestMethod.POST)
	@ResponseBody
	public String updateProcInsState(String pid, String status)
			throws Exception {
		// The status is passed to the engine unchanged, so the accepted values are decided there.
		ActivitiEngineImpl.newInstance().updateProcInsState(pid, status);
		return "true";
	}
	
	/**
	 * copy工作流
	 * @throws Exception
	 */
	@RequestMapping(value = "/copy" , method = RequestMethod.POST)
	@ResponseBody
	public String copyWorkFlow(String id, String targetVolume, HttpServletRequest request)
			throws Exception {
		FileOperationRequest fileReq = new FileOperationRequest();
		String authId = WorkFlowUtil.getAuthId4Session(request);
		// The copy's parent is the cached virtual object id for hwf in the target volume, resolved
		// per auth id and volume.
		String parentId = KnowleadgeVirtualObjectCacheManager.getVirtualObjectId(authId, targetVolume, "hwf");
		
		fileReq.setDnObjectType(Const.ID_FILEPROPERTY);
		fileReq.setTarget("0");
		// Copying never overwrites an existing file of the same target.
		fileReq.setReplaceExisting(false);
		fileReq.setId(id);
		fileReq.setTarget(parentId);
		
		Header header = new Header();
        header.setAuthId(authId);
        header.setTargetVolume(targetVolume);
        CopyFileResponse cfr = DNServer.getService().copyFile(header, fileReq);
        
        // Any reported error whose type differs from the no-error constant aborts the copy with
        // the server's error text.
        if (cfr != null && cfr.getError() != null
                && cfr.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
            throw new Exception("复制失败," + cfr.getError().getErrorInfo());
        } else {
        	if(cfr.getCopyFileResults().length > 0 ) {
        		for(CopyFileResult fileResult : cfr.getCopyFileResults()) {
        			// Each copy is read back by its new id. If one cannot be found the method
        			// throws, after earlier copies in the loop have already been cleared.
        			SelectDNObjectsResponse selectRes = ModelController.selectModel(fileResult.getTargetFileId(), null, header);
        			if(selectRes.getItemCount() < 1) {
        				throw new Exception("未查询到[" + fileResult.getTargetFileId() + "]对应数据");
        			}
        			FileProperty fileProperty = (FileProperty)selectRes.getItems()[0];
        			// Clears the stored parameter string on each copy through ModelController,
        			// using the same header as the copy.
        			ModelController.clearParamsString(fileProperty, header);
        		}
        	}
        	
        }
		return "true";
	}
	

}
