package com.valrerio.db.pool;

import java.sql.Connection;

/**
 * 数据连接池系统专用的Connection
 * 
 */
public interface IDNConnection extends Connection {
	/**
	 * 获得最后一次活动的时间
	 * 
	 * @return 最后一次活动的时间
	 */
	long getLastActiveTime();

	/**
	 * 设置最后一次活动的时间
	 * 
	 * @param lastActiveTime
	 *            最后一次活动的时间
	 */
	void setLastActiveTime(long lastActiveTime);

	/**
	 * 根据索引获得statement
	 * 
	 * @param index
	 *            索引
	 * @return 索引对应的statement
	 */
	DNStatement getStatement(int index);

	/**
	 * 获得各statement的信息
	 * 
	 * @return 每个statement一项
	 */
	InfoStatement[] getItemInfo();
}
