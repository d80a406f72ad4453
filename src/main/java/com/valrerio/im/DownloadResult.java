/*
 * Result of a file download, holding the raw bytes as given, with no copy.
 */
package com.valrerio.im;

/**
 * 文件下载的返回结果封装类
 *
 */
public class DownloadResult extends BaseResult
{
	/**
	 * 下载文件的二进制内容
	 */
	private byte[] data;
	
	public DownloadResult(byte[] data)
	{
		this.data = data;
	}

	public final byte[] getData()
	{
		return data;
	}
	
	
}
