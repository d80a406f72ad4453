/*
 * Carries the details of one finished process instance as strings, times and duration included.
 * Each field has a setter and none has a getter, so nothing here reads the values back.
 */
package com.valrerio.workflow.entity;

/**
 * 已结束的流程实例信息（由ActivitiEngineImpl.transformHistoricProcessInstance转换而来）
 */
public class ERHistoricProcessInstance {
	/**
	 * The record's own id, kept apart from processInstanceId below.
	 */
	private String id;
	private String businessKey;
	private String processDefinitionId;
	private String processDefinitionName;
	private String processInstanceId;
	private String processInstanceName;
	/**
	 * The starting user and tenant are stored exactly as given, null included, with no check.
	 */
	private String startUserId;
	private String tenantId;
	/**
	 * Start and end times are held as text, already formatted by the caller that sets them.
	 */
	private String startTime;
	private String endTime;
	/** 耗时（小时） */
	private String durationInMillis;

	public void setId(String id) {
		this.id = id;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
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

	public void setStartUserId(String startUserId) {
		this.startUserId = startUserId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setDurationInMillis(String durationInMillis) {
		this.durationInMillis = durationInMillis;
	}
}
