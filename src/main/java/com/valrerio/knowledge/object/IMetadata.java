/*
 * Contract for a source of AbstractMetadata arrays grouped by scope. The groups are all metadata,
 * volume metadata, DTS metadata, tenant metadata for the given volume ids, and metadata not
 * updated.
 */
package com.valrerio.knowledge.object;

public interface IMetadata {

	public AbstractMetadata[] getAllMetadata();
	
	public AbstractMetadata[] getVolumeMetadatas();
	
	public AbstractMetadata[] getDTSMetadatas();
	
	public AbstractMetadata[] getTenantMetadatas(String[] volumeIds, boolean isTable);
	
	public AbstractMetadata[] getNotUpdateMetadatas();
	
}
