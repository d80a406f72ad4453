package com.valrerio.creater.data.constraint;

import com.valrerio.creater.data.FieldErrorInfo;
import com.valrerio.creater.data.WebPostException;

import java.util.ArrayList;

/**
 * Field errors gathered while a post is checked; checkError raises them all at once.
 */
public class FieldErrorInfoCollection extends ArrayList<FieldErrorInfo> {
	private static final long serialVersionUID = 1L;

	public final void checkError() {
		// An empty collection means the post passed, so nothing is thrown.
		if (isEmpty())
			return;
		StringBuilder message = new StringBuilder();
		for (FieldErrorInfo item : this) {
			if (message.length() > 0)
				message.append('\n');
			message.append(item.getMessage());
		}
		// Example: errors "A" and "B" give the message "A\nB" and a two-element array.
		throw new WebPostException(message.toString(), toArray(new FieldErrorInfo[size()]));
	}
}
