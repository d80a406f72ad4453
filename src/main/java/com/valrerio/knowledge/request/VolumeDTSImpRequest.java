/*
 * An import request that holds the package bytes and an import mode. The mode defaults to rewrite,
 * not normal.
 */
package com.valrerio.knowledge.request;

public class VolumeDTSImpRequest extends DTSOperationBaseRequest
{
	/**
	 * 正常方式导入应用包，不覆盖应用
	 */
	public final static int INT_IMP_MODE_NORMAL =  0;	
	/**
	 * 覆盖方式导入应用包，将会覆盖已存在的应用
	 */
	public final static int INT_IMP_MODE_REWRITE_VOLUME =  1;
	
 
 	private byte[] datas;
	
 	private int mode = INT_IMP_MODE_REWRITE_VOLUME;
	 
	/**
	 * 获取二进制数据
	 */
	public byte[] getDatas()
	{
		return datas;
	}

	public void setDatas(byte[] datas)
	{
		this.datas = datas;
	}

	 

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}
	
	/**
	 * Tests only the lowest bit of mode. A mode of 1 or 3 gives true, and 0 or 2 gives false.
	 */
	public boolean fetchRewriteVolume()
	{
		if ((mode & 1) == 1)
		{
			return true;
		}
		return false;
	}
}
