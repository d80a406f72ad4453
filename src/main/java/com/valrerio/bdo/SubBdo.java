/*
 * Holds a sub object's identity fields and its process list as a plain bean, with no XML or copy
 * logic of its own.
 */
package com.valrerio.bdo;

import java.io.Serializable;

/**
 * A sub business data object: an identity plus the processes applied on top of its parent's
 * result. Read and written by SubBdoXmlReaderWriter.
 */
public class SubBdo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The text fields start empty rather than null. processes alone starts null and stays null
	 * until setProcesses is called, so it has to be checked before it is iterated.
	 */
	private String id = "";
	private String name = "";
	private String comment = "";
	private String parentId = "";
	private String category = "";
	private ProcessDefine[] processes;

	public SubBdo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public ProcessDefine[] getProcesses() {
		return processes;
	}

	public void setProcesses(ProcessDefine[] processes) {
		this.processes = processes;
	}
}
