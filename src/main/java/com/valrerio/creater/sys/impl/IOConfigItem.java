/*
 * Four independent flags for gzip compression and encryption on received and sent data. No default
 * is given, so each getter yields false until the attribute sets it.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 应用程序输入输出配置选项
 */
public final class IOConfigItem {
	/**
	 * 在接收数据时使用gzip压缩
	 */
	@SimpleAttribute
	private boolean inputGZip;
	/**
	 * 在接收数据时使用加密
	 */
	@SimpleAttribute
	private boolean inputEncrypt;
	/**
	 * 在发送数据时使用gzip压缩
	 */
	@SimpleAttribute
	private boolean outputGZip;
	/**
	 * 在发送数据时使用加密
	 */
	@SimpleAttribute
	private boolean outputEncrypt;

	/**
	 * 在接收数据时使用gzip压缩
	 */
	public final boolean isInputGZip() {
		// Input and output flags are separate, so a setup may compress or encrypt only one
		// direction.
		return inputGZip;
	}

	/**
	 * 在接收数据时使用加密
	 */
	public final boolean isInputEncrypt() {
		return inputEncrypt;
	}

	/**
	 * 在发送数据时使用gzip压缩
	 */
	public final boolean isOutputGZip() {
		return outputGZip;
	}

	/**
	 * 在发送数据时使用加密
	 */
	public final boolean isOutputEncrypt() {
		return outputEncrypt;
	}

}
