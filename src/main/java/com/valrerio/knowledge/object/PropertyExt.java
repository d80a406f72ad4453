/*
 * Holds two extra settings for folder and file uploads: the object path separator and the target
 * folder id. It has plain accessors and a toString that puts each value on its own line.
 */
package com.valrerio.knowledge.object;

/**
 * 
 * 封装了文件夹、文件上传中的补充属性.
 *
 */
public class PropertyExt {
	/**
	 * 对象路径的分隔符.
	 */
	private String objectPathSeparator = "\\";

	/**
	 * 目标文件夹ID.
	 */
	private String parentFolderId;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nobjectPathSeparator=").append(objectPathSeparator);
		sb.append("\nparentFolderId=").append(this.parentFolderId);
		return sb.toString();
	}

	public String getObjectPathSeparator() {
		return objectPathSeparator;
	}

	/**
	 * The separator is stored as given, and the default is a single backslash.
	 */
	public void setObjectPathSeparator(String objectPathSeparator) {
		this.objectPathSeparator = objectPathSeparator;
	}

	public String getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(String targetFolderId) {
		this.parentFolderId = targetFolderId;
	}
}
