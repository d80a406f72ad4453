/*
 * Turns an exception into plain strings that the XML annotations can write out and read back.
 * Built from a Throwable, it copies the class name, message and printed stack, and lets an
 * IExceptionInfo exception fill an ExceptionInfo. The four-argument constructor adds where the
 * error happened. Data read back goes through the private constructor, so getException is null for
 * it.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.creater.sys.exception.IExceptionInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * What is logged and shown of an exception: where it happened, its type, message and stack, and
 * the texts an IExceptionInfo exception adds.
 */
public class ExceptionData {
	/**
	 * Not annotated, so it is never written out; only the strings below survive a round trip.
	 */
	private final Throwable exception;
	@SimpleAttribute
	private String source;
	@SimpleAttribute
	private String pageType;
	@SimpleAttribute
	private String url;
	@SimpleAttribute
	private String type;
	@SimpleElement
	private String message;
	@SimpleElement
	private String stackTrace;
	@ObjectElement
	private ExceptionInfo info;

	/**
	 * For reading a logged exception back; it has no Throwable then.
	 */
	private ExceptionData() {
		this.exception = null;
	}

	public ExceptionData(Throwable exception) {
		this.exception = exception;
		this.type = exception.getClass().getName();
		this.message = exception.getMessage();
		// A StringWriter collects the whole printed stack, causes included, as one string.
		StringWriter writer = new StringWriter();
		exception.printStackTrace(new PrintWriter(writer));
		this.stackTrace = writer.toString();
		// For any other exception info stays null, so callers of getInfo must check for null.
		if (exception instanceof IExceptionInfo) {
			info = new ExceptionInfo();
			((IExceptionInfo) exception).fillExceptionInfo(info);
		}
	}

	public ExceptionData(String source, String pageType, String url, Throwable exception) {
		this(exception);
		this.source = source;
		this.pageType = pageType;
		this.url = url;
	}

	public final Throwable getException() {
		return exception;
	}

	public final String getSource() {
		return source;
	}

	public final String getPageType() {
		return pageType;
	}

	public final String getUrl() {
		return url;
	}

	public final String getType() {
		return type;
	}

	public final String getMessage() {
		return message;
	}

	public final String getStackTrace() {
		return stackTrace;
	}

	public final ExceptionInfo getInfo() {
		return info;
	}
}
