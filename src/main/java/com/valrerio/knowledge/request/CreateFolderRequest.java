/*
 * Request to create a folder under a parent given by name and/or id, with a description, an
 * ignoreDup flag and a tenantId. Both parent fields are kept as set; nothing here picks one or
 * checks that either is present. All members are plain accessors, apart from toString.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class CreateFolderRequest extends BaseRequest {
	/**
	 * Hides BaseRequest's res; both load the same bundle name when the class initialises.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private String parentFolderName;
	private String parentFolderId;
	private String folderName;
	private String description;
	private boolean ignoreDup;
	
	private String tenantId;

	public String getParentFolderName() {
		return this.parentFolderName;
	}

	public String getParentFolderId() {
		return this.parentFolderId;
	}

	public String getFolderName() {
		return this.folderName;
	}

	public String getDescription() {
		return this.description;
	}

	public boolean isIgnoreDup() {
		return this.ignoreDup;
	}

	public void setParentFolderName(String value) {
		this.parentFolderName = value;
	}

	public void setParentFolderId(String value) {
		this.parentFolderId = value;
	}

	public void setFolderName(String value) {
		this.folderName = value;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public void setIgnoreDup(boolean b) {
		this.ignoreDup = b;
	}
	
	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenant_id) {
		this.tenantId = tenant_id;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Logs the parent fields as workingFolderName and workingFolderId and leaves out tenantId,
		// so search logs by those labels.
		sb.append("\nworkingFolderName=").append(this.parentFolderName);
		sb.append("\nworkingFolderId=").append(this.parentFolderId);
		sb.append("\nfolderName=").append(this.folderName);
		sb.append("\ndescription=").append(this.description);
		sb.append("\nignoreDup=").append(this.ignoreDup);
		sb.append("----------------------\n");
		return sb.toString();
	}
}
