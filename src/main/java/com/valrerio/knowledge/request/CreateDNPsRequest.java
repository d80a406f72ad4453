/*
 * Request that carries an array of batch-print structures. Unlike BatchCreateDNPRequest, it
 * extends BaseRequest directly rather than ExportRequest.
 */
package com.valrerio.knowledge.request;

import com.valrerio.batch.dnp.DataStructure4BatchPrint;

public class CreateDNPsRequest extends BaseRequest {

	private DataStructure4BatchPrint[] dnpCreations;

	public void setDnpCreations(DataStructure4BatchPrint[] dnpCreations) {
		this.dnpCreations = dnpCreations;
	}

	public DataStructure4BatchPrint[] getDnpCreations() {
		return dnpCreations;
	}

}
