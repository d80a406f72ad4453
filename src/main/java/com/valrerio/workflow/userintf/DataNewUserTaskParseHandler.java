/*
 * Extends Activiti's user task parsing so each parsed user task gets an extra create-event
 * listener and keeps the text of its user extension element. executeParse appends a listener
 * marked with the implementation type __user_task_handler before the parent parse runs.
 * createTaskListener then recognises that marker and builds a DataNewAssigneeTaskListener instead
 * of the default listener. After the parent parse, the text of the first user extension element is
 * copied onto the task's activity as its user property.
 */
package com.valrerio.workflow.userintf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.activiti.bpmn.model.ActivitiListener;
import org.activiti.bpmn.model.ExtensionElement;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.delegate.TaskListener;
import org.activiti.engine.impl.bpmn.parser.BpmnParse;
import org.activiti.engine.impl.bpmn.parser.handler.UserTaskParseHandler;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.pvm.process.ScopeImpl;

public class DataNewUserTaskParseHandler extends UserTaskParseHandler {
    @Override
    protected TaskListener createTaskListener(BpmnParse bpmnParse, ActivitiListener activitiListener, String taskId) {
        // Only the marker set in executeParse is matched here; listeners declared in the process
        // keep the parent's handling.
        if ("__user_task_handler".equals(activitiListener.getImplementationType())) {
            return new DataNewAssigneeTaskListener();
        }
        return super.createTaskListener(bpmnParse, activitiListener, taskId);
    }

    @Override
    protected void executeParse(BpmnParse bpmnParse, UserTask userTask) {
        List<ActivitiListener> eventHandlers = userTask.getTaskListeners();
        // A task with no listener list gets a new one set back on it, so the listener added below
        // is seen by the parent parse.
        if (eventHandlers == null) {
            eventHandlers = new ArrayList<>();
            userTask.setTaskListeners(eventHandlers);
        }
        // Added before super.executeParse, because the parent builds the task's listeners from
        // this list during that call.
        ActivitiListener userListener = new ActivitiListener();
        userListener.setEvent("create");
        userListener.setImplementationType("__user_task_handler");
        eventHandlers.add(userListener);
        super.executeParse(bpmnParse, userTask);

        // Runs after the parent parse, which creates the activity looked up below; only the first
        // user element is used and any others are ignored.
        Map<String, List<ExtensionElement>> exMap = userTask.getExtensionElements();
        List<ExtensionElement> list = exMap.get("user");
        if (list != null && list.size() > 0) {
            ExtensionElement element = list.get(0);
            // 将扩展元素user的内容保存到活动属性中
            ActivityImpl activity = bpmnParse.getCurrentScope().findActivity(userTask.getId());
            activity.setProperty("user", element.getElementText());
        }
    }

    /**
     * Both overrides only delegate to the parent and add no behaviour.
     */
    @Override
    public ActivityImpl createActivityOnCurrentScope(BpmnParse bpmnParse, FlowElement flowElement, String xmlLocalName) {
        return super.createActivityOnCurrentScope(bpmnParse, flowElement, xmlLocalName);
    }

    @Override
    public ActivityImpl createActivityOnScope(BpmnParse bpmnParse, FlowElement flowElement, String xmlLocalName,
            ScopeImpl scopeElement) {
        return super.createActivityOnScope(bpmnParse, flowElement, xmlLocalName, scopeElement);
    }
}
