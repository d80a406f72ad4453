package com.valrerio.db.pool;

/**
 * 扩展计数器，提供增减计数功能
 * 
 *
 */
public interface IStepCounter extends ICounter {
	/**
	 * 引用数量加一,每次调用都使itemCount加一
	 */
	void incItemCount();

	/**
	 * 引用数量减一,每次调用都使itemCount减一
	 */
	void decItemCount();
}
