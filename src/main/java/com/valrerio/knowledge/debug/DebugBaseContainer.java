/*
 * Records one debug action: a name, its content, its creation time formatted to the second, and
 * the call stack captured at construction. The print methods write these parts to standard output,
 * and the toString helpers build the text they print.
 */
package com.valrerio.knowledge.debug;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugBaseContainer {
	
	private String actionName;	// 行为名字
	private String actionContent;	// 行为内容
	private String actionTime;
	private StackTraceElement[] elements;	// 堆栈
	
	public DebugBaseContainer() {
		
	}
	
	public DebugBaseContainer(String actionName, String actionContent) {
		this.actionName = actionName;
		this.actionContent = actionContent;
		// Taken in the constructor so the trace shows where the action was recorded rather than
		// where it is later printed.
		this.elements = new Throwable().getStackTrace();	// 获得堆栈信息
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.actionTime = formate.format(new Date());
	}
	
	/**
	 * Prints the begin tag, then the action, then the stack.
	 */
	public void printAll() {
		printBeginTag();
		printAction();
		printStackTrace();
	}
	
	/** 开始标志 **/
	public void printBeginTag() {
		System.out.println("__________________________print_tag_________________________");
		System.out.println();
	}
	
	/** 结束标志 **/
	public void printEndTag() {
		System.out.println("__________________________end_tag___________________________");
		System.out.println();
	}
	
	/**
	 * 打印行为信息
	 */
	public void printAction() {
		System.out.println(actionToString());
		System.out.println();
	}
	
	/**
	 * 打印堆栈信息
	 */
	public void printStackTrace() {
		System.out.print("打印栈信息：");
		System.out.println(stackTraceToString());
		System.out.println();
	}
	
	/**
	 * 行为信息转为字符串
	 * @return 
	 */
	public String actionToString() {
		// Returns null for containers built with the no-argument constructor and no name set;
		// otherwise the text is the time, '---->', the name, a newline and '内容：' followed by the
		// content.
		if (getActionName() == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(getActionTime());
		buf.append("---->");
		buf.append(getActionName());
		buf.append("\n内容：");
		buf.append(getActionContent());
		
		return buf.toString();
	}
	
	/**
	 * 堆栈信息转为字符串，跳过前3层调用
	 * @return 
	 */
	public String stackTraceToString() {
		if (featchElements() == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		// Starting at index 3 leaves out the constructor frame and the two frames above it, so a
		// trace of three frames or fewer yields an empty string; each kept frame becomes a new
		// line of the form Class.method(File:line).
		for (int i=3;i<featchElements().length;i++) {
			buf.append(new StringBuilder("\n").append(elements[i].getClassName())
					.append(".").append(elements[i].getMethodName())
					.append("(").append(elements[i].getFileName()).append(":")
					.append(elements[i].getLineNumber()).append(")").toString());
		}
		return buf.toString();
	}
	
	public String getActionName() {
		return actionName;
	}


	public void setActionName(String actionName) {
		this.actionName = actionName;
	}


	public String getActionContent() {
		return actionContent;
	}


	public void setActionContent(String actionContent) {
		this.actionContent = actionContent;
	}


	public StackTraceElement[] featchElements() {
		return elements;
	}


	public void createElements(StackTraceElement[] elements) {
		this.elements = elements;
	}

	public String getActionTime() {
		return actionTime;
	}

	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}

}
