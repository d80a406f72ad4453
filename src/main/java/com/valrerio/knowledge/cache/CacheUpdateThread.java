/*
 * Background thread that calls the shared CacheDependentBase.updateCache and then sleeps
 * cacheUpdateInterval milliseconds. It repeats until interrupted, which prints the trace and ends
 * the thread.
 */
package com.valrerio.knowledge.cache;

/**
 * 缓存更新线程　<br />
 * 
 */
public class CacheUpdateThread extends Thread
{
	// 默认1分钟后更新
	private long cacheUpdateInterval = 60 * 1000;
	
	/**
	 * 构造方法　<br />
	 * 
	 * @param cacheUpdateInterval 更新间隔
	 */
	public CacheUpdateThread(long cacheUpdateInterval)
	{
		this.cacheUpdateInterval = cacheUpdateInterval;
	}
	
	public void run()
	{
		try
		{
			while (true)
			{
				CacheDependentBase.getInstance().updateCache();
				
				Thread.sleep(cacheUpdateInterval);
			}
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

}
