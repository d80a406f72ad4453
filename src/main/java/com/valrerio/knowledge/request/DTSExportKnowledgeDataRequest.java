/*
 * DTS operation request that carries the array of knowledge entries to export. The array is stored
 * and returned as the same reference.
 */
package com.valrerio.knowledge.request;

import com.valrerio.dnserver.knowledge.dts.object.KnowledgeInfo;

public class DTSExportKnowledgeDataRequest extends DTSOperationBaseRequest {
	private KnowledgeInfo[] knowledgeInfos;

	public KnowledgeInfo[] getKnowledgeInfos() {
		return knowledgeInfos;
	}

	public void setKnowledgeInfos(KnowledgeInfo[] knowledgeInfos) {
		this.knowledgeInfos = knowledgeInfos;
	}
	
}
