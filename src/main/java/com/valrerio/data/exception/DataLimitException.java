/*
 * Unchecked exception that execBdo uses for server error -10024; getMessage appends a fixed block
 * of report tuning advice to the message, while getOldMessage returns the message alone.
 */
package com.valrerio.data.exception;

public class DataLimitException extends RuntimeException {
	public DataLimitException(String msg) {
		super(msg);
	}

	public String getMessage() {
		String msg = super.getMessage();
		msg = msg
				+ "*****************************************************************\r\n"
				+ "报表优化提醒：\r\n" + "1、请检查确认查询过滤条件是否完整?\r\n"
				+ "2、如果当前报表为统计分析报表，请分析查询结果是否可进一步聚合？\r\n"
				+ "3、如果当前报表为清单报表，建议设置报表的数据模式为“海量模式”。\r\n";
		return msg;
	}
	
	public String getOldMessage() {
		return super.getMessage();
	}
}
