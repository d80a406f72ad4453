package com.valrerio.creater.metadata;

/**
 * 按字段的NickName查找字段
 */
public interface IFieldInfoIndexer {
	/**
	 * 没有时返回null
	 */
	IFieldInfo getItem(String nickName);
}
