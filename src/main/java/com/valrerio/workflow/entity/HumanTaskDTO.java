/*
 * Records how one human task of a process instance stands, in ten private String fields that are
 * each written by their own setter. No getter is declared, and any field stays null until its
 * setter runs.
 */
package com.valrerio.workflow.entity;

/**
 * 流程实例中一个人工任务的办理情况（ActivitiEngineImpl.userTaskQuery）；以字段输出Json。
 */
public class HumanTaskDTO {
	private String id;
	private String name;
	/** 处理人名称 */
	private String assignee;
	private String owner;
	private String formKey;
	private String businessKey;
	/**
	 * Both times are kept as text, so this class does no formatting or ordering of them.
	 */
	private String startTime;
	private String endTime;
	/** 办理状态：无处理人、待签收、待处理、已完成 */
	private String action;
	private String authId;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Accepts any string; nothing here limits the value to the four states listed on the field.
	 */
	public void setAction(String action) {
		this.action = action;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}
}
