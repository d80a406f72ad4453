/*
 * Spring MVC controller that answers read-only workflow queries under /hWorkFlowServlet/query and
 * returns JSON. The nine list endpoints share one path. They read the tenant from the HTTP session
 * and check that the tenant's authorization allows FUN_WORKFLOW, returning a fixed empty items
 * result if it does not. They fall back to the session user when no userId is sent, and parse the
 * condition string into a QueryCondition. In multi-tenant mode they pin TENANT_ID_ to the session
 * tenant, then call a fresh ActivitiEngineImpl and serialize the returned DataTable with its own
 * toJson. The remaining endpoints skip the feature check, call the engine directly and serialize
 * plain lists or maps with the shared static Gson.
 */
package com.valrerio.workflow;

import com.valrerio.auth.VersionConfig;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.util.WorkFlowUtil;
import com.valrerio.workflow.engine.ActivitiEngineImpl;
import com.valrerio.workflow.entity.HumanTaskDTO;
import com.valrerio.workflow.util.DataTable;
import com.valrerio.workflow.util.QueryCondition;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.activiti.engine.repository.ProcessDefinition;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 工作流查询接口
 */
@Controller
@RequestMapping("/hWorkFlowServlet/query")
public class WorkFlowQuery {

	/**
	 * One Gson instance is shared by every request thread; Gson instances hold no per-call state,
	 * so sharing is fine. It serializes the endpoints whose results are plain lists, maps or DTOs
	 * rather than DataTable.
	 */
	private static Gson gson = new Gson();

	/**
	 * These constants must be compile-time String constants because they are used inside
	 * annotation attributes (produces, defaultValue).
	 */
	private static final String DEFULT_CONTENT_TYPE = "application/json; charset=UTF-8";
	private static final String DEFULT_PAGE = "1";		/*请求页*/
	private static final String DEFULT_PAGE_SIZE = "15";/*每页大小*/
	
	/* 以下常量用于匹配查询类型*/
	private static final int HISTORY_START = 1;			/*查询历史 申请者 工作组*/
	/**
	 * The four type codes 1 to 4 are compared against the "type" request parameter of the /group
	 * endpoint, and each selects one of four engine group queries.
	 */
	private static final int HISTORY_INVOLVED = 2;		/*查询历史 关系人 工作组*/
	private static final int ACTIVE_START = 3;			/*查询活动 申请者 工作组*/
	private static final int ACTIVE_INVOLVED = 4;		/*查询活动 关系人 工作组*/
	

	/**
	 * 用户待办任务分组
	 * 功能：获取用户待办任务分组
	 * 参数：userId    用户标识
	 * 
	 * @return JSON字符串
	 * @throws Exception
	 */
	@RequestMapping(value = "/getTodoTaskGroup",produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String getTodoTaskGroup(@RequestParam(value = "userId", required = false) String userId,
			HttpServletRequest request)
			throws Exception {
		// 判断工作流引擎的执行权限
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		// Here the tenant id is used only for the feature check below; this endpoint adds no
		// tenant condition of its own.
		String tenantId = httpSessionManage.getTenantId(request.getSession());
		VersionConfig verConfig = VersionConfig.getInstance();
		// If the tenant's authorization does not include FUN_WORKFLOW, the request ends here with
		// a constant empty items result and the engine is never called.
		if (!verConfig.isSupportFun("FUN_WORKFLOW" , DNServer.getAuth(tenantId))) {
			return "{items:[]}";
		}
		
		// isBlank treats null, "" and whitespace-only values alike, so callers can omit userId to
		// query for the logged-in user; a supplied userId is used as given.
		if (StringUtils.isBlank(userId)) {
			userId = WorkFlowUtil.getUserId4Session(request);
		}
		// A new engine wrapper is obtained for each request, and the grouping result is serialized
		// by the DataTable's own toJson, not by the shared Gson.
		return ActivitiEngineImpl.newInstance().getTodoTaskGroup(userId).toJson();
	}

	/**
	 * 用户待办任务信息列表
	 * 功能：获取用户待办任务信息列表
	 * 参数：userId    用户标识
	 * 参数：procDefId 流程定义标识
	 * 参数：page		请求页
	 * 参数：pageSize  每页大小
	 * 参数：orderBy	排序
	 * 参数：fetchCount 是否获取总数
	 * 
	 * @return JSON字符串
	 * @throws Exception
	 */
	@RequestMapping(value = "/getTodoTaskList",produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String getTodoTaskList(@RequestParam(value = "userId", required = false) String userId,
			@RequestParam(value = "procDefId", required = false) String procDefId,
			@RequestParam(value = "page", defaultValue = DEFULT_PAGE) int page,
			@RequestParam(value = "pageSize", defaultValue = DEFULT_PAGE_SIZE) int pageSize,
			@RequestParam(value = "orderBy", required = false) String orderBy,
			@RequestParam(value = "fetchCount", defaultValue = "true") boolean fetchCount,
			HttpServletRequest request)
			throws Exception {
		
		// 判断工作流引擎的执行权限
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		String tenantId = httpSessionManage.getTenantId(request.getSession());
		VersionConfig verConfig = VersionConfig.getInstance();
		// This is the same feature gate as in the other list endpoints; the response shape stays
		// the same whether the feature is missing or there are simply no tasks.
		if (!verConfig.isSupportFun("FUN_WORKFLOW" , DNServer.getAuth(tenantId))) {
			return "{items:[]}";
		}
		
		if (StringUtils.isBlank(userId)) {
			userId = WorkFlowUtil.getUserId4Session(request);
		}

		// The argument order here is page, pageSize, orderBy, fetchCount, unlike the
		// condition-based queries below, which pass orderBy before page. For example, a request
		// with only procDefId asks for page 1, 15 rows, no explicit order and a total count,
		// because fetchCount defaults to true.
		return ActivitiEngineImpl.newInstance().getTodoTaskList(userId, procDefId, page, pageSize, orderBy, fetchCount)
				.toJson();
	}

	/**
	 * 查询自己参与的流程实例
	 * 功能：查询自己参与的流程实例
	 * 参数：userId    用户标识
	 * 参数：condition 查询条件
	 * 参数：page		请求页
	 * 参数：pageSize  每页大小
	 * 参数：orderBy	排序
	 * 参数：fetchCount 是否获取总数
	 * 
	 * @return JSON字符串
	 * @throws Exception
	 * 
	 */
	@RequestMapping(value = "/getInvolvedWorkflowList",produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String getInvolvedWorkflowList(
			@RequestParam(value = "userId", required = false) String userId,
			@RequestParam(value = "condition", required = false) String condition,
			@RequestParam(value = "page", defaultValue = DEFULT_PAGE) int page,
			@RequestParam(value = "pageSize", defaultValue = DEFULT_PAGE_SIZE) int pageSize,
			@RequestParam(value = "orderBy", required = false) String orderBy,
			@RequestParam(value = "fetchCount", defaultValue = "true") boolean fetchCount,
			HttpServletRequest request)
			throws Exception {
		
		// 判断工作流引擎的执行权限
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		// Unlike the to-do endpoints, this tenant id is also used below as a query restriction,
		// not only for the feature check.
		String tenantId = httpSessionManage.getTenantId(request.getSession());
		VersionConfig verConfig = VersionConfig.getInstance();
		if (!verConfig.isSupportFun("FUN_WORKFLOW" , DNServer.getAuth(tenantId))) {
			return "{items:[]}";
		}
		
		if (StringUtils.isBlank(userId)) {
			userId = WorkFlowUtil.getUserId4Session(request);
		}

		// 多租户模式，条件增加TENANT_ID限制
		QueryCondition queryCondition = WorkFlowUtil.str2QueryCondition(condition);
		// The restriction is added only when the server runs in multi-tenant mode and the session
		// actually has a non-blank tenant. Otherwise the parsed condition reaches the engine
		// unchanged, including any TENANT_ID_ the client put in it.
		if (DNServerOption.multTenantMode
				&& StringUtils.isNotBlank(tenantId)) {
			// Calling put replaces a TENANT_ID_ entry parsed from the client's condition string,
			// so the session tenant always wins over the request value.
			queryCondition.getCondition().put("TENANT_ID_",
					tenantId);
		}
		// This passes orderBy before page and pageSize, which is the reverse of getTodoTaskList;
		// keep the order in step with the engine's signature when editing.
		return ActivitiEngineImpl.newInstance()
				.getInvolvedWorkflowList(userId, queryCondition,
				orderBy, page, pageSize, fetchCount).toJson();
	}

	/**
	 * 我申请的流程实例
	 * 功能：获取我申请的流程实例
	 * 参数：userId    用户标识
	 * 参数：condition 查询条件
	 * 参数：page		请求页
	 * 参数：pageSize  每页大小
	 * 参数：orderBy	排序
	 * 参数：fetchCount 是否获取总数
	 * 
	 * @return JSON字符串
	 * @throws Exception
	 */
	@RequestMapping(value = "/getStartWorkflowList",produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String getStartWorkflowList(
			@RequestParam(value = "userId", required = false) String userId,
			@RequestParam(value = "condition", required = false) String condition,
			@RequestParam(value = "page", defaultValue = DEFULT_PAGE) int page,
			@RequestParam(value = "pageSize", defaultValue = DEFULT_PAGE_SIZE) int pageSize,
			@RequestParam(value = "orderBy", required = false) String orderBy,
			@RequestParam(value = "fetchCount", defaultValue = "true") boolean fetchCount,
			HttpServletRequest request)
			throws Exception {
		
		// 判断工作流引擎的执行权限
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		String tenantId = httpSessionManage.getTenantId(request.getSession());
		VersionConfig verConfig = VersionConfig.getInstance();
		// Like every list endpoint, this one is gated before the user or condition is resolved, so
		// a request without the feature never parses its condition.
		if (!verConfig.isSupportFun("FUN_WORKFLOW" , DNServer.getAuth(tenantId))) {
			return "{items:[]}";
		}
		
		if (StringUtils.isBlank(userId)) {
			userId = WorkFlowUtil.getUserId4Session(request);
		}

		// 多租户模式，条件增加TENANT_ID限制
		QueryCondition queryCondition = WorkFlowUtil.str2QueryCondition(condition);
		// This is the same tenant pinning as in getInvolvedWorkflowList; only the engine query
		// that follows differs.
		if (DNServerOption.multTenantMode
				&& StringUtils.isNotBlank(tenantId)) {
			queryCondition.getCondition().put("TENANT_ID_",
					tenantId);
		}
		// Only the engine method differs from the involved query: it selects instances started by
		// userId instead of those the user takes part in.
		return ActivitiEngineImpl.newInstance()
				.getStartWorkflowList(userId, queryCondition,
				orderBy, page, pageSize, fetchCount).toJson();
	}
	
	
	/**
	 * 获取历史自己参与的流程实例；
	 * <p>
	 * 功能：获取历史自己参与的流程实例
	 * 参数：userId    用户标识
	 * 参数：condition 查询条件
	 * 参数：page		请求页
	 * 参数：pageSize  每页大小
	 * 参数：orderBy	排序
	 * 参数：fetchCount 是否获取总数
	 * 
	 * @return JSON字符串
	 * @throws Exception
	 */
	@RequestMapping(value = "/getHistoryInvolvedWorkflowList",produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String getHistoryInvolvedWorkflowList(
			@RequestParam(value = "userId", required = false) String userId,
			@RequestParam(value = "condition", required = false) String condition,
			@RequestParam(value = "page", defaultValue = DEFULT_PAGE) int page,
			@RequestParam(value = "pageSize", defaultValue = DEFULT_PAGE_SIZE) int pageSize,
			@RequestParam(value = "orderBy", required = false) String orderBy,
			@RequestParam(value = "fetchCount", defaultValue = "true") boolean fetchCount,
			HttpServletRequest request)
			throws Exception {
		
		// 判断工作流引擎的执行权限
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		String tenantId = httpSessionManage.getTenantId(request.getSession());
		VersionConfig verConfig = VersionConfig.getInstance();
		// This check runs before the userId fallback, so the session is read for the tenant even
		// when the caller supplies userId explicitly.
		if (!verConfig.isSupportFun("FUN_WORKFLOW" , DNServer.getAuth(tenantId))) {
			return "{items:[]}";
		}
		
		if (StringUtils.isBlank(userId)) {
			userId = WorkFlowUtil.getUserId4Session(request);
		}

		// 多租户模式，条件增加TENANT_ID限制
		QueryCondition queryCondition = WorkFlowUtil.str2QueryCondition(condition);
		// Tenant pinning happens after the user is resolved; both restrictions are applied
		// together by the engine's history query.
		if (DNServerOption.multTenantMode
				&& StringUtils.isNotBlank(tenantId)) {
			queryCondition.getCondition().put("TENANT_ID_",
					tenantId);
		}
		// The history variant takes the same argument order as the active queries, so the paging
		// behaviour is identical, for example page 2 with pageSize 15 asks the engine for rows 16
		// to 30.
		return ActivitiEngineImpl.newInstance()
				.getHistoryInvolvedWorkflowList(userId, queryCondition,
				orderBy, page, pageSize, fetchCount).toJson();
	}

	/**
	 * 查询登陆用户历史申请的流程实例
	 * <p>
	 * 功能：查询登陆用户历史申请的流程实例
	 * 参数：userId    用户标识
	 * 参数：condition 查询条件
	 * 参数：page		请求页
	 * 参数：pageSize  每页大小
	 * 参数：orderBy	排序
	 * 参数：fetchCount 是否获取总数
	 *
	 * @return JSON字符串
	 * @throws Exception
	 */
	@RequestMapping(value = "/getHistoryStartWorkflowList",produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String getHistoryStartWorkflowList(
			@RequestParam(value = "userId", required = false) String userId,
			@RequestParam(value = "condition", required = false) String condition,
			@RequestParam(value = "page", defaultValue = DEFULT_PAGE) int page,
			@RequestParam(value = "pageSize", defaultValue = DEFULT_PAGE_SIZE) int pageSize,
			@RequestParam(value = "orderBy", required = false) String orderBy,
			@RequestParam(value = "fetchCount", defaultValue = "true") boolean fetchCount,
		HttpServletRequest request)
			throws Exception {
		// 判断工作流引擎的执行权限
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		String tenantId = httpSessionManage.getTenantId(request.getSession());
		VersionConfig verConfig = VersionConfig.getInstance();
		// The gate is repeated per endpoint rather than shared; any change to the feature rule has
		// to be made in each handler.
		if (!verConfig.isSupportFun("FUN_WORKFLOW" , DNServer.getAuth(tenantId))) {
			return "{items:[]}";
		}
		
		if (StringUtils.isBlank(userId)) {
			userId = WorkFlowUtil.getUserId4Session(request);
		}
		// 多租户模式，条件增加TENANT_ID限制
		QueryCondition queryCondition = WorkFlowUtil.str2QueryCondition(condition);
		// Tenant pinning here follows the same rule as the active start query.
		if (DNServerOption.multTenantMode
				&& StringUtils.isNotBlank(tenantId)) {
			queryCondition.getCondition().put("TENANT_ID_",
					tenantId);
		}

		// This returns historic instances started by the resolved user, filtered by the condition
		// and, in multi-tenant mode, by the session tenant.
		return ActivitiEngineImpl.newInstance()
				.getHistoryStartWorkflowList(userId, queryCondition,
				orderBy, page, pageSize, fetchCount).toJson();
	}

	/**
	 * 查询活动流程实例
	 * <p>
	 * 功能：查询活动流程实例
	 * 参数：condition 查询条件
	 * 参数：page		请求页
	 * 参数：pageSize  每页大小
	 * 参数：orderBy	排序
	 * 参数：fetchCount 是否获取总数
	 *
	 * @return JSON字符串
	 *
	 */
	@RequestMapping(value = "/getWorkflowList",produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String getWorkflowList(
			@RequestParam(value = "condition", required = false) String condition,
			@RequestParam(value = "page", defaultValue = DEFULT_PAGE) int page,
			@RequestParam(value = "pageSize", defaultValue = DEFULT_PAGE_SIZE) int pageSize,
			@RequestParam(value = "orderBy", required = false) String orderBy,
			@RequestParam(value = "fetchCount", defaultValue = "true") boolean fetchCount,
			HttpServletRequest request){
		// 判断工作流引擎的执行权限
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		String tenantId = httpSessionManage.getTenantId(request.getSession());
		VersionConfig verConfig = VersionConfig.getInstance();
		// This endpoint takes no userId at all, so after the gate the only limits on the result
		// are the caller's condition and the tenant restriction.
		if (!verConfig.isSupportFun("FUN_WORKFLOW" , DNServer.getAuth(tenantId))) {
			return "{items:[]}";
		}

		// 多租户模式,加上会话的租户限制（条件中传入的TENANT_ID_被替换）
		QueryCondition queryCondition = WorkFlowUtil.str2QueryCondition(condition);
		if (DNServerOption.multTenantMode
				&& StringUtils.isNotBlank(tenantId)) {
			queryCondition.getCondition().put("TENANT_ID_",
					tenantId);
		}

		// Because no user is passed, this lists every active instance matching the condition
		// within the tenant, paged the same way as the user-scoped queries.
		return ActivitiEngineImpl.newInstance().getWorkflowList(queryCondition,
									orderBy, page, pageSize, fetchCount).toJson();
	}

	/**
	 * 查询历史流程实例
	 * <p>
	 * 功能：查询历史流程实例
	 * 参数：condition 查询条件
	 * 参数：page		请求页
	 * 参数：pageSize  每页大小
	 * 参数：orderBy	排序
	 * 参数：fetchCount 是否获取总数
	 *
	 * @return JSON字符串
	 *
	 */
	@RequestMapping(value = "/getHistoryWorkflowList",produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String getHistoryWorkflowList(
			@RequestParam(value = "condition", required = false) String condition,
			@RequestParam(value = "page", defaultValue = DEFULT_PAGE) int page,
			@RequestParam(value = "pageSize", defaultValue = DEFULT_PAGE_SIZE) int pageSize,
			@RequestParam(value = "orderBy", required = false) String orderBy,
			@RequestParam(value = "fetchCount", defaultValue = "true") boolean fetchCount,
			HttpServletRequest request){
		// 判断工作流引擎的执行权限
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		String tenantId = httpSessionManage.getTenantId(request.getSession());
		VersionConfig verConfig = VersionConfig.getInstance();
		// This is the same gate; the history query below is likewise not scoped to a user.
		if (!verConfig.isSupportFun("FUN_WORKFLOW" , DNServer.getAuth(tenantId))) {
			return "{items:[]}";
		}
		// 多租户模式,加上会话的租户限制（条件中传入的TENANT_ID_被替换）
		QueryCondition queryCondition = WorkFlowUtil.str2QueryCondition(condition);
		if (DNServerOption.multTenantMode
				&& StringUtils.isNotBlank(tenantId)) {
			queryCondition.getCondition().put("TENANT_ID_",
					tenantId);
		}

		// This returns historic instances matching the condition, with the tenant pinned as above.
		return ActivitiEngineImpl.newInstance()
				.getHistoryWorkflowList(queryCondition, orderBy, page,
				pageSize, fetchCount).toJson();
	}

	/**
	 * 查询流程实例的用户任务;
	 * <p>
	 * 功能：查询流程实例的用户任务，并设置当前会话的授权标识;
	 * 参数：processInstanceId 流程实例ID
	 *
	 *
	 * @param processInstanceId
	 *            流程实例的id
	 * @return JSON字符串
	 */
	@RequestMapping(value = "/userTaskInfo/{pid}",produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String queryUserTaskInfo(
			@PathVariable("pid") String processInstanceId,
			HttpServletRequest request) {
		// This endpoint has no feature gate and no tenant restriction; it looks tasks up only by
		// the process instance id taken from the URL path.
		List<HumanTaskDTO> userTasks = ActivitiEngineImpl.newInstance()
				.userTaskQuery(processInstanceId);
		// The authorization id is read once from the caller's session and stamped onto every
		// returned task DTO, so the client receives it alongside each task; an empty task list
		// serializes to [].
		String authId = WorkFlowUtil.getAuthId4Session(request);
		for(HumanTaskDTO h : userTasks){
			h.setAuthId(authId);
		}
		return gson.toJson(userTasks);
	}

	/**
	 * 异常流程（无处理人的流程实例）
	 * 功能：查询无处理人的流程实例
	 * 参数：condition 查询条件
	 * 参数：page		请求页
	 * 参数：pageSize  每页大小
	 * 参数：orderBy	排序
	 * 参数：fetchCount 是否获取总数
	 *
	 * @return JSON字符串
	 */
	@RequestMapping(value = "/exceptionWorkflowList",produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String exceptionWorkflowList(
			@RequestParam(value = "condition", required = false) String condition,
			@RequestParam(value = "page", defaultValue = DEFULT_PAGE) int page,
			@RequestParam(value = "pageSize", defaultValue = DEFULT_PAGE_SIZE) int pageSize,
			@RequestParam(value = "orderBy", required = false) String orderBy,
			@RequestParam(value = "fetchCount", defaultValue = "true") boolean fetchCount,
			HttpServletRequest request) {
		// 判断工作流引擎的执行权限
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		// This endpoint is gated like the other list queries, even though it is reached through a
		// separate path name.
		String tenantId = httpSessionManage.getTenantId(request.getSession());
		VersionConfig verConfig = VersionConfig.getInstance();
		if (!verConfig.isSupportFun("FUN_WORKFLOW", DNServer.getAuth(tenantId))) {
			return "{items:[]}";
		}
		// 多租户模式,加上会话的租户限制（条件中传入的TENANT_ID_被替换）
		QueryCondition queryCondition = WorkFlowUtil.str2QueryCondition(condition);
		if (DNServerOption.multTenantMode
				&& StringUtils.isNotBlank(tenantId)) {
			queryCondition.getCondition().put("TENANT_ID_",
					tenantId);
		}

		// The engine's no-operator query supplies the instances that currently have no handler;
		// paging and tenant pinning work as in getWorkflowList.
		return ActivitiEngineImpl.newInstance().getNoOperatorWorkflowList(queryCondition,
				orderBy, page, pageSize, fetchCount).toJson();
	}


	/**
	 * 按资源类型加载流程实例的资源（模型或流程图）
	 * 
	 * <p>
	 * 功能：按资源类型加载流程实例的资源，写入响应输出流
	 * </p>
	 *
	 * @param resourceType
	 *            资源类型
	 * @param processInstanceId
	 *            流程实例ID
	 * @param response
	 */
	@RequestMapping("/resource")
	public void loadResource(
			@RequestParam("resourceType") String resourceType,
			@RequestParam("pid") String processInstanceId,
			HttpServletResponse response) throws Exception {
		// resourceType is passed through unchanged; the engine decides which resource of the
		// instance's definition it names and returns it as a stream.
		InputStream resourceAsStream =
				ActivitiEngineImpl.newInstance().loadByProcessInstance(resourceType, processInstanceId);
		byte[] b = new byte[1024];
		int len = -1;
		// The resource is copied in 1024-byte chunks, and writing only len bytes keeps stale bytes
		// from an earlier chunk out of a short final read. For example, a 2500-byte resource is
		// read as 1024, 1024 and 452 bytes, then read returns -1.
		while ((len = resourceAsStream.read(b, 0, 1024)) != -1) {
			response.getOutputStream().write(b, 0, len);
		}
	}

	/**
	 * 跟踪流程实例
	 * <p>
	 * 功能：获取流程实例的跟踪信息
	 * 参数：processInstanceId 流程实例ID
	 *
	 *
	 * @return JSON字符串
	 */
	@RequestMapping(value = "/traceProcess/{pid}", produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String traceProcess(@PathVariable("pid") String processInstanceId)
			throws Exception {
		// The engine returns trace entries as maps, and Gson turns the list into a JSON array of
		// objects with the map keys as field names.
		List<Map<String, Object>> list = ActivitiEngineImpl.newInstance().traceProcess(processInstanceId);
		return gson.toJson(list);
	}

	/**
	 * 获取流程定义名称
	 * <p>
	 * 功能：获取流程实例对应的流程定义名称
	 * 参数：processInstanceId 流程实例ID
	 *
	 *
	 * @param processInstanceId
	 *            流程实例的ID
	 * @return JSON字符串
	 */
	@RequestMapping(value = "/searchProcDefName/{pid}", produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String searchProcDefName(@PathVariable("pid") String processInstanceId) {
		// The single name is wrapped in an object so the response is {"name": ...}. By default
		// Gson drops map entries whose value is null, so a null name yields {}.
		Map<String, String> e = new HashMap<String, String>();
		e.put("name", ActivitiEngineImpl.newInstance().searchProcDefName(processInstanceId));
		return gson.toJson(e);
	}

	/**
	 * <p>
	 * 功能：查询所有部署的流程的定义
	 * </p>
     *
	 * @return JSON字符串
	 */
	@RequestMapping(value = "/processDefinitionQuery", produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String processDefinitionQuery() {
		// This returns every deployed process definition, with no feature gate or tenant filter
		// applied here.
		List<ProcessDefinition> list = ActivitiEngineImpl.newInstance().
				processDefinitionQueryList();

		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// Each definition is reduced to its id and name only, so other ProcessDefinition
		// properties never reach the client.
		for (ProcessDefinition p : list) {
			Map<String, String> e = new HashMap<String, String>();
			e.put("id", p.getId());
			e.put("name", p.getName());
			result.add(e);
		}
		// The list is nested under "datas", for example {"datas":[{"id":"a:1:5","name":"Leave"}]}
		// for a single definition.
		Map<String, Object> datas = new HashMap<String, Object>();
		datas.put("datas", result);
		return gson.toJson(datas);
	}

	/**
	 * <p>
	 * 功能：按查询类型获取流程分组数据
	 * </p>
     *
	 * @return JSON字符串
	 */
	@RequestMapping(value = "/group", produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String processDefinitionQuery(
			@RequestParam(value = "userId", required = false) String userId,
			@RequestParam("type") int type,
			HttpServletRequest request) {
		
		// This overload of processDefinitionQuery is bound to /group, but it serves grouping data,
		// not definitions; like the other overload it does no feature check.
		if (StringUtils.isBlank(userId)) {
			userId = WorkFlowUtil.getUserId4Session(request);
		}
		DataTable result = null;
		ActivitiEngineImpl aei = ActivitiEngineImpl.newInstance();
		// The type code picks exactly one engine group query, so types 1 and 2 read history and
		// types 3 and 4 read active instances, each split by starter or participant.
		if (HISTORY_START == type) {
			result = aei.getHistoryStartWorkflowGroup(userId);
		} else if (HISTORY_INVOLVED == type) {
			result = aei.getHistoryInvolvedWorkflowGroup(userId);
		} else if (ACTIVE_START == type) {
			result = aei.getStartWorkflowGroup(userId);
		} else if(ACTIVE_INVOLVED == type){
			result = aei.getInvolvedWorkflowGroup(userId);
		}
		// The chosen grouping DataTable is serialized with its own toJson, the same as in the list
		// endpoints.
		return result.toJson();
	}

	/**
	 * <p>
	 * 功能：Http测试接口
	 * </p>
     *
	 * @return JSON字符串
	 */
	@RequestMapping(value = "/test", produces = DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String test()  throws Exception {
		// This builds a fixed sample payload that touches no engine or session, so it can be used
		// to confirm that the HTTP mapping and JSON content type work.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for(int i = 0; i < 3; i ++){
			Map<String, String> e = new HashMap<String, String>();
			e.put("Name", "Http_Name_" + i);
			// Concatenating with "" makes every Value a string, so i = 1 yields
			// {"Name":"Http_Name_1","Value":"1"}, and the response holds three such entries under
			// "Variables".
			e.put("Value", i + "");
			list.add(e);
		}
		Map<String, Object> h = new HashMap<String, Object>();
		h.put("Variables", list);
		return gson.toJson(h);
	}
	
	
	/********************************************************
	 ******************** 内部工具方法 ********************
	 ***************************************************/
	
	/**
	 * 从传入的Request中获取到TenantId
	 *
	 * 优先从URL参数中获取,找不到时再从session中获取
	 *
	 * @param request
	 * @return
	 */
	private String getTenantIdFromReq(HttpServletRequest request) {
		// A non-blank tenantId URL parameter takes precedence over the session.
		String tenantId = request.getParameter("tenantId");
		// The session is read only when the parameter is missing or blank, and its value (possibly
		// null) is returned as is.
		if (StringUtils.isBlank(tenantId)) {
			HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
			tenantId = httpSessionManage.getTenantId(request.getSession());
		}
		return tenantId;
	}
}
