/*
 * Carries the outcome of a server operation as a serializable value: a numeric type, an id, a
 * message, a source file name and an optional list of log lines. Setting the id through setErrorId
 * or the two-argument fillErrorInfo also derives the type via getErrorTypeFromErrorId.
 * setErrorType and the four-argument fillErrorInfo store a type exactly as given. hasErrored reads
 * only the type, so the id affects it only through that derivation.
 */
package com.valrerio.knowledge;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;

import edu.emory.mathcs.backport.java.util.Collections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * 服务器端错误信息
 * 
 */
public class ServerError implements Serializable {
	private static final long serialVersionUID = 2919550229466983190L;

	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * 错误类型。0表示没有错误，1表示系统管理用户自定义的错误，-1表示严重的异常。
	 */
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private int errorType = 0;
	
	/**
	 * 错误ID
	 */
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private int errorId = 0;
	
	/**
	 * 错误信息
	 */
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String errorInfo;
	
	/**
	 * 引发错误的根源剖析信息
	 */
	@SimpleElement(isMultiple=true, objectType=String.class, namingRule=NamingRule.Camel)
	private ArrayList<String> errorLog;
	/**
	 * 错误所在文件
	 */
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String errorFile;
	
	/**
	 * 取异常日志信息
	 * @return 异常的整体堆栈日志
	 */
	public String[] getErrorLog() {		
		// Returns a fresh array built from the stored list. The result is null when no log was set
		// or it was set to null, and a zero-length array when the list is empty.
		if (this.errorLog != null)	{
			return this.errorLog.toArray(new String[0]);
		}
		return null;
	}
	
	/**
	 * 取错误信息
	 * @return 错误信息。
	 */
	public String getErrorInfo() {		
		return this.errorInfo;
	}
	
	/**
	 * 设置错误ID
	 * @param id 错误ID
	 */
	public void setErrorId(int id) {
		this.errorId = id;
		// The type is recomputed from the id, so an earlier setErrorType value is overwritten;
		// e.g. setErrorId(15000) makes the type 1.
		this.errorType = getErrorTypeFromErrorId(id);
	}

	/**
	 * 设置异常日志信息
	 * @param log 异常的整体堆栈日志
	 */
	public void setErrorLog(String[] log) {
		if (log == null) {
			this.errorLog = null;
			return;
		}
		// An existing list is reused and emptied, so the new log replaces the old one instead of
		// being appended to it.
		if (this.errorLog == null)
			this.errorLog = new ArrayList<String>();
		else
			this.errorLog.clear();
		
		Collections.addAll(this.errorLog, log);
	}
	
	/**
	 * 设置错误信息
	 * @param errInfo 错误信息。
	 */
	public void setErrorInfo(String errInfo) {
		this.errorInfo = errInfo;
	}	

	/**
	 * 设置错误类型
	 * @param type 0表示没有错误，1表示系统管理用户自定义的错误，-1表示严重的异常。
	 */
	public void setErrorType(int type) {
		this.errorType = type;
	}
	
	/**
	 * 设置错误所在文件
	 * @param fileName 文件名
	 */
	public void setErrorFile(String fileName) {
		this.errorFile = fileName;
	}	
	
	/**
	 * 取错误ID
	 * @return 错误ID
	 */
	public int getErrorId() {		
		return this.errorId;
	}
	
	/**
	 * 取错误类型
	 * @return 0表示没有错误，1表示系统管理用户自定义的错误，-1表示严重的异常。
	 */
	public int getErrorType() {		
		return this.errorType;
	}
	/**
	 * 取错误所在文件
	 * @return 错误所在文件
	 */
	public String getErrorFile() {		
		return this.errorFile;
	}
	/**
	 * 返回ServerError对象的String信息
	 * @return 返回ServerError对象的String信息
	 */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("\nerrorType=").append(this.errorType);
        sb.append("\nerrorId=").append(this.errorId);
        sb.append("\nerrorFile=").append(this.errorFile);
        sb.append("\nerrorInfo=").append(this.errorInfo);

        return sb.toString();
    }	

	/**
	 * 填充错误信息
	 * @param type 错误类型
	 * @param errId 错误ID
	 * @param info 错误信息
	 * @param errLog 引发错误的根源剖析信息
	 */
	public void fillErrorInfo(int type, int errId, String info, String[] errLog) {
		this.errorType = type;
		this.errorId = errId;
		this.errorInfo = info;
		// Here the type is stored as passed, not derived from errId.
		setErrorLog(errLog);
	}
	
	/**
	 * 填充错误信息
	 * @param errId 错误ID
	 * @param info 错误信息
	 */
	public void fillErrorInfo(int errId, String info) {
		// Unlike the four-argument form, errorLog is left unchanged here.
		this.errorType = getErrorTypeFromErrorId(errId);
		this.errorId = errId;
		this.errorInfo = info;
	}
	
	/**
	 * 根据错误ID获取对应的错误类型
	 * @param errId 错误ID
	 * @return 错误类型
	 */
	private int getErrorTypeFromErrorId(int errId) {
		if (errId == 0)
			return 0;
		
		// -10024 lies inside the -10000..-19999 range tested below, so it is checked first and
		// returned as its own type instead of 2.
		if (errId == -10024)
			return -10024;
		
		// Worked values: 12345 gives 1, -15000 gives 2, -35000 gives 3 and -45000 gives 10. Values
		// such as 5 or 25000 match no range and fall through to -1.
		if (errId <= 19999
			&& errId >= 10000)
			return 1;				
	
		if ( errId <= -10000
			&& errId >= -19999)
			return 2;	
		
		if ( errId <= -30000
			 && errId >= -39999)
			 return 3;
		
		if ( errId <= -40000
			 && errId >= -49999)
			 return 10;
			
		return -1;
	}
	
	/**
	 * 返回是否产生了异常
	 * @return 如果有错返回true,否则返回false。
	 */
	public boolean hasErrored() {
		// Types 0 and 1 count as no error. Every other type counts as an error, including -1, 2,
		// 3, 10 and -10024.
		if (this.errorType != 0 && this.errorType != 1) {
			return true;
		} else {
			return false;
		}
	}
}
