/*
 * Import request that carries the raw import bytes, the id of the parent folder to import into, an
 * option string and an operation mode.
 */
package com.valrerio.knowledge.request;

/***
 * 知识结构导入
 * ***/
public class DTSImportKnowledgeDataRequest extends DTSOperationBasedIdentityRequest {
	/**
	 * Mode constants named for import and check. operationMode starts at 0, the import value, and
	 * its setter accepts any int without comparing it to these constants.
	 */
	public static final int OPERATION_MODE_IMP = 0;
	public static final int OPERATION_MODE_CHECK = 1;

	private byte[] importDatas;
	// 导入到这个目录下
	private String parentFolderId;

	private int operationMode = 0;
	
	private String impOption;

	public byte[] getImportDatas() {
		return importDatas;
	}

	public void setImportDatas(byte[] importDatas) {
		this.importDatas = importDatas;
	}

	public String getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public int getOperationMode() {
		return operationMode;
	}

	public void setOperationMode(int operationMode) {
		this.operationMode = operationMode;
	}

	public String getImpOption() {
		return impOption;
	}

	public void setImpOption(String impOption) {
		this.impOption = impOption;
	}

}
