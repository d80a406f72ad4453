/*
 * Holds one process definition as a plain bean with a matching getter and setter for every field.
 * version is the only numeric field; the rest are strings.
 */
package com.valrerio.workflow.entity;

/**
 * 流程定义信息；ActivitiEngineImpl.processList以其属性（getter）输出Json。
 */
public class ERProcess {
	private String id;
	private String deploymentId;
	private String name;
	private String key;
	/**
	 * An int, so it reads 0 when never set, while the string fields read null.
	 */
	private int version;
	private String diagramResourceName;
	private String resourceName;
	/**
	 * Suspension state is kept as text rather than a boolean; whatever string is set comes back
	 * unchanged.
	 */
	private String suspended;
	/**
	 * Deployment time as preformatted text, not a date object.
	 */
	private String deploymentTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getDiagramResourceName() {
		return diagramResourceName;
	}

	public void setDiagramResourceName(String diagramResourceName) {
		this.diagramResourceName = diagramResourceName;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getSuspended() {
		return suspended;
	}

	public void setSuspended(String suspended) {
		this.suspended = suspended;
	}

	public String getDeploymentTime() {
		return deploymentTime;
	}

	public void setDeploymentTime(String deploymentTime) {
		this.deploymentTime = deploymentTime;
	}
}
