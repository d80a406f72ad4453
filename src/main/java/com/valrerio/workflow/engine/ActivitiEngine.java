package com.valrerio.workflow.engine;

import com.valrerio.workflow.util.DataTable;
import com.valrerio.workflow.util.QueryCondition;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.runtime.ProcessInstance;

/**
 * 扩展 Activiti 工作流引擎API
 *
 */
public interface ActivitiEngine {

	/**
	 * 初始化调用一次
	 */
	void init();

	/**
	 * 所有引擎中的流程均使用此数据库初始化 这个方法只能调用一次
	 * 
	 * @param dbUrl
	 *            Workflow 数据库的连接字符串,本版本就是当前平台的数据库连接字符串
	 * @param dbUsername
	 *            Workflow 数据库的连接用户名,本版本就是当前平台的数据库连接用户名
	 * @param dbPassword
	 *            Workflow 数据库的连接密码,本版本就是当前平台的数据库连接密码
	 * @param dbDriver
	 *            Workflow 数据库的连接驱动,本版本就是当前平台的数据库连接驱动
	 */
	void init(String dbUrl, String dbUsername, String dbPassword,
			String dbDriver);

	/**
	 * 部署的时候才用到 var 参数的类型及含义
	 * 
	 * @param inputStream
	 * @param key
	 * @param modelId
	 * @throws IOException
	 */
	void deploy(InputStream inputStream, String key, String modelId)
			throws IOException;

	/** 删除由运行实例、历史实例和任务组成的过程定义 */
	void delete(String processDefinitionKey, boolean isAll);

	/** 删除由于无状态而被原谅的部署 */
	void delete(String deploymentId) throws Exception;

	/**
	 * 组合的启动过程
	 * 
	 * @param processKey
	 *            流程Key
	 * @param user
	 *            开启者
	 * @param instanceName
	 *            流程实例名
	 * @param destineUser
	 *            确定的下一步处理者的Id
	 * @param vars
	 *            更多的变量 Map(key,var)
	 * @param message
	 *            消息内容
	 */
	String start(String processKey, String user, String instanceName,
			String destineUser, Map<String, String> vars, String message)
			throws Exception;

	/** 申请该任务 */
	void claim(String taskId, String user) throws Exception;

	/** 取消申请 */
	void unclaim(String taskId) throws Exception;

	/**
	 * 完成 Usertask
	 * 
	 * @param taskId
	 *            任务Id
	 * @param vars
	 *            完成任务的变量列表 Map(key,var)
	 * @return 返回 是否需要再次指定用户
	 */
	CompleteResult complete(String taskId, Map<String, String> vars)
			throws Exception;

	/**
	 * 完成 Usertask
	 * 
	 * @param taskId
	 *            任务Id
	 * @return 返回 是否需要再次指定用户
	 */
	CompleteResult complete(String taskId) throws Exception;

	/** 读取一个用户的未完成任务 */
	DataTable getTodoTaskGroup(String user);

	/** 读取待办任务列表 */
	DataTable getTodoTaskList(String user, String processDefineId,
			int pageIndex, int pageSize, String orderBy, boolean isAsc);

	/** 读取指定流程、指定步骤、指定用户的待办任务列表 */
	DataTable getTodoNameTaskList(String user, String name, int pageIndex,
			int pageSize, String orderBy, boolean isAsc);

	/** 获取某用户参与的流程 */
	DataTable getInvolvedWorkflowList(String userId, QueryCondition condition,
			String processDefineId, int pageIndex, int pageSize, boolean isAsc);

	/** 获取某用户发起的流程 */
	DataTable getStartWorkflowList(String userId, QueryCondition condition,
			String processDefineId, int pageIndex, int pageSize, boolean isAsc);

	/** 获取某用户参与的流程(历史) */
	DataTable getHistoryInvolvedWorkflowList(String userId,
			QueryCondition condition, String processDefineId, int pageIndex,
			int pageSize, boolean isAsc);

	/** 获取某用户发起的流程(历史) */
	DataTable getHistoryStartWorkflowList(String userId,
			QueryCondition condition, String processDefineId, int pageIndex,
			int pageSize, boolean isAsc);

	/** 直接查询运行中的流程实例 */
	List<ProcessInstance> findRunningProcessInstaces(String processDefinitionKey, int[] includeWorkflowStates);
	/** 直接查询已执行完的流程实例 */
	List<HistoricProcessInstance> findFinishedProcessInstaces(String processDefinitionKey, int[] includeWorkflowStates);
	/** 获取流程Key */
	String processList();

	/** 获取运行中的所有流程(按定义分组) */
	DataTable getWorkflowList(QueryCondition condition, String processDefineId,
			int pageIndex, int pageSize, boolean isAsc);

	/** 获取已经结束的所有流程(按定义分组) */
	DataTable getHistoryWorkflowList(QueryCondition condition,
			String processDefineId, int pageIndex, int pageSize, boolean isAsc);

	/** 读取当前流程路径 */
	List<Map<String, Object>> traceProcess(String processInstanceId)
			throws Exception;

	/** 读取某一个流程资源图片或文件(用馆用流程实例名) */
	InputStream loadByProcessInstance(String processInstanceId,
			String resourceType) throws Exception;

	/** 读取某一个流程资源图片或文件 (用版本名) */
	InputStream loadByDeployment(String processDeployId, String resourceType)
			throws Exception;

	/** 读此绝对路径的 部署文件 */
	InputStream readResource(String absoluteResourceName) throws Exception;

	/** 激活,或晃点流程定，ProcessDefinitionId指定就优先此值 */
	boolean updateProcDefState(String processDefinitionKey,
			String processDefinitionId, boolean enable, Date tar)
			throws Exception;

	/** 激活或暂停该流程(true激活	false暂停)实例 */
	boolean updateProcInsState(String processInstanceId, String modelId)
			throws Exception;

	/** 查询流程定义列表 */
	List<ProcessDefinition> processDefinitionQueryList();

	
	/** 作废流程（只用于运行中的流程) **/
	void deleteProcessInstance(String processInstanceId,String deleteReason);
	
	/** 获取委托人为空的流程实例 **/
	DataTable getNoOperatorWorkflowList(QueryCondition condition, String processDefineId, int pageIndex, int pageSize, boolean isAsc);
	
	/** 代办人代办工作流 **/
	void setCandidateUser(String taskId,String... userId);
	
	/** 获取所有历史错误流程 **/
	DataTable getHistoryErrorWorkflowList(QueryCondition condition, String processDefineId, int pageIndex, int pageSize, boolean isAsc);
}
