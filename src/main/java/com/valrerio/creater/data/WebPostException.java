package com.valrerio.creater.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A post refused for a reason the user can mend; sources turn it into a WebErrorResult.
 */
public class WebPostException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final List<FieldErrorInfo> fieldErrors;

	public WebPostException(String message, FieldErrorInfo... fieldErrors) {
		super(message);
		// The varargs are copied into a growable ArrayList. Passing no field errors gives an empty
		// list.
		this.fieldErrors = new ArrayList<FieldErrorInfo>(Arrays.asList(fieldErrors));
	}

	public final List<FieldErrorInfo> getFieldErrors() {
		return fieldErrors;
	}

	public final WebErrorResult createErrorResult() {
		// The result shares this exception's list, so later changes to either one show in both.
		return new WebErrorResult(getMessage(), fieldErrors);
	}
}
