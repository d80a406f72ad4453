/*
 * Carries the outcome of a backup as a file name and a file count on top of the shared response
 * fields, and prints both after the base response text for logging.
 */
package com.valrerio.knowledge.response;

import java.util.ResourceBundle;

public class BackupDataResponse extends BaseResponse {

	static ResourceBundle res = ResourceBundle
	.getBundle("com.valrerio.knowledge.Res");

	private String backupFileName = null; 
	
	private int backupFileCount = 0; 

	public void setBackupFileName(String backupFileName) {
		this.backupFileName = backupFileName;
	}

	public void setBackupFileCount(int backupFileCount) {
		this.backupFileCount = backupFileCount;
	}

	public String getBackupFileName() {
		return backupFileName;
	}

	public int getBackupFileCount() {
		return backupFileCount;
	}

	/**
	 * Builds the base text plus name and count; a null name prints as "null", and the dashed
	 * separator is joined directly to the count, as in "backupFileCount=2----------------------".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\nbackupFileName=").append(backupFileName);
		sb.append("\nbackupFileCount=").append(backupFileCount);
		sb.append("----------------------\n");
		return sb.toString();
	}
}
