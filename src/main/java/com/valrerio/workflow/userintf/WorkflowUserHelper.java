/*
 * Works out the candidate users for workflow user tasks from a JSON assignee configuration.
 * setCandidateUsers reads that configuration from the task description, and setCandidateUsers2
 * reads it from the activity's "user" property. calcCandidateUsers then branches on the assignee
 * type: it looks up users through UserManagerHelper, follows a relation from an earlier step,
 * evaluates an EL expression, or loads a tenant-specific row. Tenant mode reads
 * act_dn_user_config, so createConfigTable must have run before such a task is reached. The
 * resulting user ids become the task's candidate users.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.workflow.util.DbUtility;
import com.google.common.base.Strings;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.EngineServices;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.history.HistoricTaskInstanceQuery;
import org.activiti.engine.impl.javax.el.ExpressionFactory;
import org.activiti.engine.impl.javax.el.ValueExpression;
import org.activiti.engine.impl.juel.SimpleContext;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

public final class WorkflowUserHelper {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private WorkflowUserHelper() {

    }

    /**
     * Picks the tenant row for this exact deployment id. In MessageFormat a doubled quote yields
     * one literal quote, so {0}..{2} end up inside SQL string literals.
     */
    private static final String CURRENT_VER_SQL = "SELECT CONFIG_JSON_ FROM act_dn_user_config"
                        + " WHERE TENANT_ID_ = ''{0}'' AND TASK_ID_ = ''{1}'' "
                        + "AND PROCESS_DEPLOY_ID_ = ''{2}''";
    /**
     * Picks the row with the highest stored VERSION_ not above version {3}. For example, with rows
     * at versions 1, 3 and 5 and a current version of 4, the row at version 3 is chosen.
     */
    private static final String PREV_VER_SQL = "SELECT CONFIG_JSON_ FROM act_dn_user_config"
                        + " WHERE TENANT_ID_ = ''{0}'' AND TASK_ID_ = ''{1}'' AND KEY_ = ''{2}'' AND VERSION_ = "
                        + "(SELECT MAX(VERSION_) FROM act_dn_user_config WHERE TENANT_ID_ = ''{0}'' "
                        + "AND TASK_ID_ = ''{1}'' AND KEY_ = ''{2}'' AND VERSION_ <= {3})";

    /** 各租户为流程任务设定的审核人配置，Tenant模式从中读取；流程引擎启动时在流程库中创建 */
    private static final String CREATE_CONFIG_TABLE_SQL = "CREATE TABLE act_dn_user_config (TENANT_ID_ VARCHAR(255) NOT NULL,"
                        + " KEY_ VARCHAR(255) NOT NULL, VERSION_ INTEGER NOT NULL, PROCESS_DEPLOY_ID_ VARCHAR(64),"
                        + " TASK_ID_ VARCHAR(255) NOT NULL, CONFIG_JSON_ VARCHAR(4000))";

    /**
     * 流程库中没有act_dn_user_config表时创建它。
     */
    public static void createConfigTable() {
        try (Connection conn = DbUtility.getDataSource("workflow").getConnection()) {
            DatabaseMetaData meta = conn.getMetaData();
            // Both spellings are tried because getTables matches the name as the database stores
            // it, and some databases fold unquoted identifiers to upper case.
            for (String name : new String[] {"act_dn_user_config", "ACT_DN_USER_CONFIG"}) {
                try (ResultSet tables = meta.getTables(null, null, name, new String[] {"TABLE"})) {
                    if (tables.next()) {
                        // The table already exists, so nothing is created.
                        return;
                    }
                }
            }
            try (Statement stmt = conn.createStatement()) {
                stmt.execute(CREATE_CONFIG_TABLE_SQL);
            }
        } catch (SQLException e) {
            // Both metadata lookup and creation failures surface as the engine's own exception,
            // with the SQL cause kept.
            throw new ActivitiException("创建act_dn_user_config表失败：" + e.getMessage(), e);
        }
    }

    private static ExpressionFactory createFactory() {
        return ExpressionFactory.newInstance();
    }

    /**
     * Exposes task, services, runtimeService and taskService by name, so an expression such as
     * ${task.name} can read them. The three service variables are defined only when the execution
     * supplies engine services.
     */
    private static SimpleContext createContext(DelegateTask task, ExpressionFactory factory) {
        SimpleContext context = new SimpleContext();
        context.setVariable("task", factory.createValueExpression(task, DelegateTask.class));


        EngineServices services = task.getExecution().getEngineServices();
        if (services != null) {
            context.setVariable("services", factory.createValueExpression(services, EngineServices.class));

            context.setVariable("runtimeService", factory.createValueExpression(services.getRuntimeService(), RuntimeService.class));
            context.setVariable("taskService", factory.createValueExpression(services.getTaskService(), TaskService.class));

        }

        return context;
    }

    /**
     * Returns null for a null or empty string. Otherwise the JSON fields are copied onto a fresh
     * AssigneeConfig.
     */
    private static AssigneeConfig readConfig(String configStr) {
        if (Strings.isNullOrEmpty(configStr)) {
            return null;
        }

        AssigneeConfig config = new AssigneeConfig();

        ObjectUtil.readJson(config, configStr);

        return config;
    }

    /**
     * Collects user ids in a list in lookup order, without removing duplicates. Tenant mode is the
     * only branch that returns a different collection.
     */
    private static Collection<String> calcCandidateUsers(AssigneeConfig config, DelegateTask task) {
        String propName;
        java.util.ArrayList<String> result = new java.util.ArrayList<String>();

        AssigneeType type = config.getAssigneeType();
        String tenantId = (task == null) ? null : task.getTenantId();

        switch (type) {
            case Starter:
                // Starter mode relies on a process variable named "starter" that holds the
                // starting user's id.
                propName = (String) task.getVariable("starter");
                result.add(propName);
                break;

            case SingleUser:
                // The getInfo1 and getInfo2 values are read per tenant. Their meaning depends on
                // the mode: a user id here, organization and role ids for OrgRole.
                result.add(config.getInfo1(tenantId));
                break;

            case OrgRole:
                convert(UserManagerHelper.getOrgRoleUsers(tenantId, config.getInfo1(tenantId), config.getInfo2(tenantId)), result);
                break;

            case Organization:
                convert(UserManagerHelper.getOrgUsers(tenantId, config.getInfo1(tenantId)), result);
                break;

            case Role:
                convert(UserManagerHelper.getRoleUsers(tenantId, config.getInfo1(tenantId)), result);
                break;

            case Relative:
                processRelative(tenantId, config, task, result);
                break;

            case Custom:
            case RoleCustomOrg:
                ExpressionFactory factory = createFactory();
                SimpleContext context = createContext(task, factory);

                propName = config.getExpression();
                ValueExpression expr = factory.createValueExpression(context, propName, String.class);

                // The expression is coerced to a String. A null or empty result leaves the list
                // empty.
                String exprResult = (String) expr.getValue(context);
                if (!Strings.isNullOrEmpty(exprResult)) {

                    // RoleCustomOrg: the expression yields the organization id; otherwise a comma-separated user list
                    if (type == AssigneeType.RoleCustomOrg) {
                        convert(UserManagerHelper.getOrgRoleUsers(tenantId, exprResult, config.getInfo1(tenantId)), result);
                    } else {
                        // For example, "u1, u2,u3" gives u1, u2 and u3, because each part is
                        // trimmed.
                        String[] users = exprResult.split(",");

                        for (String user : users) {
                            result.add(user.trim());
                        }
                    }
                }

                break;

            case Tenant:
                // The tenant's stored configuration replaces this one entirely.
                return processTenant(config, task);

            default:
                break;
        }
        return result;
    }

    private static Collection<String> processTenant(AssigneeConfig config, DelegateTask task) {
        String tenantId = task.getTenantId();
        // Tenant mode cannot work without a tenant id, because every lookup below is keyed by it.
        DataNewDebug.assertCondition(!Strings.isNullOrEmpty(tenantId), String.format("流程%s没有设置TenantId，却配置了Tenant用户模式", task.getName()), task);

        String taskName = task.getTaskDefinitionKey();
        String deployId = task.getProcessDefinitionId();
        String sql;

        if (config.isUsePrevVer()) {
            // The process definition id is split into key and version, so an older tenant row
            // still applies after a redeployment.
            ActivitiDeployId id = ActivitiDeployId.create(deployId);

            sql = MessageFormat.format(PREV_VER_SQL, tenantId, taskName, id.getKey(), id.getVersion());
        } else {
            sql = MessageFormat.format(CURRENT_VER_SQL, tenantId, taskName, deployId);
        }

        Object dataObj = DbUtility.executeScalar("workflow", sql);
        String json = dataObj.toString();

        // An empty CONFIG_JSON_ yields no candidates.
        AssigneeConfig tenantConfig = readConfig(json);
        if (tenantConfig == null) {
            return new ArrayList<String>();
        }

        // The tenant's configuration may not be Tenant itself. This keeps the recursive call below
        // to a single level.
        DataNewDebug.assertCondition(tenantConfig.getAssigneeType() != AssigneeType.Tenant,
            String.format("流程%s（租户Id：%s，任务名：%s，发布Id：%s）配置存在问题，不允许再次配置Tenant模式，当前内容是%s",
                task.getName(),
                tenantId,
                taskName,
                deployId,
                json),
            task);

        return calcCandidateUsers(tenantConfig, task);
    }

    /**
     * Finds a reference user, either the starter or the assignee of a chosen earlier step, then
     * derives candidates from that user's organization or managers.
     */
    private static void processRelative(String tenantId, AssigneeConfig config, DelegateTask task, java.util.ArrayList<String> userIdList) {

        String userId;
        if ("starter".equals(config.getRelationStep())) {
            userId = (String) task.getVariable("starter");
        } else {
            EngineServices services = task.getExecution().getEngineServices();

            HistoryService history = services.getHistoryService();

            HistoricTaskInstanceQuery taskQuery;
            // Only tasks of this process instance with the configured definition key are searched.
            // The newest by creation time comes first, and one row is fetched, so the most recent
            // assignee of that step is used.
            taskQuery = history.createHistoricTaskInstanceQuery().processInstanceId(task.getProcessInstanceId());
            taskQuery = taskQuery.taskDefinitionKey(config.getRelationStep()).orderByTaskCreateTime().desc();

            java.util.List<HistoricTaskInstance> hisList = taskQuery.listPage(0, 1);
            HistoricTaskInstance taskHis = hisList.isEmpty() ? null : hisList.get(0);
            if (taskHis != null) {
                userId = taskHis.getAssignee();
            } else {
                // If the step has never run there is no reference user, and the null id is passed
                // on to the relation handling.
                userId = null;
            }
        }

        RelationType type = config.getRelationType();

        switch (type) {
            case ParentOrg:
            case GrandParentOrg:
            case SameOrg:
                // In these modes getInfo1 is the role id that filters users within the chosen
                // organization.
                processOrg(tenantId, type, userId, config.getInfo1(tenantId), userIdList);
                break;

            case SamePerson:
                userIdList.add(userId);
                break;

            case Manager:
            case ParentManager:
                processManager(tenantId, type, userId, userIdList);
                break;
            default:
                break;
        }
    }

    /**
     * Starts from the user's main organization. ParentOrg climbs one level and GrandParentOrg
     * climbs two, and SameOrg stays put.
     */
    private static void processOrg(String tenantId, RelationType type, String userId, String roleId, java.util.ArrayList<String> userIdList) {
        IUser user = UserManagerHelper.getUser(tenantId, userId);
        IOrganization org = user.getMainOrg();

        switch (type) {
            case GrandParentOrg:
                if (org != null) {
                    org = org.getParent();
                    if (org != null) {
                        // The climb stops as soon as a parent is missing, and in that case no
                        // users are added.
                        org = org.getParent();
                    }
                }
                break;
            case ParentOrg:
                if (org != null) {
                    org = org.getParent();
                }
                break;
            default:
                break;
        }

        if (org != null) {
            // Only users holding roleId in the resolved organization are added.
            Collection<IUser> list = UserManagerHelper.getOrgRoleUsers(tenantId, org.getId(), roleId);
            convert(list, userIdList);
        }
    }

    /**
     * Manager adds the user's direct manager, and ParentManager adds that manager's own manager.
     * Nothing is added when either link is absent.
     */
    private static void processManager(String tenantId, RelationType type, String userId, ArrayList<String> userIdList) {
        IUser user = UserManagerHelper.getUser(tenantId, userId);

        IUser mgr = user.getManager();
        if (mgr == null) {
            return;
        }

        switch (type) {
            case Manager:
                userIdList.add(mgr.getId());
                break;

            case ParentManager:
                mgr = mgr.getManager();
                if (mgr != null) {
                    userIdList.add(mgr.getId());
                }

                break;

            default:
                break;
        }
    }

    /**
     * Appends the ids to the caller's list in the collection's iteration order.
     */
    private static void convert(Collection<IUser> users, java.util.ArrayList<String> userIdList) {
        for (IUser user : users) {
            userIdList.add(user.getId());
        }

    }

    /**
     * This variant takes its configuration from the task description. Every computed id is added,
     * with no error marker when the list is empty.
     */
    public static void setCandidateUsers(DelegateTask task) {
        AssigneeConfig config = readConfig(task.getDescription());

        Collection<String> list = calcCandidateUsers(config, task);

        for (String userId : list) {
            task.addCandidateUser(userId);
        }
    }

    /**
     * Reads the JSON stored as the "user" property of the activity whose id matches the task
     * definition key, within the task's deployed process definition.
     */
    private static AssigneeConfig getUserConfig(DelegateTask task) {
        EngineServices services = task.getExecution().getEngineServices();

        ProcessDefinitionEntity def = (ProcessDefinitionEntity) services.getRepositoryService().getProcessDefinition(task.getProcessDefinitionId());
        ActivityImpl impl = def.findActivity(task.getTaskDefinitionKey());
        return readConfig((String) impl.getProperty("user"));
    }

    /**
     * When there is no configuration or no candidate user, the task-local "__datanew_error"
     * variable is set to "_datanew_nouser" and no candidates are added.
     */
    public static void setCandidateUsers2(DelegateTask task) {
        AssigneeConfig config = getUserConfig(task);

        if (config == null) {
            task.setVariableLocal("__datanew_error", "_datanew_nouser");
            return;
        }

        Collection<String> list = calcCandidateUsers(config, task);
        if (list.size() != 0) {
            for (String userId : list) {
                task.addCandidateUser(userId);
            }
        } else {
            task.setVariableLocal("__datanew_error", "_datanew_nouser");
        }
    }
}
