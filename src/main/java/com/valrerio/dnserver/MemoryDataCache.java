/*
 * Collects rows for a download as they arrive. addDatas appends row arrays to a Vector and
 * replaces the column titles, widths, alignments and field names with those of the latest call.
 * Callers set the finish flag and the last-active time; the time starts at construction.
 */
package com.valrerio.dnserver;

import java.util.List;
import java.util.Vector;

/**
 * 用于缓存下载所需的数据
 */
public class MemoryDataCache
{
	//最后访问时间
	private long lastActiveTime = 0;
	/**
	 * Only changed through setFinish; nothing in this class sets it.
	 */
	private boolean finish = false;
	private List cacheDatas = new Vector();
	//表头数据
	private String[] titles = null;
	//表头宽
	private int[] widths = null;
	//表头对齐方式
	private int[] aligns = null;
	
	private String[] fieldNames = null;

	public MemoryDataCache()
	{
		this.lastActiveTime = System.currentTimeMillis();
	}

	public void setFinish(boolean finish)
	{
		this.finish = finish;
	}

	public void setLastActiveTime(long lastActiveTime)
	{
		this.lastActiveTime = lastActiveTime;
	}
	
	public boolean isFinish()
	{
		return finish;
	}

	public long getLastActiveTime()
	{
		return lastActiveTime;
	}

	public List getCacheDatas()
	{
		return cacheDatas;
	}

	public String[] getTitles() {
		return this.titles;
	}

	public int[] getAligns() {
		return this.aligns;
	}

	public int[] getWidths() {
		return this.widths;
	}

	public String[] getFieldNames() {
		return this.fieldNames;
	}

	/**
	 * Returns the same live list as getCacheDatas.
	 */
	public List getDatas()
	{
		return cacheDatas;
	}
	
	public boolean addDatas(String[][] datas,String[] titles,int[] widths,int[] aligns,String[] fieldNames)
	{
		// Vector locks on itself, so holding its lock here keeps a whole batch from interleaving
		// with other list operations.
		synchronized(this.cacheDatas)
		{
			// datas must not be null; an empty array adds no rows.
			for(int i = 0;i < datas.length; i++)
			{
				this.cacheDatas.add(datas[i]);
			}
		}
		// Header arrays are set outside the lock, and each call overwrites the previous ones.
		this.titles = titles;
		this.widths = widths;
		this.aligns = aligns;
		this.fieldNames = fieldNames;
		// Always returns true.
		return true;
	}

}
