/*
 * Background thread that asks the shared CacheDependentBase to prune the synchronization tables
 * every cacheClearInterval milliseconds. It passes the same interval as the staleness limit, and
 * an interrupt prints the trace and ends the loop.
 */
package com.valrerio.knowledge.cache;

/**
 * 缓存清理线程　<br />
 * 
 */
public class CacheClearThread extends Thread
{
	// 默认1小时后删除同步信息
	private long cacheClearInterval = 60 * 60 * 1000;
	
	/**
	 * 构造方法　<br />
	 * 
	 * @param cacheClearInterval　清理间隔
	 */
	public CacheClearThread(long cacheClearInterval)
	{
		this.cacheClearInterval = cacheClearInterval;
	}
	
	public void run()
	{
		try
		{
			while (true)
			{
				CacheDependentBase.getInstance().clearCache(cacheClearInterval);
				
				Thread.sleep(cacheClearInterval);
			}
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
}
