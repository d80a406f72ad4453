/*
 * Carries one task's data together with the process definition and instance it belongs to, in
 * sixteen private fields. Each field is written by its matching setter, and the class declares no
 * reading method. Every field is a String except priority, so a String field that is never set
 * stays null.
 */
package com.valrerio.workflow.entity;

/**
 * 任务信息（由ActivitiEngineImpl.transformTask从Activiti的Task转换而来）
 */
public class ERTask {
	private String id;
	private String name;
	private String description;
	private String assignee;
	private String owner;
	/**
	 * An int, so an unset priority is 0, not null, and cannot be told apart from an explicit 0.
	 */
	private int priority;
	/**
	 * Held as text, with no date parsing or format check here.
	 */
	private String createTime;
	private String processDefinitionId;
	private String processDefinitionName;
	private String processInstanceId;
	private String processInstanceName;
	private String createProcessInstanceUser;
	private String businessKey;
	private String taskDefinitionKey;
	private String formKey;
	/**
	 * Text rather than a boolean, so whatever string the converter passes is stored unchanged.
	 */
	private String suspended;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * A primitive parameter, so a null priority cannot be passed and must be replaced before this
	 * call.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public void setProcessDefinitionName(String processDefinitionName) {
		this.processDefinitionName = processDefinitionName;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public void setProcessInstanceName(String processInstanceName) {
		this.processInstanceName = processInstanceName;
	}

	public void setCreateProcessInstanceUser(String createProcessInstanceUser) {
		this.createProcessInstanceUser = createProcessInstanceUser;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public void setTaskDefinitionKey(String taskDefinitionKey) {
		this.taskDefinitionKey = taskDefinitionKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public void setSuspended(String suspended) {
		this.suspended = suspended;
	}
}
