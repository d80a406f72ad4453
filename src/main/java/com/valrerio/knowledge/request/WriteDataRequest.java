/*
 * Holds what a write needs: a cache id, compressed data, an IReport, a params string, and flags
 * for whether to write and whether to ignore errors.
 */
package com.valrerio.knowledge.request;

import com.valrerio.util.CompressedData;
import com.valrerio.write.data.IReport;

/**
 * 写数据请求类 需写入轻量级数据时由调用类构建此请求对象
 */
public class WriteDataRequest extends BaseRequest
{
	/**
	 * Plain int, 0 until setCacheID is called.
	 */
	private int cacheID;
	private CompressedData compedData;
	/**
	 * needWrite has no initializer and ignoreError is set to false explicitly, so both start
	 * false.
	 */
	private boolean needWrite;
	private String params;
	private boolean ignoreError = false;
	/**
	 * Stored as the given reference next to compedData, and nothing here ties the two together or
	 * checks that either is set.
	 */
	private IReport data;
	   
	public WriteDataRequest()
	{
	}

	public int getCacheID()
	{
		return cacheID;
	}

	public void setCacheID(int cacheID)
	{
		this.cacheID = cacheID;
	}

	public CompressedData getCompedData()
	{
		return compedData;
	}

	public void setCompedData(CompressedData compedData)
	{
		this.compedData = compedData;
	}

	public boolean isNeedWrite()
	{
		return needWrite;
	}

	public void setNeedWrite(boolean needWrite)
	{
		this.needWrite = needWrite;
	}

	public String getParams()
	{
		return params;
	}

	public void setParams(String params)
	{
		this.params = params;
	}

	public boolean isIgnoreError()
	{
		return ignoreError;
	}

	public void setIgnoreError(boolean ignoreError)
	{
		this.ignoreError = ignoreError;
	}

	public IReport getData()
	{
		return data;
	}

	public void setData(IReport data)
	{
		this.data = data;
	}
}
