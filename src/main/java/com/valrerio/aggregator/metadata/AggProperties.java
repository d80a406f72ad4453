/*
 * Loads aggregator settings from a properties file into static fields that static getters expose.
 * The file is read only when getInstance() first builds the singleton. Until then the getters
 * return the field defaults; after that, each setting reflects the file.
 */
package com.valrerio.aggregator.metadata;

import com.valrerio.aggregator.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

public class AggProperties {
	private static final String propertyFile = "aggregator.properties";
	private static AggProperties instance;
	
	private static boolean QuoteIdentifierEnable = false;
	private static String CreateTableType = "MVIEW";
	
	private static boolean ScheduleEnable = false;
	private static List ScheduleSchemaList;
	private static boolean CreateTableIndexEnable = true;
    
    private AggProperties(){
		loadProperties();
	}
	
	private void loadProperties(){
		PropertyUtil propertyUtil = new PropertyUtil(propertyFile);
		
		// Boolean.valueOf yields true only for "true" in any letter case, so a missing or misspelt
		// value becomes false. This includes CreateTableIndexEnable, whose default is true.
		QuoteIdentifierEnable = Boolean.valueOf(propertyUtil.getValue("aggregating.QuoteIdentifierEnable"));
		CreateTableType = propertyUtil.getValue("aggregating.CreateTableType");
		
		ScheduleEnable = Boolean.valueOf(propertyUtil.getValue("scheduling.ScheduleEnable"));
		CreateTableIndexEnable = Boolean.valueOf(propertyUtil.getValue("aggregating.CreateTableIndexEnable"));
		
		ScheduleSchemaList = new ArrayList();
		// Entries are split on commas without trimming, so "A, B" gives "A" and " B".
		String[] ScheduleSchemas = propertyUtil.getValue("scheduling.ScheduleSchemaList").split(",");
		for (int i = 0; i < ScheduleSchemas.length; i++){
			ScheduleSchemaList.add(ScheduleSchemas[i]);
		}
	}
    
    public static synchronized AggProperties getInstance(){
		if (instance == null){
			instance = new AggProperties();
		}
		return instance;
	}

	public static String getCreateTableType() {
		return CreateTableType;
	}

	public static boolean isQuoteIdentifierEnable() {
		return QuoteIdentifierEnable;
	}

	public static boolean isScheduleEnable() {
		return ScheduleEnable;
	}

	public static List getScheduleSchemaList() {
		return ScheduleSchemaList;
	}

	public static boolean isCreateTableIndexEnable() {
		return CreateTableIndexEnable;
	}

}
