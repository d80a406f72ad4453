/*
 * Task listener like AssigneeTaskListener but calling WorkflowUserHelper.setCandidateUsers2;
 * DataNewUserTaskParseHandler creates it for the create-event listener it adds to every parsed
 * user task.
 */
package com.valrerio.workflow.userintf;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;

/**
 * 流程编辑时选择为任务的审核人后，使用本类设置为候选人。
 */
public class DataNewAssigneeTaskListener implements TaskListener {
    private static final long serialVersionUID = 1L;

    /*
     * (non-Javadoc)
     * 
     * @see org.activiti.engine.delegate.TaskListener#notify(org.activiti.engine.delegate.DelegateTask)
     */
    @Override
    public void notify(DelegateTask task) {
        WorkflowUserHelper.setCandidateUsers2(task);
    }
}
