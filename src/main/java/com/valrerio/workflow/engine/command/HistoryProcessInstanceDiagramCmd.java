/*
 * Runs inside an Activiti command context to draw a process instance's diagram as PNG. It loads
 * the historic instance, fetches its BPMN model, collects each activity the instance entered in
 * start-time order, and highlights those plus every main-process sequence flow whose two ends were
 * both entered. The engine's configured diagram generator and fonts render the image.
 */
package com.valrerio.workflow.engine.command;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.engine.ActivitiObjectNotFoundException;
import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.impl.HistoricActivityInstanceQueryImpl;
import org.activiti.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.activiti.engine.impl.cmd.GetBpmnModelCmd;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;

/**
 * 生成流程实例（运行中或已结束）的流程图PNG：实例已经过的节点及其间的连线高亮显示。
 */
public class HistoryProcessInstanceDiagramCmd implements Command<InputStream> {
	private final String processInstanceId;

	public HistoryProcessInstanceDiagramCmd(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	@Override
	public InputStream execute(CommandContext commandContext) {
		HistoricProcessInstance instance = commandContext.getHistoricProcessInstanceEntityManager()
				.findHistoricProcessInstance(processInstanceId);
		// An unknown id fails with Activiti's not-found exception instead of drawing an empty
		// diagram.
		if (instance == null) {
			throw new ActivitiObjectNotFoundException("流程实例不存在：" + processInstanceId, HistoricProcessInstance.class);
		}
		BpmnModel model = new GetBpmnModelCmd(instance.getProcessDefinitionId()).execute(commandContext);

		List<HistoricActivityInstance> activities = new HistoricActivityInstanceQueryImpl(commandContext)
				.processInstanceId(processInstanceId).orderByHistoricActivityInstanceStartTime().asc().list();
		Set<String> passed = new HashSet<String>();
		List<String> highLightedActivities = new ArrayList<String>();
		for (HistoricActivityInstance activity : activities) {
			// Set.add returns false for a repeat, so an activity entered twice, as in a loop, is
			// listed once, at its first start.
			if (passed.add(activity.getActivityId())) {
				highLightedActivities.add(activity.getActivityId());
			}
		}
		List<String> highLightedFlows = new ArrayList<String>();
		for (SequenceFlow flow : model.getMainProcess().findFlowElementsOfType(SequenceFlow.class)) {
			// A flow counts as taken when both ends were entered: with A, B and C entered, flows
			// A→B, A→C and B→C all light up, whichever path ran.
			if (passed.contains(flow.getSourceRef()) && passed.contains(flow.getTargetRef())) {
				highLightedFlows.add(flow.getId());
			}
		}

		ProcessEngineConfigurationImpl config = commandContext.getProcessEngineConfiguration();
		return config.getProcessDiagramGenerator().generateDiagram(model, "png", highLightedActivities,
				highLightedFlows, config.getActivityFontName(), config.getLabelFontName(),
				config.getAnnotationFontName(), config.getClassLoader(), 1.0);
	}
}
