package com.valrerio.workflow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valrerio.workflow.WorkflowTestSupport;
import com.valrerio.workflow.util.DataTable;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.activiti.engine.task.Task;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workflow engine as InitServlet starts it (ActivitiEngineImpl.newInstance on an embedded
 * database), with the users of the shipped table config (tenant "1": 2 is the Finance manager, 3
 * a Finance clerk, 1 the admin): test processes deployed, started, their tasks given to the users
 * that the assignee configs name, claimed and completed, and found in the todo, involved and
 * history lists page by page; the trace and the diagram image of a running and of an ended instance,
 * and the process xml of an ended one.
 */
public class ActivitiEngineImplTest {
	/**
	 * Built in start and used by both tests, so instances started in one test stay in the database
	 * for the other.
	 */
	private static ActivitiEngineImpl engine;
	private static HttpServer budgetServer;
	private static String budgetUrl;
	/**
	 * The handler sets this on every request, so after startExpense it holds the query of the
	 * latest budget call.
	 */
	private static String lastBudgetQuery;

	@BeforeClass
	public static void start() throws IOException {
		WorkflowTestSupport.install();
		// The export directory is set before the engine is made and the processes deployed; the
		// first test later finds the exported diagram under it.
		ActivitiEngineImpl.EXPORT_DIR = Files.createTempDirectory("workflow").toString();
		// InitServlet passes the knowledge database's connection (embedded HSQLDB)
		engine = ActivitiEngineImpl.newInstance("org.hsqldb.jdbcDriver",
				"jdbc:hsqldb:mem:workflowtest;sql.enforce_size=false", "SA", "");
		WorkflowTestSupport.deploy(engine, "expense.bpmn20.xml");
		WorkflowTestSupport.deploy(engine, "orphan.bpmn20.xml");
		// Port 0 lets the system pick a free port, which is read back for budgetUrl once the
		// server has started.
		budgetServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		budgetServer.createContext("/budget", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				lastBudgetQuery = exchange.getRequestURI().getQuery();
				// The reply sets the variable budget to 5000, which the first test then reads from
				// the running instance; the length given to sendResponseHeaders matches the bytes
				// written.
				byte[] reply = "<Result><Variables Name=\"budget\" Value=\"5000\"/></Result>".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		budgetServer.start();
		budgetUrl = "http://localhost:" + budgetServer.getAddress().getPort() + "/budget";
	}

	@AfterClass
	public static void stop() {
		// The server is null if start failed before it was created.
		if (budgetServer != null)
			budgetServer.stop(0);
	}

	/**
	 * Every expense is started by user 3 for tenant "1", with the budget url passed as a variable
	 * so that the process calls the local server.
	 */
	private static String startExpense(String businessKey) throws Exception {
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("budgetUrl", budgetUrl);
		return engine.start("expense", businessKey, "Expense " + businessKey, "3", vars, "1");
	}

	/**
	 * singleResult gives the single open task of the instance, or null once the instance has
	 * ended, which the first test checks.
	 */
	private static Task task(String processInstanceId) {
		return engine.getTaskService().createTaskQuery().processInstanceId(processInstanceId).singleResult();
	}

	private static void assertDiagram(String processInstanceId) throws Exception {
		InputStream in = engine.loadByProcessInstance("image", processInstanceId);
		try {
			BufferedImage image = ImageIO.read(in);
			// The size check shows that a real diagram was drawn, for both the running and the
			// ended instance.
			assertTrue(image.getWidth() > 500 && image.getHeight() > 60);
		} finally {
			in.close();
		}
	}

	/**
	 * Values are turned into strings so that lists compare through toString; a null value stays
	 * null.
	 */
	private static List<Object> column(DataTable table, String field) {
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> row : table.getDatas())
			result.add(row.get(field) == null ? null : row.get(field).toString());
		return result;
	}

	@Test
	public void processRunsThroughTodoInvolvedAndHistoryLists() throws Exception {
		assertTrue(engine.processList(), engine.processList().contains("\"key\":\"expense\""));
		String first = startExpense("B-1");
		String second = startExpense("B-2");
		assertEquals("5000", engine.getRuntimeService().getVariable(first, "budget"));
		// The budget call was made with the query dept=2.
		assertEquals("dept=2", lastBudgetQuery);
		assertDiagram(first);
		assertTrue(new File(ActivitiEngineImpl.EXPORT_DIR, "expense/1/expense.expense.png").isFile());

		// the approval goes to the managers of Finance: user 2, a page at a time
		DataTable page1 = engine.getTodoTaskList("2", null, 1, 1, null, true);
		// With a page size of 1, pages 1 and 2 together hold both instances, while getCount gives
		// the full total of 2. The order across pages is not fixed, so the names are sorted before
		// they are compared.
		DataTable page2 = engine.getTodoTaskList("2", null, 2, 1, null, true);
		assertEquals(2, page1.getCount());
		assertEquals(1, page1.getDatas().size());
		List<Object> names = column(page1, "PROCESS_NAME");
		names.addAll(column(page2, "PROCESS_NAME"));
		Collections.sort((List) names);
		assertEquals("[Expense B-1, Expense B-2]", names.toString());
		assertEquals("[Finance Clerk]", column(page1, "STARTER").toString());
		assertEquals("[Expense]", column(page1, "DEF_NAME").toString());
		// User 3 has nothing to do while the approvals are waiting.
		assertEquals(0, engine.getTodoTaskList("3", null, 1, 10, null, true).getCount());
		assertEquals("[2]", column(engine.getTodoTaskGroup("2"), "COUNT_").toString());
		assertEquals(2, engine.getInvolvedWorkflowList("3", null, null, 1, 10, true).getCount());
		assertEquals(2, engine.getStartWorkflowList("3", null, null, 1, 10, true).getCount());
		// Before any claim, the user task shows the action 待签收.
		assertTrue(new Gson().toJson(engine.userTaskQuery(first)).contains("\"action\":\"待签收\""));

		Task approve = task(first);
		// Completing an unclaimed task throws with the message 提交失败,任务未签收.
		try {
			engine.complete(approve.getId());
			fail("completed before it was claimed");
		} catch (Exception e) {
			assertEquals("提交失败,任务未签收", e.getMessage());
		}
		engine.claim(approve.getId(), "2");
		CompleteResult result = engine.complete(approve.getId());
		// the approver's next task, the other expense, is claimed for him
		assertEquals(task(second).getId(), result.getTaskId());
		assertEquals("2", task(second).getAssignee());

		// the confirmation goes back to the starter
		DataTable confirm = engine.getTodoTaskList("3", null, 1, 10, null, true);
		assertEquals("[confirm]", column(confirm, "TASK_DEF_KEY_").toString());
		// PREV_NAME gives the name of the user who handled the step before.
		assertEquals("[Finance Manager]", column(confirm, "PREV_NAME").toString());
		String current = null;
		Object approver = null;
		// The trace marks the current activity with currentActiviti and names the handler of each
		// task under 处理人员.
		for (Map<String, Object> node : engine.traceProcess(first)) {
			Map<?, ?> info = (Map<?, ?>) node.get("vars");
			if (Boolean.TRUE.equals(node.get("currentActiviti")))
				current = (String) info.get("任务名称");
			if ("Approve".equals(info.get("任务名称")))
				approver = info.get("处理人员");
		}
		assertEquals("Confirm", current);
		assertEquals("Finance Manager", approver);
		engine.claim(task(first).getId(), "3");
		// Completing the last task returns an empty result, and the instance then has no open
		// task.
		assertTrue(engine.complete(task(first).getId()).isEmpty());
		assertNull(task(first));
		assertDiagram(first);
		// The xml of an ended instance is still loaded by its instance id.
		assertTrue(IOUtils.toString(engine.loadByProcessInstance("xml", first), "UTF-8").contains("<process id=\"expense\""));
		// The second approval was already claimed for user 2 by the earlier complete, so it is
		// completed without a new claim; only the confirmation that follows is claimed by user 3.
		engine.complete(task(second).getId());
		engine.claim(task(second).getId(), "3");
		engine.complete(task(second).getId());

		DataTable history = engine.getHistoryStartWorkflowList("3", null, null, 1, 1, true);
		DataTable historyPage2 = engine.getHistoryStartWorkflowList("3", null, null, 2, 1, true);
		assertEquals(2, history.getCount());
		List<Object> keys = column(history, "BUSINESS_KEY_");
		keys.addAll(column(historyPage2, "BUSINESS_KEY_"));
		Collections.sort((List) keys);
		assertEquals("[B-1, B-2]", keys.toString());
		assertEquals("[Finance Clerk]", column(history, "STARTER").toString());
		assertEquals(2, engine.getHistoryInvolvedWorkflowList("2", null, null, 1, 10, true).getCount());
		// Once both instances have ended, user 3 is no longer involved in any running one, while
		// user 2 still has both in history.
		assertEquals(0, engine.getInvolvedWorkflowList("3", null, null, 1, 10, true).getCount());
		String tasks = new Gson().toJson(engine.userTaskQuery(first));
		// After the end, the task shows its handler by name and no waiting status containing 待.
		assertTrue(tasks, tasks.contains("\"assignee\":\"Finance Manager\"") && !tasks.contains("待"));
	}

	@Test
	public void taskWithoutAssigneeIsListedUntilCandidatesAreSet() throws Exception {
		// Started by user 4 with no variables, the orphan's task has no assignee, so it shows up
		// in the no-handler list with the action 无处理人.
		String id = engine.start("orphan", "O-1", "Orphan", "4", null, "1");
		DataTable orphans = engine.getNoOperatorWorkflowList(null, null, 1, 10, true);
		assertEquals(1, orphans.getCount());
		assertEquals("[Orphan]", column(orphans, "PROCESS_NAME").toString());
		assertTrue(new Gson().toJson(engine.userTaskQuery(id)).contains("\"action\":\"无处理人\""));

		engine.setCandidateUser(task(id).getId(), "1");
		assertEquals(0, engine.getNoOperatorWorkflowList(null, null, 1, 10, true).getCount());
		assertEquals("[Orphan]", column(engine.getTodoTaskList("1", null, 1, 10, null, true), "PROCESS_NAME").toString());
		assertFalse(engine.getTodoTaskList("2", null, 1, 10, null, true).getDatas().toString().contains("Orphan"));
		assertNotNull(task(id));
	}
}
