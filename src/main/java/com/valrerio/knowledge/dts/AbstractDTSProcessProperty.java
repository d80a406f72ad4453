/*
 * Tracks the progress status of a data transfer as idle, processing or done, and turns the numeric
 * transfer type into a display label.
 */
package com.valrerio.knowledge.dts;

public abstract class AbstractDTSProcessProperty implements IDTSType{
	
	protected static final int INT_DTS_STATUS_IDLE = 0;
	
	protected static final int INT_DTS_STATUS_PROCESSING = 1;
	
	protected static final int INT_DTS_STATUS_DONE = 2;
	
	private int dtsStatus = INT_DTS_STATUS_IDLE;

	public int getDtsStatus() {
		return dtsStatus;
	}

	public void setIdle() {
		this.dtsStatus = INT_DTS_STATUS_IDLE;
	}
	
	public void setProcessing(){
		this.dtsStatus = INT_DTS_STATUS_PROCESSING;
	}
	
	public void setDone(){
		this.dtsStatus = INT_DTS_STATUS_DONE;
	}
	
	//是否就绪
	public boolean isIdle(){
		if (dtsStatus == INT_DTS_STATUS_IDLE) {
			return true;
		} else {
			return false;
		}
		
	}
	
	//是否工作
	public boolean isProcessing(){
		if (dtsStatus == INT_DTS_STATUS_PROCESSING) {
			return true;
		} else {
			return false;
		}
	}
	
	//是否结束
	public boolean isDone(){
		if (dtsStatus == INT_DTS_STATUS_DONE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 0 maps to import, 1 to export, and any other value to an unknown label.
	 */
	public static String getDTSType(int dtsType) {
		switch(dtsType) {
		case 0:
			return "导入";
		case 1:
			return "导出";
		default:
			return "未知DTS";
		}
	}
	
	public String getDTSTypeName() {
		// The inner no-argument getDTSType() is the type code supplied through IDTSType; the outer
		// call is the static overload above.
		return getDTSType(getDTSType());
	}
}
