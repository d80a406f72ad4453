package com.valrerio.db.pool;

/**
 * 计数器接口<br>
 * 该Counter只提供获得数量，而数量的统计由具体的实现类负责
 * 
 */
public interface ICounter {
	/**
	 * 获得该项所含的下级项目个数<br>
	 * 如果该项有2个下级，那么返回2
	 * 
	 * @return 项目个数
	 */
	public int getItemCount();
}
