package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a post that failed: the message and the field errors, if any.
 */
public class WebErrorResult {
	/**
	 * result is fixed at false, and WebSuccessResult fixes it at true, so clients can tell the two
	 * answers apart by this flag.
	 */
	@SimpleAttribute
	private final boolean result = false;
	@SimpleAttribute
	private final String message;
	@ObjectElement(isMultiple = true, localName = "FieldError", objectType = FieldErrorInfo.class, collectionType = ArrayList.class)
	private final List<FieldErrorInfo> fieldErrors;

	public WebErrorResult(String message) {
		this(message, new ArrayList<FieldErrorInfo>());
	}

	/**
	 * The list is stored as given. A WebErrorResult made by WebPostException therefore shares that
	 * exception's list.
	 */
	WebErrorResult(String message, List<FieldErrorInfo> fieldErrors) {
		this.message = message;
		this.fieldErrors = fieldErrors;
	}

	public final boolean isResult() {
		return result;
	}

	public final String getMessage() {
		return message;
	}

	public final List<FieldErrorInfo> getFieldErrors() {
		return fieldErrors;
	}
}
