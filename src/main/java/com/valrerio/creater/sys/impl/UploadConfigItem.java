/*
 * Upload locations as two pairs, each a directory path plus its virtual mapping path: one pair for
 * temporary files and one for final files. All are plain strings, null until set.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 应用程序文档上传路径配置
 */
public final class UploadConfigItem {
	/**
	 * 上传目录临时地址
	 */
	@SimpleAttribute
	private String tempPath;
	/**
	 * 上传临时文件虚拟映射路径
	 */
	@SimpleAttribute
	private String tempVirtualPath;
	/**
	 * 上传目录地址
	 */
	@SimpleAttribute
	private String path;
	/**
	 * 上传文件虚拟映射路径
	 */
	@SimpleAttribute
	private String virtualPath;

	/**
	 * 上传目录临时地址
	 */
	public final String getTempPath() {
		return tempPath;
	}

	/**
	 * 上传临时文件虚拟映射路径
	 */
	public final String getTempVirtualPath() {
		return tempVirtualPath;
	}

	/**
	 * 上传目录地址
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * 上传文件虚拟映射路径
	 */
	public final String getVirtualPath() {
		return virtualPath;
	}

}
