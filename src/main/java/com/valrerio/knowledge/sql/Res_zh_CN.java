/*
 * Simplified Chinese messages for the same KNOWLEDGE_1 to KNOWLEDGE_15 keys as Res. ResourceBundle
 * picks this class for the zh_CN locale and falls back to Res for any key absent here.
 */
package com.valrerio.knowledge.sql;

import java.util.ListResourceBundle;

public class Res_zh_CN extends ListResourceBundle {
	/**
	 * Most values end with a colon, as in Res, so a detail placed after the message lines up the
	 * same way in either language.
	 */
	private static final Object[][] contents = {
		{new String("KNOWLEDGE_1"), new String("初始化系统卷时遇到异常：")},
		{new String("KNOWLEDGE_2"), new String("Jdbc连接器对象为空:")},
		{new String("KNOWLEDGE_3"), new String("数据库不存在:")},
		{new String("KNOWLEDGE_4"), new String("statement对象为空:")},
		{new String("KNOWLEDGE_5"), new String("数据库名字为空:")},
		{new String("KNOWLEDGE_6"), new String("KnowledgeInitBaseAction对象为空:")},
		{new String("KNOWLEDGE_7"), new String("不支持的字符集:")},
		{new String("KNOWLEDGE_8"), new String("空的参数对象－DNMetadata:")},
		{new String("KNOWLEDGE_9"), new String("空的数据集对象－DNJDBCDataset:")},
		{new String("KNOWLEDGE_10"), new String("不支持的知识库类型:")},
		{new String("KNOWLEDGE_11"), new String("HsqlDB知识库的路径为空:")},
		{new String("KNOWLEDGE_12"), new String("不是指定的数据库类型-HSqlDB:")},
		{new String("KNOWLEDGE_13"), new String("数据库不存在:")},
		{new String("KNOWLEDGE_14"), new String("请先创建与新建卷同名的用户:")},
		{new String("KNOWLEDGE_15"), new String("请先初始化应用管理卷。")}
		};
	@Override
	public Object[][] getContents() {
		return contents;
	}
}
