/*
 * Checked exception that describes an error page by page title, error title, body and an optional
 * return URL.
 */
package com.valrerio.creater.sys.exception;

import com.valrerio.creater.data.ExceptionInfo;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

public class ErrorPageException extends Exception implements ISource,IExceptionInfo {



	/**
	 * Fixed serialization id.
	 */
	private static final long serialVersionUID = -1851402602439987389L;

	private String errorTitle;
	private String errorBody;
	private String pageTitle;
	private String retUrl;

	public ErrorPageException(
		final String pageTitle,
		final String errorTitle,
		final String errorBody,
		final String retUrl){
		// Only this constructor sets retUrl; the other constructors leave it null.
		this(pageTitle, errorTitle, errorBody);
		this.retUrl = retUrl;
	}

	public ErrorPageException(
		final String pageTitle,
		final String errorTitle,
		final String errorBody){
		// The error title also becomes the exception message.
		super(errorTitle);
		this.errorTitle = errorTitle;
		this.errorBody = errorBody;
		this.pageTitle = pageTitle;
	}

	public ErrorPageException(final String title, final String body){

		// The one title serves as both the page title and the error title.
		this(title,title,body);
	}
	@Override
	public OutputData doAction(IInputData input) {
		// Returns null, so no output data is produced.
		return null;
	}

	@Override
	public void fillExceptionInfo(ExceptionInfo info) {
		// Passes this exception to info, which reads the fields through the getters below.
		info.fillInfo(this);
	}

	public final String getErrorTitle() {
		return errorTitle;
	}

	public final String getErrorBody() {
		return errorBody;
	}

	public final String getPageTitle() {
		return pageTitle;
	}

	public final String getRetUrl(){
		return retUrl;
	}



}
