/*
 * Singleton pool of FileType objects (type 38), loaded all at once per volume; getFileType looks
 * one up by name through getDNObjectByName.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.FileType;

public class FileTypePool extends AbstractDNObjectPool {

	private FileTypePool() {
	}

	public int getFillType() {
		return IDNObjectPool.FILL_TYPE_FETCH_ALL_AUTO;
	}

	public int getObjectType() {
		return 38;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return defaultDeserializationCondition;
	}

	private static FileTypePool instance;

	public static FileTypePool getInstance() {
		if (instance == null)
			instance = new FileTypePool();
		return instance;
	}

	public FileType getFileType(String volumeName, String name) {
		return (FileType) getDNObjectByName(volumeName, name);
	}

}
