/*
 * Value returned when a user task is completed: either an empty result, or the form key, new task
 * Id and instance Id of what follows, plus whether a new process instance was started.
 */
package com.valrerio.workflow.engine;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 提交任务的返回值
 */
public class CompleteResult {

	/**
	 * The no-argument form marks the result empty and leaves every other field at its default.
	 */
	public CompleteResult() {
		this.isEmpty = true;
	}

	public CompleteResult(final String key, final String id,
			final String instanceId, final boolean isNew) {
		this.formKey = key;
		this.taskId = id;
		this.instanceId = instanceId;
		this.isNewInstance = isNew;
		// A result built with data is non-empty even when the given values are null.
		this.isEmpty = false;
	}

	/** 任务的 formKey */
	@SimpleAttribute
	private String formKey;

	/** 新产生的任务Id */
	@SimpleAttribute
	private String taskId;

	/** 实例Id */
	@SimpleAttribute
	private String instanceId;

	/** 是不是新流程实例被发起 */
	@SimpleAttribute
	private boolean isNewInstance;

	/** 是不是空列表 */
	@SimpleAttribute
	private boolean isEmpty;

	/** 任务的 formKey */
	public final String getFormKey() {
		return this.formKey;
	}

	/** 新产生的任务Id */
	public final String getTaskId() {
		return this.taskId;
	}

	/** 实例Id */
	public final String getInstanceId() {
		return this.instanceId;
	}

	/** 是不是新流程实例被发起 */
	public final boolean isNewInstance() {
		return this.isNewInstance;
	}

	/** 是不是空列表 */
	public final boolean isEmpty() {
		return this.isEmpty;
	}
}
