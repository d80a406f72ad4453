/*
 * Builds the data for a traced process diagram. traceProcess finds the activity an instance is at,
 * or the one it ended at once history is all that remains, then walks every activity of the
 * deployed definition. For each activity, packageSingleActivitiInfo packs its diagram box, a
 * current flag and a vars map holding the type and documentation. User tasks also get their name,
 * start and end time and handler name from activity history through setAssigneeInfo. The engine
 * services are fetched once in the constructor and shared by all calls.
 */
package com.valrerio.workflow.service;

import com.valrerio.workflow.engine.ActivitiEngineImpl;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;
import com.valrerio.workflow.util.WorkflowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.HistoryService;
import org.activiti.engine.IdentityService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.impl.RepositoryServiceImpl;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.runtime.Execution;
import org.activiti.engine.runtime.ProcessInstance;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工作流程跟踪服务,工作流跟踪将只针对<b>理引擎中的流程定义表，执行流程表以及历史表中的数据</b>进行操作.
 *
 */
public class WorkFlowTraceService {
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	protected RepositoryService repositoryService;
	protected RuntimeService runtimeService;
	protected IdentityService identityService;
	protected TaskService taskService;
	protected HistoryService historyService;

	/**
	 * Takes every service from the engine returned by ActivitiEngineImpl.newInstance(). The
	 * methods below use these fields with no further checks.
	 */
	public WorkFlowTraceService() {
		if (runtimeService == null) {
			ActivitiEngineImpl actImpl = ActivitiEngineImpl.newInstance();
			repositoryService = actImpl.getRepositoryService();
			runtimeService = actImpl.getRuntimeService();
			identityService = actImpl.getIdentityService();
			taskService = actImpl.getTaskService();
			historyService = actImpl.getHistoryService();
		}

	}

	/**
	 * 跟踪流程中的每一个节点的人员跟时间信息.
	 * 
	 * @param instanceId
	 *            　流程实例id
	 * @return 流程图信息和流程节点信息ArrayList
	 * @throws Exception
	 */
	public List<Map<String, Object>> traceProcess(String instanceId) throws Exception {
		// taskdef holds the marked activity id, which is read through PropertyUtils by bean
		// property name.
		Object taskdef = null;
		String procDefId = null;
		// 获取流程实例
		// 使用executionid,在正在执行的对象中查询
		Execution exce = runtimeService.createExecutionQuery().executionId(instanceId).singleResult();
		// 如果流程已经结束,则得到结束节点
		if (exce == null) {
			// 没有在流程执行中的processId(可能是已经执行完成) 则查询历史
			HistoricProcessInstance pi = historyService.createHistoricProcessInstanceQuery()
					.processInstanceId(instanceId).singleResult();
			// For a finished instance, the recorded end activity is marked, and the definition id
			// comes from the historic record.
			taskdef = PropertyUtils.getProperty(pi, "endActivityId");
			procDefId = pi.getProcessDefinitionId();
		} else// 如果流程没有结束,则取当前活动节点
		// 根据流程实例查询正在执行的流程实例
		{
			// The running case reads the activity from the execution whose id equals instanceId,
			// which in Activiti is the instance's root execution. A separate process instance
			// query supplies the definition id.
			taskdef = PropertyUtils.getProperty(exce, "activityId");
			ProcessInstance pi = runtimeService.createProcessInstanceQuery().processInstanceId(instanceId)
					.singleResult();
			procDefId = pi.getProcessDefinitionId();
		}
		// 当前活动节点id
		String activityId = "";
		// With no activity id found, activityId stays empty and the loop below marks no activity
		// as current.
		if (taskdef != null) {
			activityId = taskdef.toString();
		}
		// 获取流程图
		ProcessDefinitionEntity processDefinition = (ProcessDefinitionEntity) ((RepositoryServiceImpl) repositoryService)
				.getDeployedProcessDefinition(procDefId);
		// The definition is the deployed, parsed one fetched through RepositoryServiceImpl. Its
		// activities carry the diagram coordinates and the properties read below.
		List<ActivityImpl> activitiList = processDefinition.getActivities();
		List<Map<String, Object>> activityInfos = new ArrayList<Map<String, Object>>();
		// Produces one result map per activity, in the order getActivities returns them. Only an
		// exact id match sets the current flag.
		for (ActivityImpl activity : activitiList) {
			boolean currentActiviti = false;
			String id = activity.getId();// 当前节点
			// 判断是否为当前节点
			if (id.equals(activityId)) {
				currentActiviti = true;
			}
			Map<String, Object> activityImageInfo = packageSingleActivitiInfo(activity, instanceId, currentActiviti);
			activityInfos.add(activityImageInfo);
		}
		return activityInfos;
	}

	/**
	 * 封装每个节点的信息.（宽、高、坐标）
	 * 
	 * @param activity
	 *            　当前节点
	 * @param instanceId
	 *            　流程实例id
	 * @param currentActiviti
	 *            　是否为当前活动节点
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> packageSingleActivitiInfo(ActivityImpl activity, String instanceId,
			boolean currentActiviti) throws Exception {
		// Display entries go into vars, which is nested under its own key, apart from the x, y,
		// width and height entries of the box.
		Map<String, Object> vars = new HashMap<String, Object>();
		Map<String, Object> activityInfo = new HashMap<String, Object>();
		activityInfo.put("currentActiviti", currentActiviti);
		setPosition(activity, activityInfo);
		setWidthAndHeight(activity, activityInfo);
		Map<String, Object> properties = activity.getProperties();
		// The type property is read twice: converted by WorkflowUtils.parseToZhType for display,
		// and raw to pick out user tasks. Only userTask activities get name, time and handler
		// entries.
		vars.put("任务类型", WorkflowUtils.parseToZhType(properties.get("type").toString()));
		if ("userTask".equals(properties.get("type").toString())) {
			setAssigneeInfo(vars, instanceId, activity, properties);
		}
		vars.put("节点说明", properties.get("documentation"));
		logger.debug("trace variables: {}", vars);
		activityInfo.put("vars", vars);
		return activityInfo;
	}

	private void setAssigneeInfo(Map<String, Object> vars, String instanceId, ActivityImpl activity,
			Map<String, Object> properties) {
		// Fetches every history record of this activity in this instance. An activity run more
		// than once, for example in a loop, yields several records.
		List<HistoricActivityInstance> listHis = historyService.createHistoricActivityInstanceQuery()
				.processInstanceId(instanceId).activityId(activity.getId()).list();
		// An activity with no history (not reached yet, or a branch not taken) gets no handler or times.
		if (listHis.size() > 0) {
			// The tenant comes from the first record, and the shown details come from the last
			// record in the returned list. For a task looped twice, the second record's assignee
			// and times are used.
			String tenantId = listHis.get(0).getTenantId();
			HistoricActivityInstance historicActivityInstance = listHis.get(listHis.size() - 1);
			String userName = "";
			IUser uerObject = null;
			// A blank assignee leaves userName empty, and so does a user lookup that returns null.
			if (StringUtils.isNotBlank(historicActivityInstance.getAssignee())) {
				uerObject = UserManagerHelper.getUserHelper(tenantId).getUser(historicActivityInstance.getAssignee());
			}
			if (uerObject != null) {
				userName = uerObject.getName();// 处理名字用此输出
			}
			String startTime = WorkflowUtils.transDate(historicActivityInstance.getStartTime());
			String endTime = WorkflowUtils.transDate(historicActivityInstance.getEndTime());
			vars.put("任务名称", properties.get("name"));
			vars.put("开始时间", startTime);
			vars.put("结束时间", endTime);
			vars.put("处理人员", userName);
		}
	}

	/**
	 * 设置宽度、高度属性
	 * 
	 * @param activity
	 * @param activityInfo
	 */
	private void setWidthAndHeight(ActivityImpl activity, Map<String, Object> activityInfo) {
		activityInfo.put("width", activity.getWidth());
		activityInfo.put("height", activity.getHeight());
	}

	/**
	 * 设置坐标位置
	 * 
	 * @param activity
	 * @param activityInfo
	 */
	private void setPosition(ActivityImpl activity, Map<String, Object> activityInfo) {
		activityInfo.put("x", activity.getX());
		activityInfo.put("y", activity.getY());
	}

}
