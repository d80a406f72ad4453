/*
 * Returns per-file copy results on top of the operation response; the array is null until set and
 * is handed back as the same reference.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.CopyFileResult;

public class CopyFileResponse extends OperationResponse {

	private CopyFileResult[] copyFileResults = null;

	public void setCopyFileResults(CopyFileResult[] copyFileResults) {
		this.copyFileResults = copyFileResults;
	}

	public CopyFileResult[] getCopyFileResults() {
		return copyFileResults;
	}
}
