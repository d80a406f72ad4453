/*
 * Singleton pool of FileProperty records (type 21) in FILL_TYPE_NORMAL mode, so files are loaded
 * one lookup at a time rather than all up front. Its create, update and delete methods forward to
 * inherited pool operations and report the outcome as booleans.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.FileProperty;

/**
 * 
 * 
 * 文件对象池
 */
public class FilePropertyPool extends AbstractDNObjectPool {

	private FilePropertyPool() {
	}

	public int getObjectType() {
		return 21;
	}

	public int getFillType() {
		return IDNObjectPool.FILL_TYPE_NORMAL;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return defaultDeserializationCondition;
	}

	/**
	 * 
	 * @param volumeName
	 * @param fileId
	 * @return true/false
	 */
	public boolean deleteFile(String volumeName, String fileId) {
		// Returns true whenever remove returns normally.
		remove(volumeName, fileId);
		return true;
	}

	/**
	 * 更新文件
	 * 
	 * @param file
	 * @return true--update成功，false--update失败
	 */
	public synchronized boolean updateFile(String volumeName, FileProperty file) {
		Object f = update(volumeName, file);
		// True only when update returned a non-null object.
		return f != null ? true : false;
	}

	public synchronized boolean updateFile(String volumeName,
			FileProperty file, String oriName) {
		// Passes the previous name along to the three-argument update; a null result gives false.
		Object f = update(volumeName, file, oriName);
		return f != null ? true : false;
	}

	/**
	 * 上传新文件
	 * 
	 * @param file
	 * @return true
	 */
	public boolean createFile(String volumeName, FileProperty file) {
		// The count returned by putDNObject is discarded and true is returned.
		putDNObject(volumeName, file);
		return true;
	}

	private static FilePropertyPool instance;

	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public static synchronized FilePropertyPool getInstance() {
		if (instance == null) {
			instance = new FilePropertyPool();
		}
		return instance;
	}

	public synchronized FileProperty getFileProperty(String volumeName,
			String id) {
		return (FileProperty) this.getDNObject(volumeName, id);
	}

	public FileProperty getFilePropertyByName(String volumeName, String name) {
		return (FileProperty) this.getDNObjectByName(volumeName, name);
	}
}
