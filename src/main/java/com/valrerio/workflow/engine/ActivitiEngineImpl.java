package com.valrerio.workflow.engine;

import com.valrerio.workflow.engine.command.HistoryProcessInstanceDiagramCmd;
import com.valrerio.workflow.entity.ERHistoricProcessInstance;
import com.valrerio.workflow.entity.ERProcess;
import com.valrerio.workflow.entity.ERProcessInstance;
import com.valrerio.workflow.entity.ERTask;
import com.valrerio.workflow.entity.HumanTaskDTO;
import com.valrerio.workflow.service.WorkFlowTraceService;
import com.valrerio.workflow.userintf.CustomGroupEntityManagerFactory;
import com.valrerio.workflow.userintf.CustomUserEntityManagerFactory;
import com.valrerio.workflow.userintf.DataNewUserTaskParseHandler;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;
import com.valrerio.workflow.userintf.WorkflowUserHelper;
import com.valrerio.workflow.util.DataTable;
import com.valrerio.workflow.util.DbUtility;
import com.valrerio.workflow.util.FieldInfo;
import com.valrerio.workflow.util.PropertyFileUtil;
import com.valrerio.workflow.util.QueryCondition;
import com.valrerio.workflow.util.WorkflowUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.activiti.bpmn.converter.BpmnXMLConverter;
import org.activiti.bpmn.model.BpmnModel;
import org.activiti.editor.language.json.converter.BpmnJsonConverter;
import org.activiti.engine.FormService;
import org.activiti.engine.HistoryService;
import org.activiti.engine.IdentityService;
import org.activiti.engine.ManagementService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.ProcessEngineConfiguration;
import org.activiti.engine.ProcessEngines;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricProcessInstanceQuery;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.history.HistoricVariableInstance;
import org.activiti.engine.history.HistoricVariableInstanceQuery;
import org.activiti.engine.impl.ProcessEngineImpl;
import org.activiti.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.SessionFactory;
import org.activiti.engine.impl.util.json.JSONArray;
import org.activiti.engine.parse.BpmnParseHandler;
import org.activiti.engine.repository.Deployment;
import org.activiti.engine.repository.Model;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.repository.ProcessDefinitionQuery;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.runtime.ProcessInstanceQuery;
import org.activiti.engine.task.Task;
import org.activiti.engine.task.TaskQuery;
import org.activiti.image.ProcessDiagramGenerator;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Instances share the static JDBC, mail and export settings, so a change made through one
 * constructor or init call affects the next engine built by any instance. The service fields stay
 * null until initComponentServices copies them from the engine or a setter assigns them.
 */
public class ActivitiEngineImpl implements ActivitiEngine {
    /**
     * 参与者查询参数
     */
    private static final String INVOLVED_CONDITION = "ID_ IN (SELECT ID_ FROM (SELECT max(ID_) ID_, PROC_INST_ID_ FROM act_ru_task WHERE (PROC_INST_ID_ in (SELECT PROC_INST_ID_ FROM act_ru_identitylink WHERE USER_ID_ = ''{0}'' and (TYPE_ = ''starter'' or TYPE_ = ''participant''))) GROUP BY PROC_INST_ID_) TT)";
    /**
     * 发起人查询参数
     */
    private static final String START_CONDITION = "ID_ IN (SELECT ID_ FROM (SELECT max(ID_) ID_, PROC_INST_ID_ FROM act_ru_task WHERE (PROC_INST_ID_ in (SELECT PROC_INST_ID_ FROM act_ru_identitylink WHERE USER_ID_ = ''{0}'' and TYPE_ = ''starter'')) GROUP BY PROC_INST_ID_) TT)";
    /**
     * 所有流程参数
     */
    private static final String ALL_CONDITION = "ID_ IN (SELECT ID_ FROM (SELECT max(ID_) ID_, PROC_INST_ID_ FROM act_ru_task GROUP BY PROC_INST_ID_) TT)";
    /**
     * 历史参与者查询参数
     */
    private static final String INVOLVED_HISTORY_CONDITION = "(END_TIME_ IS NOT NULL) AND (PROC_INST_ID_ in (SELECT PROC_INST_ID_ FROM act_hi_identitylink WHERE USER_ID_ = ''{0}'' and (TYPE_ = ''starter'' or TYPE_ = ''participant'')))";
    /**
     * 历史发起人查询参数
     */
    private static final String START_HISTORY_CONDITION = "(END_TIME_ IS NOT NULL) AND (START_USER_ID_ = ''{0}'')";
    /**
     * 历史所有流程参数
     */
    private static final String HISTORY_CONDITION = "(END_TIME_ IS NOT NULL)";
    /**
     * 基础流程查询参数
     */
    private static final String BASE_WORKFLOW_CONDITION = "((SUSPENSION_STATE_ = 1) AND ((ID_ IN (SELECT TASK_ID_ FROM act_ru_identitylink WHERE USER_ID_ = ''{0}'' and TYPE_ = ''candidate'')) OR (ASSIGNEE_ = ''{0}'')))";
    /**
     * 当前用户待办任务分组查询参数
     */
    private static final String WF_GROUP_CONDITION = "((SUSPENSION_STATE_ = 1) AND ((ID_ IN (SELECT TASK_ID_ FROM act_ru_identitylink WHERE USER_ID_ = ''{0}'' and TYPE_ = ''candidate'')) OR (ASSIGNEE_ = ''{0}''))) GROUP BY PROC_DEF_ID_";
    /**
     * 参与者分组查询参数
     */
    private static final String INVOLVED_GROUP_CONDITION = "ID_ IN (SELECT ID_ FROM (SELECT max(ID_) ID_, PROC_INST_ID_ FROM act_ru_task WHERE (PROC_INST_ID_ in (SELECT PROC_INST_ID_ FROM act_ru_identitylink WHERE USER_ID_ = ''{0}'' and (TYPE_ = ''starter'' or TYPE_ = ''participant''))) GROUP BY PROC_INST_ID_) TT) GROUP BY PROC_DEF_ID_";
    /**
     * 发起人分组查询参数
     */
    private static final String START_GROUP_CONDITION = "ID_ IN (SELECT ID_ FROM (SELECT max(ID_) ID_, PROC_INST_ID_ FROM act_ru_task WHERE (PROC_INST_ID_ in (SELECT PROC_INST_ID_ FROM act_ru_identitylink WHERE USER_ID_ = ''{0}'' and TYPE_ = ''starter'')) GROUP BY PROC_INST_ID_) TT) GROUP BY PROC_DEF_ID_";
    /**
     * 历史参与者分组查询参数
     */
    private static final String INVOLVED_HISTORY_GROUP_CONDITION = "(END_TIME_ IS NOT NULL) AND (PROC_INST_ID_ in (SELECT PROC_INST_ID_ FROM act_hi_identitylink WHERE USER_ID_ = ''{0}'' and (TYPE_ = ''starter'' or TYPE_ = ''participant''))) GROUP BY PROC_DEF_ID_";
    /**
     * 历史发起人分组查询参数
     */
    private static final String START_HISTORY_GROUP_CONDITION = "(END_TIME_ IS NOT NULL) AND (START_USER_ID_ = ''{0}'') GROUP BY PROC_DEF_ID_";
    /**
     * 流程查询参数
     */
    private static final String WORKFLOW_CONDITION = "((SUSPENSION_STATE_ = 1) AND ((ID_ IN (SELECT TASK_ID_ FROM act_ru_identitylink WHERE USER_ID_ = ''{0}'' and TYPE_ = ''candidate'')) OR (ASSIGNEE_ = ''{0}''))) AND (PROC_DEF_ID_ = ''{1}'')";
    /**
     * 按流程实例名称查询参数
     */
    private static final String WORKFLOW_NAME_CONDITION = "((SUSPENSION_STATE_ = 1) AND ((ID_ IN (SELECT TASK_ID_ FROM act_ru_identitylink WHERE USER_ID_ = ''{0}'' and TYPE_ = ''candidate'')) OR (ASSIGNEE_ = ''{0}''))) AND (PROC_INST_ID_ IN (SELECT ID_ FROM act_ru_execution WHERE NAME_ = ''{1}''))";

    /**
     * 无处理人任务查询参数
     */
    private static final String NO_USER_CONDITION = "ID_ in (SELECT TASK_ID_ FROM act_ru_variable where TYPE_ = 'string' AND NAME_ = '__datanew_error' AND TEXT_ = '_datanew_nouser')";

    /**
     * Prefix put before the caller's key on saved models, so key "leave" is stored as
     * "processId-leave".
     */
    public static final String PROPERTY_PROCESS_ID = "processId-";

    /**
     * Shared timestamp pattern; userTaskQuery copies only its pattern into a local formatter and
     * never formats through this instance.
     */
    public static java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Per-thread flag set at the end of init. Once it is set on a thread, later init calls on that
     * thread skip the locked block entirely. The same static object also serves as the lock that
     * serializes engine building across threads.
     */
    private static ThreadLocal initHolder = new ThreadLocal();

    /**
     * Lazily created shared instance returned by both newInstance overloads.
     */
    private static ActivitiEngineImpl instance;

    /**
     * Connection settings read by init when it builds the engine; they are filled from the
     * property file by initJDBCProperty or directly by the four-argument init.
     */
    public static String JDBC_PASSWORD;
    public static String JDBC_USERNAME;
    public static String JDBC_URL;
    public static String JDBC_DRIVER;
    /**
     * Derived in init from the driver class name, not read from the property file.
     */
    public static String DB_TYPE;
    /**
     * Directory that deploy(InputStream, ...) exports diagrams into; init falls back to the
     * exportDir property, or /tmp/HappyWorkFlow, while it is still null.
     */
    public static String EXPORT_DIR;
    /**
     * Mail settings are copied into the engine configuration only during init, so they must be set
     * before the engine is built to take effect.
     */
    public static String MAIL_SERVER_HOST = "localhost";
    public static int MAIL_SERVER_PORT = 25;
    public static String MAIL_SERVER_USERNAME;
    public static String MAIL_SERVER_PASSWORD;
    public static String MAIL_SERVER_DEFAULT_FROM = "noreply@workflow.example";
    public static boolean USE_TLS = false;
    public static boolean USE_SSL = false;

    /**
     * Set once init has built the engine; while it is null, initComponentServices calls init
     * first.
     */
    private ProcessEngine engine;

    private RepositoryService repositoryService;

    private RuntimeService runtimeService;

    private IdentityService identityService;

    private FormService formService;

    private TaskService taskService;

    private HistoryService historyService;

    private ManagementService managementService;

    /**
     * Created by traceProcess on first use when none was injected.
     */
    private WorkFlowTraceService wfts;

    /**
     * Kept after building so readResource can reach its diagram generator.
     */
    private ProcessEngineConfiguration processEngineConfiguration;

    public ProcessEngine getEngine() {
        return engine;
    }

    public void setEngine(ProcessEngine engine) {
        this.engine = engine;
    }

    public RepositoryService getRepositoryService() {
        return repositoryService;
    }

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public RuntimeService getRuntimeService() {
        return runtimeService;
    }

    public void setRuntimeService(RuntimeService runtimeService) {
        this.runtimeService = runtimeService;
    }

    public IdentityService getIdentityService() {
        return identityService;
    }

    public void setIdentityService(IdentityService identityService) {
        this.identityService = identityService;
    }

    public FormService getFormService() {
        return formService;
    }

    public void setFormService(FormService formService) {
        this.formService = formService;
    }

    public TaskService getTaskService() {
        return taskService;
    }

    public void setTaskService(TaskService taskService) {
        this.taskService = taskService;
    }

    public HistoryService getHistoryService() {
        return historyService;
    }

    public void setHistoryService(HistoryService historyService) {
        this.historyService = historyService;
    }

    public ManagementService getManagementService() {
        return managementService;
    }

    public void setManagementService(ManagementService managementService) {
        this.managementService = managementService;
    }

    public WorkFlowTraceService getWfts() {
        return wfts;
    }

    public void setWfts(WorkFlowTraceService wfts) {
        this.wfts = wfts;
    }

    public ProcessEngineConfiguration getProcessEngineConfiguration() {
        return processEngineConfiguration;
    }

    public void setProcessEngineConfiguration(ProcessEngineConfiguration processEngineConfiguration) {
        this.processEngineConfiguration = processEngineConfiguration;
    }

    /**
     * Caches each engine service in a field so the other methods need not go through the engine;
     * when engine is still null, it calls init first.
     */
    private void initComponentServices() {
        if (engine == null) {
            this.init();
        }
        repositoryService = engine.getRepositoryService();
        runtimeService = engine.getRuntimeService();
        identityService = engine.getIdentityService();
        formService = engine.getFormService();
        taskService = engine.getTaskService();
        historyService = engine.getHistoryService();
        managementService = engine.getManagementService();
    }

    /**
     * Loads the property file and overwrites the static JDBC and export settings, each call
     * pairing a property key with the value used when that key is absent.
     */
    public void initJDBCProperty() {
        PropertyFileUtil.init();

        JDBC_DRIVER = PropertyFileUtil.get("jdbc.driver", "org.h2.Driver1");
        JDBC_URL = PropertyFileUtil.get("jdbc.url", "jdbc:h2:file:~/kft-activiti-demo;AUTO_SERVER=TRUE");
        JDBC_USERNAME = PropertyFileUtil.get("jdbc.username", "sa");
        JDBC_PASSWORD = PropertyFileUtil.get("jdbc.password", "");
        EXPORT_DIR = PropertyFileUtil.get("exportDir", "/tmp/HappyWorkFlow");
    }

    /**
     * Builds the engine from the static settings the first time it runs on a thread. The inner
     * engine == null check stops a second build on this instance when another thread finished
     * building while this one waited for the lock.
     */
    @Override
    public void init() {
        if (initHolder.get() == null) {
            synchronized (initHolder) {
                if (engine == null) {
                    PropertyFileUtil.init();
                    if (EXPORT_DIR == null) {
                        EXPORT_DIR = PropertyFileUtil.get("exportDir", "/tmp/HappyWorkFlow");
                    }
                    processEngineConfiguration = ProcessEngineConfiguration.createStandaloneProcessEngineConfiguration();

                    // Rewrites a gbk or gb2312 characterEncoding in the URL to utf-8, e.g.
                    // "...?characterEncoding=gbk" becomes "...?characterEncoding=utf-8", so the
                    // connection always asks for UTF-8.
                    JDBC_URL = WorkflowUtils.replaceStr(JDBC_URL, "characterEncoding=gbk", "characterEncoding=utf-8");
                    JDBC_URL = WorkflowUtils.replaceStr(JDBC_URL, "characterEncoding=gb2312", "characterEncoding=utf-8");

                    DB_TYPE = WorkflowUtils.DBTypeResolve(JDBC_DRIVER);

                    processEngineConfiguration.setJdbcDriver(JDBC_DRIVER);
                    processEngineConfiguration.setJdbcUrl(JDBC_URL);
                    processEngineConfiguration.setJdbcUsername(JDBC_USERNAME);
                    processEngineConfiguration.setJdbcPassword(JDBC_PASSWORD);
                    processEngineConfiguration.setTransactionsExternallyManaged(true);
                    // The job executor runs timers and asynchronous jobs, and schema update "true"
                    // lets the engine create or upgrade its tables while it is being built.
                    processEngineConfiguration.setJobExecutorActivate(true);
                    processEngineConfiguration.setDatabaseSchemaUpdate("true");
                    // 图片资源中文字体支持
                    processEngineConfiguration.setActivityFontName("微软雅黑");
                    processEngineConfiguration.setLabelFontName("微软雅黑");
                    // 邮件配置
                    processEngineConfiguration.setMailServerHost(MAIL_SERVER_HOST);
                    processEngineConfiguration.setMailServerPort(MAIL_SERVER_PORT);
                    processEngineConfiguration.setMailServerUsername(MAIL_SERVER_USERNAME);
                    processEngineConfiguration.setMailServerPassword(MAIL_SERVER_PASSWORD);
                    processEngineConfiguration.setMailServerDefaultFrom(MAIL_SERVER_DEFAULT_FROM);
                    processEngineConfiguration.setMailServerUseTLS(USE_TLS);
                    processEngineConfiguration.setMailServerUseSSL(USE_SSL);

                    // Registers the same connection settings with DbUtility under the name
                    // "workflow", alongside the engine's own connection.
                    DbUtility.DbProperty prop = new DbUtility.DbProperty(JDBC_DRIVER, JDBC_URL, JDBC_USERNAME,
                        JDBC_PASSWORD);

                    DbUtility.add("workflow", prop);

                    // The cast reaches the implementation class, which exposes the custom session
                    // factory and parse handler lists. Both lists are created if absent and must
                    // be filled before buildProcessEngine, because the engine reads them while
                    // building.
                    ProcessEngineConfigurationImpl config = (ProcessEngineConfigurationImpl)processEngineConfiguration;
                    List<SessionFactory> facts = config.getCustomSessionFactories();
                    if (facts == null) {
                        facts = new ArrayList<SessionFactory>();
                        config.setCustomSessionFactories(facts);
                    }
                    // Added to the session factories that the engine opens sessions from.
                    facts.add(new CustomGroupEntityManagerFactory());
                    facts.add(new CustomUserEntityManagerFactory());

                    List<BpmnParseHandler> handlers = config.getCustomDefaultBpmnParseHandlers();
                    if (handlers == null) {
                        handlers = new ArrayList<BpmnParseHandler>();
                        config.setCustomDefaultBpmnParseHandlers(handlers);
                    }
                    // Added to the default BPMN parse handlers, which run whenever a deployment is
                    // parsed.
                    handlers.add(new DataNewUserTaskParseHandler());

                    engine = processEngineConfiguration.buildProcessEngine();
                    // Called only after buildProcessEngine returns, so the engine's schema update
                    // has already run.
                    WorkflowUserHelper.createConfigTable();

                    initComponentServices();
                }

                // Set even when engine was already present, so this thread never enters the lock
                // again.
                initHolder.set(Boolean.TRUE);
            }
        }
    }

    /**
     * Replaces the static JDBC settings, which every instance shares, then delegates to init. On a
     * thread that has already run init, the new settings are stored but no engine is built.
     */
    @Override
    public void init(String jdbcDriver, String jdbcUrl, String jdbcUsername, String jdbcPassword) {
        JDBC_DRIVER = jdbcDriver;
        JDBC_URL = jdbcUrl;
        JDBC_USERNAME = jdbcUsername;
        JDBC_PASSWORD = jdbcPassword;
        init();
    }

    /**
     * Loads JDBC settings from the property file before building, since init reads only the static
     * fields.
     */
    public ActivitiEngineImpl() {
        initJDBCProperty();
        this.init();
    }

    /**
     * Returns the shared instance and creates it with the given settings only on the first call;
     * later calls return that instance and ignore their arguments.
     */
    public static ActivitiEngineImpl newInstance(String jdbcDriver, String jdbcUrl, String jdbcUsername,
        String jdbcPassword) {
        if (instance == null) {
            instance = new ActivitiEngineImpl(jdbcDriver, jdbcUrl, jdbcUsername, jdbcPassword);
        }

        return instance;
    }

    /**
     * Same lazily shared instance, built from the property-file settings when it is created here.
     */
    public static ActivitiEngineImpl newInstance() {
        if (instance == null) {
            instance = new ActivitiEngineImpl();
        }

        return instance;
    }

    /**
     * Copies the String-valued source into the Object-valued map passed to the engine. A null
     * source leaves dest unchanged, and keys already in dest are overwritten.
     */
    private void copyVariables(Map<String, Object> dest, Map<String, String> src) {
        if (src == null) {
            return;
        }
        dest.putAll(src);
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value keeps its text inside a quoted SQL literal; for
        // example, it's becomes it''s. A null passes through, and MessageFormat then renders it as
        // the word null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Stores the given JDBC settings in the shared static fields before building, instead of
     * reading the property file.
     */
    public ActivitiEngineImpl(String jdbcDriver, String jdbcUrl, String jdbcUsername, String jdbcPassword) {
        this.init(jdbcDriver, jdbcUrl, jdbcUsername, jdbcPassword);
    }

    /**
     * 转换<code>Task</code> 到 <code>ERTask</code>
     * 
     * @param tasks
     * @return
     */
    public List<ERTask> transformTask(List<Task> tasks) {
        // Builds one ERTask per task. Each task costs two extra engine calls: a lookup of its
        // process instance, taking the first entry of the query list, and a read of its starter
        // variable.
        List<ERTask> list = new ArrayList<ERTask>(tasks.size());

        for (Task task : tasks) {
            ERTask te = new ERTask();

            String processInstanceId = task.getProcessInstanceId();
            ProcessInstance processInstance = runtimeService.createProcessInstanceQuery()
                .processInstanceId(processInstanceId).list().get(0);

            // starter is the variable that start(..., tenantId) stores with the starting user's
            // ID; a blank value leaves the create user unset.
            String createUser = (String)runtimeService.getVariable(processInstanceId, "starter");

            if (StringUtils.isNoneBlank(createUser)) {
                te.setCreateProcessInstanceUser(createUser);
            }

            if (processInstance != null) {
                te.setProcessInstanceName(processInstance.getName());
                te.setProcessDefinitionName(processInstance.getProcessDefinitionName());
                te.setBusinessKey(processInstance.getBusinessKey());
            }

            // Dates go through WorkflowUtils.transDate, and suspension state is kept as the string
            // "true" or "false".
            te.setCreateTime(WorkflowUtils.transDate(task.getCreateTime()));
            te.setDescription(task.getDescription());
            te.setAssignee(task.getAssignee());
            te.setId(task.getId());
            te.setName(task.getName());
            te.setOwner(task.getOwner());
            te.setPriority(task.getPriority());
            te.setProcessDefinitionId(task.getProcessDefinitionId());
            te.setProcessInstanceId(task.getProcessInstanceId());
            te.setTaskDefinitionKey(task.getTaskDefinitionKey());
            te.setFormKey(task.getFormKey());
            te.setSuspended(String.valueOf(task.isSuspended()));

            list.add(te);
        }
        return list;
    }

    /**
     * 转换 <code>ProcessDefinition</code>到<code>ERProcess</code>
     * 
     * @param processDefinition
     * @param deployment
     * @return
     */
    public ERProcess transformProcess(ProcessDefinition processDefinition, Deployment deployment) {
        // Returns null for a null definition; otherwise deployment must be non-null, since its
        // deployment time is read.
        ERProcess ep = null;
        if (processDefinition != null) {
            ep = new ERProcess();
            ep.setId(processDefinition.getId());

            ep.setDeploymentId(processDefinition.getDeploymentId());
            ep.setName(processDefinition.getName());
            ep.setKey(processDefinition.getKey());
            ep.setVersion(processDefinition.getVersion());
            ep.setDiagramResourceName(processDefinition.getDiagramResourceName());
            ep.setResourceName(processDefinition.getResourceName());
            ep.setSuspended(String.valueOf(processDefinition.isSuspended()));

            ep.setDeploymentTime(WorkflowUtils.transDate((deployment.getDeploymentTime())));
        }

        return ep;
    }

    /**
     * 转换<code>ProcessInstance</code>到<code>ERProcessInstance</code>
     * 
     * @param processInstances
     * @return
     */
    public List<ERProcessInstance> transformProcessInstance(List<ProcessInstance> processInstances) {
        // For each instance, priority, create time, task name and assignee come from the first
        // task its task query returns. An instance with no open task keeps those fields unset.
        List<ERProcessInstance> list = new ArrayList<ERProcessInstance>(processInstances.size());

        for (ProcessInstance processInstance : processInstances) {
            ERProcessInstance ei = new ERProcessInstance();

            ei.setName(processInstance.getName());
            ei.setId(processInstance.getId());
            ei.setProcessDefinitionId(processInstance.getProcessDefinitionId());
            ei.setProcessDefinitionName(processInstance.getProcessDefinitionName());
            ei.setSuspended(String.valueOf(processInstance.isSuspended()));

            String createUser = (String)runtimeService.getVariable(processInstance.getId(), "starter");

            if (StringUtils.isNoneBlank(createUser)) {
                ei.setCreateProcessInstanceUser(createUser);
            }

            List<Task> taskList = taskService.createTaskQuery().processInstanceId(processInstance.getId()).list();

            if (taskList != null && taskList.size() > 0) {
                Task task = taskList.get(0);

                ei.setPriority(task.getPriority());
                ei.setCreateTime(WorkflowUtils.transDate(task.getCreateTime()));
                ei.setTaskName(task.getName());
                ei.setAssignee(task.getAssignee());
            }
            list.add(ei);
        }
        return list;
    }

    /**
     * Maps each historic instance to ERHistoricProcessInstance, using the historic ID as both its
     * ID and its process instance ID. The definition name is looked up with one repository query
     * per row.
     */
    public List<ERHistoricProcessInstance>
        transformHistoricProcessInstance(List<HistoricProcessInstance> historicProcessInstances) {
        List<ERHistoricProcessInstance> list = new ArrayList<ERHistoricProcessInstance>(historicProcessInstances.size());
        for (HistoricProcessInstance historicProcessInstance : historicProcessInstances) {
            ERHistoricProcessInstance ei = new ERHistoricProcessInstance();
            Long durationInMillis = 0l;

            ei.setBusinessKey(historicProcessInstance.getBusinessKey());
            ei.setEndTime(WorkflowUtils.transDate(historicProcessInstance.getEndTime()));
            ei.setStartTime(WorkflowUtils.transDate(historicProcessInstance.getStartTime()));
            ei.setId(historicProcessInstance.getId());
            ei.setProcessDefinitionId(historicProcessInstance.getProcessDefinitionId());
            ei.setStartUserId(historicProcessInstance.getStartUserId());
            ei.setTenantId(historicProcessInstance.getTenantId());
            ei.setProcessInstanceId(historicProcessInstance.getId());
            ei.setProcessInstanceName(historicProcessInstance.getName());

            // A still-running instance has no duration in history, so 0 ms is passed to
            // transMillisecond instead of null.
            if (historicProcessInstance.getDurationInMillis() != null) {
                durationInMillis = historicProcessInstance.getDurationInMillis();
            }
            ei.setDurationInMillis(WorkflowUtils.transMillisecond(durationInMillis, 3));

            ProcessDefinition processDefinition =
                repositoryService.createProcessDefinitionQuery()
                    .processDefinitionId(historicProcessInstance.getProcessDefinitionId()).singleResult();

            // When no definition matches the ID, the name is left unset.
            if (processDefinition != null) {
                ei.setProcessDefinitionName(processDefinition.getName());
            }
            list.add(ei);
        }
        return list;
    }

    /**
     * Deploys an archive or a single resource under the given tenant, then exports a diagram of
     * each definition the deployment created into EXPORT_DIR.
     */
    @Override
    public void deploy(InputStream fileInputStream, String fileName, String tenantId) throws IOException {
        Deployment deployment = null;

        String extension = FilenameUtils.getExtension(fileName);

        // Extension matching is case-sensitive: "flow.zip" or "flow.bar" is read as a ZIP of
        // resources, while "flow.ZIP" or "flow.bpmn20.xml" becomes one resource named after the
        // file.
        if (extension.equals("zip") || extension.equals("bar")) {
            ZipInputStream zip = new ZipInputStream(fileInputStream);

            deployment = repositoryService.createDeployment().tenantId(tenantId).addZipInputStream(zip).deploy();
        } else {
            deployment = repositoryService.createDeployment().tenantId(tenantId).addInputStream(fileName,
                fileInputStream).deploy();
        }

        // The definitions are found by deployment ID after deploy returns, so each process in an
        // archive gets its diagram exported.
        List<ProcessDefinition> list = repositoryService.createProcessDefinitionQuery().deploymentId(deployment.getId())
            .list();

        for (ProcessDefinition processDefinition : list) {
            WorkflowUtils.exportDiagramToFile(repositoryService, processDefinition, EXPORT_DIR);
        }
    }

    /**
     * With cascade true, Activiti also removes the deployment's process instances and history;
     * with false, it refuses while instances still exist.
     */
    @Override
    public void delete(String deploymentId, boolean cascade) {
        repositoryService.deleteDeployment(deploymentId, cascade);
    }

    /**
     * Non-cascading delete, which Activiti refuses while the deployment still has running
     * instances.
     */
    @Override
    public void delete(String deploymentId) throws Exception {
        repositoryService.deleteDeployment(deploymentId);
    }

    /**
     * Starts the latest definition for the key within the tenant. It stores the caller's variables
     * plus starter and, when the user is found, the _datanew_wf_user JSON that complete and
     * transformPrevUser read later.
     */
    @Override
    public String start(String processDefinitionKey, String businessKey, String instanceName, String userId,
        Map<String, String> variables, String tenantId) throws Exception {
        Map<String, Object> vars = new HashMap<String, Object>();

        ProcessInstance processInstance = null;

        copyVariables(vars, variables);

        try {

            // Activiti takes the start user from the authenticated user of the current thread, so
            // it is set just for this start and cleared in finally, even on failure.
            identityService.setAuthenticatedUserId(userId);

            // Put after copyVariables, so a caller variable named starter or _datanew_wf_user is
            // overwritten.
            vars.put("starter", userId);

            IUser starter = UserManagerHelper.getUser(tenantId, userId);

            // A blank tenant is taken from the starting user's record, so the instance still
            // starts in that user's tenant.
            if (StringUtils.isBlank(tenantId) && starter != null) {
                tenantId = starter.getTenantId();
            }

            if (starter != null) {
                WorkflowUser user = WorkflowUser.create(starter);

                vars.put("_datanew_wf_user", user.toJson());
            } else {
                System.out.println("启动者为空");
            }
            processInstance =
                runtimeService.startProcessInstanceByKeyAndTenantId(processDefinitionKey, businessKey, vars, tenantId);

            // An instance that ran straight through to its end has no runtime record to rename, so
            // the name is set only while the instance is still running.
            if (!processInstance.isEnded()) {
                runtimeService.setProcessInstanceName(processInstance.getId(), instanceName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            identityService.setAuthenticatedUserId(null);
        }

        // When starting fails, the exception is rethrown before this line, so processInstance is
        // non-null here.
        return processInstance.getId();
    }

    /**
     * Wraps any engine failure, such as a task already claimed by another user, in a plain
     * Exception whose message starts with the claim-failure text.
     */
    @Override
    public void claim(String taskId, String userId) throws Exception {
        try {
            taskService.claim(taskId, userId);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("签收失败:" + e.getMessage());
        }
    }

    /**
     * Completes an assigned task, records the completer in _datanew_wf_user, and then tries to
     * hand the same user their next task. It first looks for one on the same execution where they
     * are a candidate, and otherwise takes the newest active task in the same definition that they
     * may take. It claims that task if needed and returns its form key, ID and execution, or an
     * empty result when none is found.
     */
    @Override
    public CompleteResult complete(String taskId, Map<String, String> variables) throws Exception {
        Map<String, Object> vars = new HashMap<String, Object>();

        copyVariables(vars, variables);

        Task task = taskService.createTaskQuery().taskId(taskId).singleResult();

        // An unclaimed task cannot be completed here; the assignee is the user recorded below and
        // the one whose next task is searched for.
        if (StringUtils.isBlank(task.getAssignee())) {
            throw new Exception("提交失败,任务未签收");
        }

        // Execution and definition IDs are captured before completing, since the task itself no
        // longer exists afterwards.
        String executionId = task.getExecutionId();

        String userId = task.getAssignee();

        // =====记录处理人 开始================
        String defId = task.getProcessDefinitionId();

        // The JSON is read from the execution, gets the completer added under this task's
        // definition key, and is written back through the completion variables, so the completion
        // call itself saves it.
        IUser completeUser = UserManagerHelper.getUser(task.getTenantId(), userId);
        String json = runtimeService.getVariable(executionId, "_datanew_wf_user", String.class);
        WorkflowUser user = WorkflowUser.create(json);
        user.addTaskUser(task.getTaskDefinitionKey(), completeUser);
        vars.put("_datanew_wf_user", user.toJson());

        // =====记录处理人 结束================

        try {
            taskService.complete(taskId, vars);
            // Cleared so that, if the lookup below throws, the completed task is not mistaken for
            // the next one.
            task = null;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("提交失败:" + e.getMessage());
        }

        try {
            // singleResult fails when several tasks match; that case is logged and treated as no
            // match, falling through to the broader search.
            task =
                taskService.createTaskQuery().executionId(executionId).taskCandidateUser(userId).singleResult();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("查询失败：taskService.createTaskQuery().executionId(executionId).taskCandidateUser(userId).singleResult()");
        }

        if (task != null) {
            // The candidate task is claimed for the user before it is returned, with the result's
            // last argument false on this path.
            taskService.claim(task.getId(), userId);

            CompleteResult result =
                new CompleteResult(task.getFormKey(), task.getId(), executionId, false);

            return result;
        }

        // Newest active task of the same definition, in any instance, that the user is a candidate
        // for or assigned to; listPage(0, 1) keeps just the first row of the descending
        // create-time order.
        TaskQuery query =
            taskService.createTaskQuery().processDefinitionId(defId).taskCandidateOrAssigned(userId).active()
                .orderByTaskCreateTime().desc();

        List<Task> newTaskList = query.listPage(0, 1); // 最新的一个任务

        if (newTaskList.size() > 0) {
            task = newTaskList.get(0);

            // A task with an assignee in this query can only be assigned to this user, so only
            // unassigned tasks need claiming; the result's last argument is true on this path.
            if (Strings.isNullOrEmpty(task.getAssignee())) {
                taskService.claim(task.getId(), userId);
            }
            CompleteResult result =
                new CompleteResult(task.getFormKey(), task.getId(), task.getExecutionId(), true);

            return result;
        }

        // No follow-up task was found, so an empty result is returned.
        return new CompleteResult();
    }

    @Override
    public CompleteResult complete(String taskId) throws Exception {

        // Completes without extra variables; the user-record variable is still written.
        return complete(taskId, null);
    }

    @Override
    public DataTable getTodoTaskGroup(String userId) {
        // MessageFormat turns each doubled quote in the template into one, so user u1 yields
        // USER_ID_ = 'u1' and ASSIGNEE_ = 'u1' in the condition. Rows are grouped by process
        // definition, and DEF_NAME is added afterwards.
        String userCondition = MessageFormat.format(WF_GROUP_CONDITION, escapeSql(userId));

        DataTable table = QueryTableInfo.WORKFLOW_GROUP.getListData(1, 0, null, userCondition, null);

        transfromProcDefId(table);

        return table;
    }

    /**
     * Adds a DEF_NAME column and fills it for each row from the definition named in PROC_DEF_ID_,
     * with one repository query per row. Each row must carry a PROC_DEF_ID_ whose definition still
     * exists.
     */
    private void transfromProcDefId(DataTable table) {
        table.addField(new FieldInfo("DEF_NAME", Types.VARCHAR));

        List<Map<String, Object>> datas = table.getDatas();

        for (Map<String, Object> row : datas) {
            ProcessDefinition processDefinition =
                repositoryService.createProcessDefinitionQuery()
                    .processDefinitionId(row.get("PROC_DEF_ID_").toString()).singleResult();

            row.put("DEF_NAME", processDefinition.getName());
        }
    }

    @Override
    public DataTable getTodoTaskList(String userId, String procDefId, int page, int pageSize, String orderBy,
        boolean fetchCount) {
        String userCondition = null;
        boolean transformDefName = false;

        // Without procDefId, the condition covers the user's tasks in every definition, so
        // DEF_NAME is added to tell them apart. With a procDefId, the condition fixes the
        // definition and DEF_NAME is skipped.
        if (Strings.isNullOrEmpty(procDefId)) {
            userCondition = MessageFormat.format(BASE_WORKFLOW_CONDITION, escapeSql(userId));
            transformDefName = true;
        } else {
            userCondition = MessageFormat.format(WORKFLOW_CONDITION, escapeSql(userId), escapeSql(procDefId));
        }

        // When fetchCount is false, the table reports a count of 0 rather than the real total.
        int count = 0;

        if (fetchCount) {
            count = QueryTableInfo.WORKFLOW.getCount(null, userCondition);
        }

        DataTable table = QueryTableInfo.WORKFLOW.getListData(page, pageSize, null, userCondition, orderBy);

        table.setCount(count);

        // Task rows are enriched first, and then PREV_NAME is added from the _datanew_wf_user
        // variable of each row's execution.
        return transformPrevUser(transformTask(table, transformDefName));
    }

    @Override
    public final DataTable getTodoNameTaskList(String userId, String name, int page, int pageSize, String orderBy,
        boolean fetchCount) {
        String userCondition = MessageFormat.format(WORKFLOW_NAME_CONDITION, escapeSql(userId), escapeSql(name));

        int count = 0;

        if (fetchCount) {
            count = QueryTableInfo.WORKFLOW.getCount(null, userCondition);
        }

        DataTable table = QueryTableInfo.WORKFLOW.getListData(page, pageSize, null, userCondition, orderBy);

        table.setCount(count);

        return transformPrevUser(transformTask(table, true));
    }

    // 为每个任务补充上一处理人名称
    private final DataTable transformPrevUser(DataTable table) {
        // Reads the user-record JSON of each row's execution and asks it for the user before this
        // task definition key at the task's create time. Rows need non-null EXECUTION_ID_ and
        // TASK_DEF_KEY_, and CREATE_TIME_ must hold a java.util.Date.
        if (table == null)
            return table;

        table.addField(new FieldInfo("PREV_NAME", Types.VARCHAR));
        List<Map<String, Object>> datas = table.getDatas();

        for (Map<String, Object> row : datas) {
            String executionId = row.get("EXECUTION_ID_").toString();
            String taskDefId = row.get("TASK_DEF_KEY_").toString();
            String json = runtimeService.getVariable(executionId, "_datanew_wf_user", String.class);
            WorkflowUser user = WorkflowUser.create(json);

            Date createDate = (Date)row.get("CREATE_TIME_");

            row.put("PREV_NAME", user.getPrevUser(taskDefId, createDate));
        }

        return table;
    }

    // 为历史流程补充流程定义名称、发起人、业务描述和耗时
    private final DataTable transformHistory(DataTable table) {
        // STARTER is the display name of START_USER_ID_, and ER_DURATION_ is put into each row
        // from DURATION_ through WorkflowUtils.replaceDuartion.
        if (table == null)
            return table;

        table.addField(new FieldInfo("DEF_NAME", Types.VARCHAR)).addField(new FieldInfo("STARTER", Types.VARCHAR))
            .addField(new FieldInfo("BUSINESS_DESCRIPTION_", Types.VARCHAR));

        List<Map<String, Object>> datas = table.getDatas();

        // One variable query is reused for all rows; each pass sets the instance ID and variable
        // name again, replacing the previous row's filter.
        HistoricVariableInstanceQuery varQuery = historyService.createHistoricVariableInstanceQuery();

        for (Map<String, Object> row : datas) {
            String processInstanceId = row.get("PROC_INST_ID_").toString();
            String tenantId = row.get("TENANT_ID_").toString();

            ProcessDefinition processDefinition =
                repositoryService.createProcessDefinitionQuery()
                    .processDefinitionId(row.get("PROC_DEF_ID_").toString()).singleResult();

            row.put("DEF_NAME", processDefinition.getName());

            row.put("STARTER", transformUser(tenantId, row.get("START_USER_ID_")));

            // Read from history, since every history condition in this class requires END_TIME_,
            // so these instances have ended.
            HistoricVariableInstance var =
                varQuery.processInstanceId(processInstanceId).variableName("BUSINESS_DESCRIPTION_").singleResult();

            if (var != null) {
                row.put("BUSINESS_DESCRIPTION_", (String)var.getValue());
            }

            row.put("ER_DURATION_", WorkflowUtils.replaceDuartion(row.get("DURATION_")));
        }

        return table;
    }

    // 为任务补充流程名称、发起人、业务键、业务描述，以及可选的流程定义名称
    private final DataTable transformTask(DataTable table, boolean transformModel) {
        // ASSIGNEE_ is overwritten in place with the assignee's display name, so callers see names
        // rather than IDs. STARTER, PROCESS_NAME, BUSINESS_KEY and BUSINESS_DESCRIPTION_ come from
        // the running instance, and DEF_NAME is added only when transformModel is true.
        if (table == null)
            return table;

        table.addField(new FieldInfo("PROCESS_NAME", Types.VARCHAR))
            .addField(new FieldInfo("STARTER", Types.VARCHAR)).addField(new FieldInfo("BUSINESS_KEY", Types.VARCHAR))
            .addField(new FieldInfo("BUSINESS_DESCRIPTION_", Types.VARCHAR));

        if (transformModel) {
            table.addField(new FieldInfo("DEF_NAME", Types.VARCHAR));
        }

        List<Map<String, Object>> datas = table.getDatas();

        for (Map<String, Object> row : datas) {
            String executionId = row.get("EXECUTION_ID_").toString();
            String processInstanceId = row.get("PROC_INST_ID_").toString();
            String tenantId = row.get("TENANT_ID_").toString();

            String assignee = transformUser(tenantId, row.get("ASSIGNEE_"));
            // When reading the starter variable throws, the value stays empty, and transformUser
            // then looks up an empty ID.
            String starterVar = "";
            try {
                starterVar = (String)runtimeService.getVariable(executionId, "starter");
            } catch (Exception e) {
                e.printStackTrace();
            }

            row.put("ASSIGNEE_", assignee);

            row.put("STARTER", transformUser(tenantId, starterVar));

            // Rows come from running tasks, so the instance is looked up in the runtime service,
            // with one query per row.
            ProcessInstance instance =
                runtimeService.createProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();

            row.put("PROCESS_NAME", instance.getName());
            row.put("BUSINESS_KEY", instance.getBusinessKey());
            row.put("BUSINESS_DESCRIPTION_", (String)runtimeService.getVariable(executionId, "BUSINESS_DESCRIPTION_"));

            if (transformModel) {
                ProcessDefinition processDefinition =
                    repositoryService.createProcessDefinitionQuery()
                        .processDefinitionId(row.get("PROC_DEF_ID_").toString()).singleResult();

                row.put("DEF_NAME", processDefinition.getName());
            }
        }

        return table;
    }

    /**
     * Returns a display name, or an empty string when the ID is null or not a String, or when the
     * tenant's user helper finds no user. A missing user is also logged to standard output.
     */
    private String transformUser(String tenantId, Object userId) {
        String userName = "";

        if (userId != null && userId instanceof String) {
            IUser user = UserManagerHelper.getUserHelper(tenantId).getUser(userId.toString());

            if (user != null) {
                userName = user.getName();
            } else {
                System.out.println("===警告，查询不到id=" + userId + "的用户信息===");
            }
        }

        return userName;
    }

    public DataTable getInvolvedWorkflowGroup(String userId) {
        // Same per-instance selection as getInvolvedWorkflowList, grouped by definition, with
        // DEF_NAME added.
        String userCondition = MessageFormat.format(INVOLVED_GROUP_CONDITION, escapeSql(userId));

        DataTable table = QueryTableInfo.WORKFLOW_GROUP.getListData(1, 0, null, userCondition, null);

        transfromProcDefId(table);

        return table;
    }

    @Override
    public DataTable getInvolvedWorkflowList(String userId, QueryCondition condition, String orderBy, int page,
        int pageSize, boolean fetchCount) {
        // The condition keeps one running task row per process instance, the one with the greatest
        // ID_, for instances where the user has a starter or participant identity link. The
        // caller's condition and orderBy are passed to QueryTableInfo alongside it.
        String userCondition = MessageFormat.format(INVOLVED_CONDITION, escapeSql(userId));

        int count = 0;
        if (fetchCount) {
            count = QueryTableInfo.RUNTIME_PROCESS.getCount(condition, userCondition);
        }

        DataTable result =
            QueryTableInfo.RUNTIME_PROCESS.getListData(page, pageSize, condition, userCondition, orderBy);

        result.setCount(count);

        return transformTask(result, true);
    }

    public DataTable getStartWorkflowGroup(String userId) {
        // Same as the involved grouping, but limited to starter links.
        String userCondition = MessageFormat.format(START_GROUP_CONDITION, escapeSql(userId));

        DataTable table = QueryTableInfo.WORKFLOW_GROUP.getListData(1, 0, null, userCondition, null);

        transfromProcDefId(table);

        return table;
    }

    @Override
    public DataTable getStartWorkflowList(String userId, QueryCondition condition, String orderBy, int page,
        int pageSize, boolean fetchCount) {
        // Same one-row-per-instance selection as the involved list, limited to instances the user
        // started.
        String userCondition = MessageFormat.format(START_CONDITION, escapeSql(userId));

        int count = 0;
        if (fetchCount) {
            count = QueryTableInfo.RUNTIME_PROCESS.getCount(condition, userCondition);
        }

        DataTable result =
            QueryTableInfo.RUNTIME_PROCESS.getListData(page, pageSize, condition, userCondition, orderBy);

        result.setCount(count);

        return transformTask(result, true);
    }

    public DataTable getHistoryInvolvedWorkflowGroup(String userId) {
        // Ended instances the user started or took part in, according to the historic identity
        // links, grouped by definition.
        String userCondition = MessageFormat.format(INVOLVED_HISTORY_GROUP_CONDITION, escapeSql(userId));
        DataTable table = QueryTableInfo.HISTORY_GROUP.getListData(1, 0, null, userCondition, null);
        transfromProcDefId(table);
        return table;
    }

    @Override
    public DataTable getHistoryInvolvedWorkflowList(String userId, QueryCondition condition, String orderBy, int page,
        int pageSize, boolean fetchCount) {
        // Ended instances only: END_TIME_ must be set, and participation is read from the historic
        // identity links.
        String userCondition = MessageFormat.format(INVOLVED_HISTORY_CONDITION, escapeSql(userId));

        int count = 0;
        if (fetchCount) {
            count = QueryTableInfo.HISTORY_PROCESS.getCount(condition, userCondition);
        }

        DataTable result =
            QueryTableInfo.HISTORY_PROCESS.getListData(page, pageSize, condition, userCondition, orderBy);

        result.setCount(count);

        return transformHistory(result);
    }

    public DataTable getHistoryStartWorkflowGroup(String userId) {
        // Ended instances whose START_USER_ID_ is the user, grouped by definition.
        String userCondition = MessageFormat.format(START_HISTORY_GROUP_CONDITION, escapeSql(userId));
        DataTable table = QueryTableInfo.HISTORY_GROUP.getListData(1, 0, null, userCondition, null);
        transfromProcDefId(table);
        return table;
    }

    @Override
    public DataTable getHistoryStartWorkflowList(String userId, QueryCondition condition, String orderBy, int page,
        int pageSize, boolean fetchCount) {
        // Matches on START_USER_ID_ of the historic instance rather than on identity links.
        String userCondition = MessageFormat.format(START_HISTORY_CONDITION, escapeSql(userId));

        int count = 0;
        if (fetchCount) {
            count = QueryTableInfo.HISTORY_PROCESS.getCount(condition, userCondition);
        }

        DataTable result =
            QueryTableInfo.HISTORY_PROCESS.getListData(page, pageSize, condition, userCondition, orderBy);

        result.setCount(count);

        return transformHistory(result);
    }

    @Override
    public List<ProcessInstance> findRunningProcessInstaces(String processDefinitionKey, int[] pageParams) {
        // pageParams[0] is the first result index and pageParams[1] the page size, so {20, 10}
        // returns the 21st to 30th active instances, highest IDs first.
        ProcessInstanceQuery query =
            runtimeService.createProcessInstanceQuery().processDefinitionKey(processDefinitionKey).active()
                .orderByProcessInstanceId().desc();

        return query.listPage(pageParams[0], pageParams[1]);
    }

    @Override
    public List<HistoricProcessInstance> findFinishedProcessInstaces(String processDefinitionKey, int[] pageParams) {
        // Same paging as findRunningProcessInstaces, over finished instances with the latest end
        // time first.
        HistoricProcessInstanceQuery query =
            historyService.createHistoricProcessInstanceQuery().processDefinitionKey(processDefinitionKey).finished()
                .orderByProcessInstanceEndTime().desc();
        return query.listPage(pageParams[0], pageParams[1]);
    }

    @Override
    public String processList() {
        List<ERProcess> list = new ArrayList<ERProcess>();

        // Serializes every deployed definition, all versions, newest deployment ID first, together
        // with its deployment time, as a JSON array string; each definition costs one deployment
        // query.
        ProcessDefinitionQuery processDefinitionQuery =
            repositoryService.createProcessDefinitionQuery().orderByDeploymentId().desc();

        List<ProcessDefinition> processDefinitionList = processDefinitionQuery.list();

        for (ProcessDefinition processDefinition : processDefinitionList) {
            String deploymentId = processDefinition.getDeploymentId();
            Deployment deployment =
                repositoryService.createDeploymentQuery().deploymentId(deploymentId).singleResult();

            ERProcess ep = transformProcess(processDefinition, deployment);
            if (ep != null) {
                list.add(ep);
            }
        }

        JSONArray jSONArray = new JSONArray(list);

        return jSONArray.toString();
    }

    @Override
    public DataTable getWorkflowList(QueryCondition condition, String orderBy, int page, int pageSize,
        boolean fetchCount) {
        int count = 0;
        if (fetchCount) {
            // One row per running instance across all users, its highest-ID task, with the same
            // task enrichment as the per-user lists.
            count = QueryTableInfo.RUNTIME_PROCESS.getCount(condition, ALL_CONDITION);
        }

        DataTable result =
            QueryTableInfo.RUNTIME_PROCESS.getListData(page, pageSize, condition, ALL_CONDITION, orderBy);

        result.setCount(count);

        return transformTask(result, true);
    }

    @Override
    public DataTable getHistoryWorkflowList(QueryCondition condition, String orderBy, int page, int pageSize,
        boolean fetchCount) {
        int count = 0;
        if (fetchCount) {
            // All ended instances; unlike the per-user history lists, the rows are returned
            // without transformHistory.
            count = QueryTableInfo.HISTORY_PROCESS.getCount(condition, HISTORY_CONDITION);
        }

        DataTable result =
            QueryTableInfo.HISTORY_PROCESS.getListData(page, pageSize, condition, HISTORY_CONDITION, orderBy);

        result.setCount(count);

        return result;
    }

    @Override
    public void unclaim(String taskId) throws Exception {
        // Clears the assignee, so candidates can claim the task again.
        taskService.unclaim(taskId);
    }

    @Override
    public List<Map<String, Object>> traceProcess(String processInstanceId) throws Exception {
        // Creates a WorkFlowTraceService on first use when none was injected through setWfts, and
        // keeps it for later calls.
        if (wfts == null) {
            wfts = new WorkFlowTraceService();
        }
        return wfts.traceProcess(processInstanceId);
    }

    public List<HumanTaskDTO> userTaskQuery(String processInstanceId) {
        // Lists every historic task of the instance with a status label. The business key of the
        // historic instance is copied onto each task, so the instance must exist in history.
        List<HistoricTaskInstance> historicTasks =
            historyService.createHistoricTaskInstanceQuery().processInstanceId(processInstanceId).list();

        HistoricProcessInstance historicProcessInstance =
            historyService.createHistoricProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();

        String businessKey = historicProcessInstance.getBusinessKey();

        List<HumanTaskDTO> list = new ArrayList<HumanTaskDTO>();
        Map<String, String> m = new HashMap<String, String>();
        // A local formatter with the shared pattern, so concurrent calls never share a
        // SimpleDateFormat, which keeps internal state while formatting.
        java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(sdf.toPattern());
        for (HistoricTaskInstance task : historicTasks) {
            HumanTaskDTO e = new HumanTaskDTO();

            e.setAssignee(transformUser(task.getTenantId(), task.getAssignee()));
            e.setName(task.getName());
            e.setStartTime(dateFormat.format(task.getStartTime()));

            if (task.getEndTime() != null) {
                e.setEndTime(dateFormat.format(task.getEndTime()));
            }

            e.setId(task.getId());
            e.setOwner(task.getOwner());
            e.setFormKey(task.getFormKey());

            e.setBusinessKey(businessKey);

            // The one-entry map is reused, and each pass overwrites ID_ so the no-operator query
            // checks only this task.
            m.put("ID_", task.getId());
            DataTable dataTable = getNoOperatorWorkflowList(new QueryCondition(m), null, 1, 1, false);

            // Status order: a no-operator task comes first, then unassigned, then open, and
            // otherwise finished; for example, an assigned task with no end time gets "待处理".
            if (dataTable.getDatas() != null && dataTable.getDatas().size() > 0) {
                e.setAction("无处理人");
            } else if (StringUtils.isBlank(task.getAssignee())) {
                e.setAction("待签收");
            } else if (task.getEndTime() == null) {
                e.setAction("待处理");
            } else {
                e.setAction("已完成");
            }

            list.add(e);
        }

        return list;
    }

    @Override
    public InputStream loadByProcessInstance(String resourceType, String processInstanceId) throws Exception {
        InputStream resourceAsStream = null;

        // resourceType is compared case-insensitively. "image" renders the instance diagram
        // through a command run by the management service, "xml" returns the definition's BPMN
        // source, and any other value returns null.
        if (resourceType.toLowerCase().equals("image")) {
            Command<InputStream> cmd = new HistoryProcessInstanceDiagramCmd(processInstanceId);

            resourceAsStream = engine.getManagementService().executeCommand(cmd);
        } else if (resourceType.toLowerCase().equals("xml")) {
            String resourceName = "";

            ProcessInstance processInstance =
                runtimeService.createProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();

            // Running instances give their definition directly, and ended ones are looked up in
            // history.
            String processDefinitionId = processInstance != null ? processInstance.getProcessDefinitionId()
                : historyService.createHistoricProcessInstanceQuery().processInstanceId(processInstanceId)
                    .singleResult().getProcessDefinitionId();

            ProcessDefinition processDefinition =
                repositoryService.createProcessDefinitionQuery()
                    .processDefinitionId(processDefinitionId).singleResult();

            resourceName = processDefinition.getResourceName();

            resourceAsStream =
                repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), resourceName);
        }

        return resourceAsStream;

    }

    @Override
    public InputStream loadByDeployment(String processDefinitionId, String resourceType) throws Exception {
        // Unlike loadByProcessInstance, resourceType is matched case-sensitively here; an unknown
        // definition ID yields null.
        List<ProcessDefinition> processDefinitionList =
            repositoryService.createProcessDefinitionQuery().processDefinitionId(processDefinitionId).list();

        String resourceName = "";

        InputStream resourceAsStream = null;

        if (processDefinitionList != null && processDefinitionList.size() > 0) {
            ProcessDefinition processDefinition = processDefinitionList.get(0);

            if (resourceType.equals("image")) {
                resourceName = processDefinition.getDiagramResourceName();
            } else if (resourceType.equals("xml")) {
                resourceName = processDefinition.getResourceName();
            }

            resourceAsStream =
                repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), resourceName);

        }

        return resourceAsStream;
    }

    @Override
    public InputStream readResource(String processInstanceId) throws Exception {
        // Draws the diagram of a running instance as a PNG, highlighting the activity IDs that the
        // runtime service reports as active.
        ProcessInstance processInstance =
            runtimeService.createProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();

        BpmnModel bpmnModel = repositoryService.getBpmnModel(processInstance.getProcessDefinitionId());

        List<String> activeActivityIds = runtimeService.getActiveActivityIds(processInstanceId);

        ProcessEngineImpl defaultProcessEngine = (ProcessEngineImpl)ProcessEngines.getDefaultProcessEngine();
        Context.setProcessEngineConfiguration(defaultProcessEngine.getProcessEngineConfiguration());
        ProcessDiagramGenerator diagramGenerator = processEngineConfiguration.getProcessDiagramGenerator();
        return diagramGenerator.generateDiagram(bpmnModel, "png", activeActivityIds);
    }

    /**
     * 部署流程：创建模型、保存模型、部署模型
     * 
     * @name 流程名称
     * @desc 流程描述
     * @key 流程的键值
     * @modelObjectNode 流程主体数据
     * @throws Exception
     */
    public String deploy(String modelId, String name, String des, String key, String tenantId,
        ObjectNode modelObjectNode) throws Exception {

        // 判断模型是否存在，如果有，则更新；否则，新建
        Model modelData = repositoryService.getModel(modelId);
        // Updates or creates the model. A new model starts with revision 1 in its meta info; an
        // existing model keeps its meta info with name and description replaced, and the key gets
        // the processId- prefix.
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode metaInfoNode = null;

        if (modelData == null) {
            // 模型不存在
            modelData = repositoryService.newModel();

            metaInfoNode = objectMapper.createObjectNode();
            metaInfoNode.put("revision", 1);

        } else {
            // 加载模型
            metaInfoNode = (ObjectNode)objectMapper.readTree(modelData.getMetaInfo());
        }

        metaInfoNode.put("name", name);
        metaInfoNode.put("description", des);

        modelData.setName(name);
        modelData.setKey(PROPERTY_PROCESS_ID + key);

        // The full editor JSON is stored as the model's editor source in UTF-8, separate from the
        // small meta info JSON.
        String metaInfo = modelObjectNode.toString();

        modelData.setMetaInfo(metaInfoNode.toString());
        repositoryService.saveModel(modelData);
        repositoryService.addModelEditorSource(modelData.getId(), metaInfo.getBytes("utf-8"));

        // The editor JSON is converted to a BPMN model and then to XML. The .bpmn20.xml suffix
        // lets the deployer parse the resource as a process; for example, name Leave deploys
        // Leave.bpmn20.xml.
        BpmnModel model = new BpmnJsonConverter().convertToBpmnModel(modelObjectNode);
        byte[] bpmnBytes = new BpmnXMLConverter().convertToXML(model);
        String processName = modelData.getName() + ".bpmn20.xml";

        repositoryService.createDeployment().name(modelData.getName())
            .addString(processName, new String(bpmnBytes, "UTF-8")).tenantId(tenantId).deploy();

        return modelData.getId();
    }

    public Map<String, String> deploy_(String modelId, String name, String des, String key, String tenantId,
        ObjectNode modelObjectNode) throws Exception {

        // Validates first, so if WorkflowUtils.checkModel throws, nothing has been saved yet.
        // Unlike deploy, a blank modelId skips the lookup and creates a new model.
        BpmnModel model = new BpmnJsonConverter().convertToBpmnModel(modelObjectNode);
        WorkflowUtils.checkModel(model);

        // 判断模型是否存在，如果有，则更新；否则，新建
        Model modelData = null;

        if (StringUtils.isNotBlank(modelId)) {
            modelData = repositoryService.getModel(modelId);
        }

        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode metaInfoNode = null;

        if (modelData == null) {
            // 模型不存在
            modelData = repositoryService.newModel();

            metaInfoNode = objectMapper.createObjectNode();
            metaInfoNode.put("revision", 1);

        } else {
            // 加载模型
            metaInfoNode = (ObjectNode)objectMapper.readTree(modelData.getMetaInfo());
        }

        metaInfoNode.put("name", name);
        metaInfoNode.put("description", des);

        modelData.setName(name);
        modelData.setKey(PROPERTY_PROCESS_ID + key);

        String metaInfo = modelObjectNode.toString();

        modelData.setMetaInfo(metaInfoNode.toString());
        repositoryService.saveModel(modelData);
        repositoryService.addModelEditorSource(modelData.getId(), metaInfo.getBytes("utf-8"));

        byte[] bpmnBytes = new BpmnXMLConverter().convertToXML(model);
        String processName = modelData.getName() + ".bpmn20.xml";

        Deployment deployment =
            repositoryService.createDeployment().name(modelData.getName())
                .addString(processName, new String(bpmnBytes, "UTF-8")).tenantId(tenantId).deploy();

        // The deployment holds one BPMN resource, and its definition ID is returned with the model
        // ID; singleResult fails if that resource yields more than one definition.
        ProcessDefinition processDefinition =
            repositoryService.createProcessDefinitionQuery().deploymentId(deployment.getId()).singleResult();

        Map<String, String> map = new HashMap<String, String>();
        map.put("modelId", modelData.getId());
        map.put("processDefinitionId", processDefinition.getId());
        return map;
    }

    /**
     * 启动流程
     * 
     * @param processDefinitionId
     * @param properties is a string pairs,key is attribute id,value is attribute value.
     * @return
     */
    public String start(String processDefinitionId, String userId, Map<String, String> properties) {
        // Starts through the form service, which applies the string properties as start form
        // values, with the authenticated user set here as the start user.
        ProcessInstance processInstance = null;

        // 设置当前认证用户
        identityService.setAuthenticatedUserId(userId);

        processInstance = formService.submitStartFormData(processDefinitionId, properties);

        return processInstance.getId();
    }

    @Override
    public boolean updateProcDefState(String processDefinitionId, String state, boolean activateProcessInstances,
        Date activationDate) throws Exception {
        // Only "active" and "suspend" change anything; any other state is ignored, and true is
        // still returned. activateProcessInstances also decides whether running instances change
        // along with the definition, and a null date applies the change at once.
        if (state.equals("active")) {
            repositoryService.activateProcessDefinitionById(processDefinitionId, activateProcessInstances,
                activationDate);
        } else if (state.equals("suspend")) {
            repositoryService.suspendProcessDefinitionById(processDefinitionId, activateProcessInstances,
                activationDate);
        }
        return true;
    }

    @Override
    public boolean updateProcInsState(String processInstanceId, String state) throws Exception {
        // Only "active" and "suspend" act; any other value leaves the instance as it is and still
        // returns true.
        if (state.equals("active")) {
            runtimeService.activateProcessInstanceById(processInstanceId);
        } else if (state.equals("suspend")) {
            runtimeService.suspendProcessInstanceById(processInstanceId);
        }
        return true;
    }

    @Override
    public List<ProcessDefinition> processDefinitionQueryList() {
        // One definition per key, its highest version.
        return repositoryService.createProcessDefinitionQuery().latestVersion().list();
    }

    public String searchProcDefName(String processInstanceId) {
        HistoricProcessInstance historicProcessInstance =
            historyService.createHistoricProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();

        // Returns the instance's own name from history, which also covers ended instances.
        return historicProcessInstance.getName();
    }

    @Override
    public void deleteProcessInstance(String processInstanceId, String deleteReason) {
        // Removes a running instance, with the given reason recorded by Activiti.
        runtimeService.deleteProcessInstance(processInstanceId, deleteReason);
    }

    @Override
    public DataTable getNoOperatorWorkflowList(QueryCondition condition, String orderBy, int page, int pageSize,
        boolean fetchCount) {
        int count = 0;
        if (fetchCount) {
            // Running task rows that carry the __datanew_error string variable with the value
            // _datanew_nouser; setCandidateUser removes that variable, which takes the task off
            // this list. The condition is used as is, not through MessageFormat, so its quotes
            // stay single.
            count = QueryTableInfo.RUNTIME_PROCESS.getCount(condition, NO_USER_CONDITION);
        }

        DataTable result =
            QueryTableInfo.RUNTIME_PROCESS.getListData(page, pageSize, condition, NO_USER_CONDITION, orderBy);

        result.setCount(count);

        return transformTask(result, true);
    }

    @Override
    public void setCandidateUser(String taskId, String... userIds) {
        // With no users, nothing changes and the task stays marked. Otherwise each user becomes a
        // candidate, and then the task's __datanew_error local variable is removed.
        if (userIds == null || userIds.length == 0) {
            return;
        }

        for (String userId : userIds) {
            taskService.addCandidateUser(taskId, userId);
        }

        taskService.removeVariableLocal(taskId, "__datanew_error");
    }

    @Override
    public DataTable getHistoryErrorWorkflowList(QueryCondition condition, String orderBy, int page, int pageSize,
        boolean fetchCount) {
        return null;
    }
}
