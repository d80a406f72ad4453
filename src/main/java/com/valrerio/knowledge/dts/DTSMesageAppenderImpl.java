/*
 * Adapts an HTML progress bar to the message-appender interface, building page-ready message text
 * without automatic line wrapping.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.toolkit.tools.progress.HTMLProgressBar;

public class DTSMesageAppenderImpl implements IDTSMessageAppender {
	
	//消息内容生成器
	private HTMLProgressBar progress = null;
	
	public DTSMesageAppenderImpl() {
		progress = new HTMLProgressBar();
		//不需要自动换行
		progress.setAutoLineWrap(false);
	}
	
	//清空内容
	public void clear() {
		progress.flush();
	}
	
	//拼接好完整的消息文本，可以直接写入到页面中的消息
	public String getMessage() {
		return progress.getMessage();
	}
	
	

	@Override
	public void appendCurrMessage(String message) {
		// Flushed first in each append method, so getMessage returns only the most recent message,
		// not a running log.
		clear();
		progress.appendCurrMessage(message);
	}

	@Override
	public void appendWarningMessage(String message) {
		clear();
		progress.appendWarningMessage(message);
	}

	@Override
	public void appendErrorMessage(String message) {
		clear();
		progress.appendErrorMessage(message);
	}

}
