/*
 * Export request that carries an array of batch-print structures. The setter stores the caller's
 * array reference and the getter returns that same reference.
 */
package com.valrerio.knowledge.request;

import com.valrerio.batch.dnp.DataStructure4BatchPrint;

public class BatchCreateDNPRequest extends ExportRequest {
	private DataStructure4BatchPrint[] fileCreationStructures;

	public void setFileCreationStructures(
			DataStructure4BatchPrint[] fileCreationStructures) {
		this.fileCreationStructures = fileCreationStructures;
	}

	public DataStructure4BatchPrint[] getFileCreationStructures() {
		return fileCreationStructures;
	}
}
