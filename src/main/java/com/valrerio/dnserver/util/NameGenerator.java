/*
 * Builds a connection name from "bdc_", the current year, the two-digit month and the current
 * epoch milliseconds with their first digit dropped; month index 0 becomes 1 and is padded to
 * "01".
 */
package com.valrerio.dnserver.util;

import java.util.Calendar;

/**
 * 连接名称生成器
 */
public class NameGenerator {
	/**
	 * 生成bdc_2014_11_12345667
	 */
    public static synchronized String produceConName(){
    	StringBuffer conStr = new StringBuffer("bdc_");
    	Calendar calendar = Calendar.getInstance();
    	conStr.append(calendar.get(Calendar.YEAR)).append("_");
        int month = calendar.get(Calendar.MONTH)+1;
        String monthStr = month + "";
    	if(month < 10){
    		monthStr = "0" + monthStr;
    	}
    	String timeStr = System.currentTimeMillis() + "";
        timeStr = new String(timeStr.substring(1,timeStr.length()));
    	conStr.append(monthStr).append("_").append(timeStr);
    	return conStr.toString();
    }
}
