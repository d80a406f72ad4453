package com.valrerio.workflow;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.valrerio.dnserver.ServerTestSupport;
import com.valrerio.workflow.engine.ActivitiEngineImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The workflow controllers are reached through the DispatcherServlet under /hWorkFlowServlet/...,
 * the path of the HWorkFlowServlet servlet; the placeholder licence does not allow workflow. The trace
 * of an instance lists every activity of its process, with handler and times of the tasks passed.
 */
public class WorkFlowControllersTest {
	private static MockHttpSession admin;

	@BeforeClass
	public static void startServer() throws Exception {
		ServerTestSupport.start();
		admin = ServerTestSupport.login("administrator", "DataNew");
	}

	@Test
	public void workflowQueriesAreRefusedUnderThePlaceholderLicence() throws Exception {
		assertEquals("{items:[]}", ServerTestSupport.portal(admin, "hWorkFlowServlet/query/getTodoTaskGroup",
				"userId", "administrator").getContentAsString());
	}

	/** The user tasks of the trace of an instance, as "name/handler/ended"; a task never reached as "-". */
	private static List<String> tracedTasks(String instanceId) throws Exception {
		String trace = ServerTestSupport.portal(admin, "hWorkFlowServlet/query/traceProcess/" + instanceId)
				.getContentAsString();
		List<String> tasks = new ArrayList<String>();
		for (Object node : new Gson().fromJson(trace, List.class)) {
			Map<?, ?> vars = (Map<?, ?>) ((Map<?, ?>) node).get("vars");
			// The keys are the labels that the trace writes. Only user-task nodes count. A node
			// without a start time was never reached; "ended" is true when the end time is not
			// empty.
			if ("用户任务".equals(vars.get("任务类型")))
				tasks.add(vars.containsKey("开始时间") ? vars.get("任务名称") + "/" + vars.get("处理人员") + "/"
						+ !"".equals(vars.get("结束时间")) : "-");
		}
		// Sorted because the test does not rely on the order of the trace.
		Collections.sort(tasks);
		return tasks;
	}

	@Test
	public void traceOfRunningAndEndedInstanceShowsTheBranchTaken() throws Exception {
		ActivitiEngineImpl engine = ActivitiEngineImpl.newInstance();
		WorkflowTestSupport.deploy(engine, "branch.bpmn20.xml");
		String[] ids = new String[2];
		// Instance 0 is claimed but left open and instance 1 is completed, so the same branch
		// shows both states.
		for (int i = 0; i < 2; i++) {
			ids[i] = engine.start("branch", "B-" + i, "Branch", "dn_sys_administrator",
					Collections.singletonMap("way", "self"), "1");
			String task = engine.getTaskService().createTaskQuery().processInstanceId(ids[i]).singleResult().getId();
			engine.claim(task, "dn_sys_administrator");
			if (i == 1)
				engine.complete(task);
		}
		// The handler appears as the user's display name, not the id it was claimed with.
		assertEquals("[-, Self/系统管理员/false]", tracedTasks(ids[0]).toString());
		assertEquals("[-, Self/系统管理员/true]", tracedTasks(ids[1]).toString());
	}
}
