/*
 * Base for managers that keep per-volume data in the volumes map; reset drops a volume's entry and
 * then calls the subclass's fillInfos to rebuild it.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNObject;

import java.util.HashMap;

/**
 * 对象映射抽象管理器
 * 
 */
public abstract class AbstractMappingManager implements CacheManager {

	// 所有的库映射
	protected HashMap volumes = new HashMap();

	/**
	 * 填充对象
	 */
	public abstract void fillInfos(String volumeName);

	/**
	 * 更新对象
	 */
	public abstract DNObject update(String volumeName, DNObject object);

	/**
	 * 重新加载
	 */
	public abstract void reload(String volumeName, DNObject object);

	/**
	 * 移除库
	 */
	public void remove(String volumeName) {
		// Null or empty names are ignored, in which case reset only calls fillInfos.
		if (volumeName == null || volumeName.equals("")) {
			return;
		} else {
			volumes.remove(volumeName);
		}
	}

	/**
	 * 重新装载
	 */
	public synchronized void reset(String volumeName) {
		remove(volumeName);		
		fillInfos(volumeName);
	}

}
