/*
 * Storager subclass with a static getAllMetadata accessor, which as written hands back null.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.AbstractMetadata;

public class MetadataRepository extends DNObjectStorager {

	/**
	 * @描述:获取所有 metadata
	 * @return AbstractMetadata[]
	 */
	public static AbstractMetadata[] getAllMetadata() {
		return null;
	}

	

}
