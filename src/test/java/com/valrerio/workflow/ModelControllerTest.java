/*
 * Starts the orphan process with the two variables parsed from "days=3;reason=trip", then
 * evaluates a form-key text for task id t1. The ${...} parts resolve to the process variables and
 * {DN_TaskID} to the given task id, which gives "trip, 3 days, task t1".
 */
package com.valrerio.workflow;

import static org.junit.Assert.assertEquals;

import com.valrerio.util.WorkFlowUtil;
import com.valrerio.workflow.engine.ActivitiEngineImpl;


import org.junit.Test;

/**
 * A task's form key expression evaluated over the variables of its running process.
 */
public class ModelControllerTest {
	@Test
	public void expressionSeesEveryVariableOfTheProcess() throws Exception {
		WorkflowTestSupport.install();
		ActivitiEngineImpl engine = ActivitiEngineImpl.newInstance("org.hsqldb.jdbcDriver",
				"jdbc:hsqldb:mem:modeltest;sql.enforce_size=false", "SA", "");
		WorkflowTestSupport.deploy(engine, "orphan.bpmn20.xml");
		String pid = engine.start("orphan", "T-1", "Trip", "3", WorkFlowUtil.str2Map_("days=3;reason=trip"), "1");
		assertEquals("trip, 3 days, task t1",
				ModelController.executingExpressins("${reason}, ${days} days, task {DN_TaskID}", pid, "t1"));
	}
}
