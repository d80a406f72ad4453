/*
 * Default English message bundle, looked up through ResourceBundle by the keys KNOWLEDGE_1 to
 * KNOWLEDGE_15. Res_zh_CN holds Chinese text for the same keys and is chosen by locale.
 */
package com.valrerio.knowledge.sql;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {

	/**
	 * Each row is a key/value pair, and most texts end with a colon ahead of further detail.
	 * Because this bundle is the parent of Res_zh_CN, a key missing there falls back to the
	 * English text here.
	 */
	private static final Object[][] contents = {
		{new String("KNOWLEDGE_1"), new String("Catch Exception When Initilizing SysVolume:")},
		{new String("KNOWLEDGE_2"), new String("Null Jdbc Connector:")},
		{new String("KNOWLEDGE_3"), new String("Database Does't Exists:")},
		{new String("KNOWLEDGE_4"), new String("Null Statement:")},
		{new String("KNOWLEDGE_5"), new String("Null Database Name:")},
		{new String("KNOWLEDGE_6"), new String("Null KnowledgeInitBaseAction:")},
		{new String("KNOWLEDGE_7"), new String("UnSupported charset:")},
		{new String("KNOWLEDGE_8"), new String("Null Parameter－DNMetadata:")},
		{new String("KNOWLEDGE_9"), new String("Null DNJDBCDataset:")},
		{new String("KNOWLEDGE_10"), new String("Not Supported DatabaseType:")},
		{new String("KNOWLEDGE_11"), new String("HsqlDB Knowledge's Path Is Null:")},
		{new String("KNOWLEDGE_12"), new String("Not Specify Knowledge Type-HSqldb:")},
		{new String("KNOWLEDGE_13"), new String("Database Does Not Exists:")},
		{new String("KNOWLEDGE_14"), new String("Please Create Database User As Volume's Name to be Created First:")},
		{new String("KNOWLEDGE_15"), new String("please initialize System-Volume first")}
		};
	@Override
	public Object[][] getContents() {
		return contents;
	}
}
