/*
 * Copies the four error-page texts of an ErrorPageException into attributes that are written out
 * with the exception data.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.exception.ErrorPageException;

/**
 * The texts an application exception gives for its error page.
 */
public class ExceptionInfo {
	@SimpleAttribute
	private String pageTitle;
	@SimpleAttribute
	private String errorTitle;
	@SimpleAttribute
	private String errorBody;
	@SimpleAttribute
	private String retUrl;

	/**
	 * Each text is copied as it stands, so a null on the exception stays null here.
	 */
	public final void fillInfo(ErrorPageException ex) {
		pageTitle = ex.getPageTitle();
		errorTitle = ex.getErrorTitle();
		errorBody = ex.getErrorBody();
		retUrl = ex.getRetUrl();
	}

	public final String getPageTitle() {
		return pageTitle;
	}

	public final String getErrorTitle() {
		return errorTitle;
	}

	public final String getErrorBody() {
		return errorBody;
	}

	public final String getRetUrl() {
		return retUrl;
	}
}
