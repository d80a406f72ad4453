package com.valrerio.knowledge.dts;

/**
 * Warning，Error及普通消息的追加器
 */
public interface IDTSMessageAppender
{
	/**
	 * 增加当前消息
	 * 
	 * @param info 字符串 消息
	 */
	public void appendCurrMessage(String info);

	/**
	 * 增加警告消息
	 * 
	 * @param info 字符串 消息
	 */
	public void appendWarningMessage(String info);

	/**
	 * 增加错误消息
	 * 
	 * @param info 字符串 消息
	 */
	public void appendErrorMessage(String info);
}
