/*
 * Holds one piece of structured data as an untyped value plus an integer sub-index. Each
 * _fetchSelfMetadata call hands the persistence layer a new KnowledgeStructDataMetadata describing
 * these columns.
 */
package com.valrerio.knowledge.object;

public class KnowledgeStructData extends DNObject 
{

	private static final long serialVersionUID = -2636738840236993709L;

	@Override
	public AbstractMetadata _fetchSelfMetadata() {
		return new KnowledgeStructDataMetadata();
	}
	
	private Object structData;
	
	private int subIndex;

	public Object getStructData() {
		return structData;
	}

	public void setStructData(Object structData) {
		this.structData = structData;
	}

	public int getSubIndex() {
		return subIndex;
	}

	public void setSubIndex(int subIndex) {
		this.subIndex = subIndex;
	}

}
