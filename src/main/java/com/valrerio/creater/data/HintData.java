package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TextContent;
import com.valrerio.creater.metadata.HintPosition;

/**
 * The hint of a field: its text and where it is shown.
 */
public class HintData {
	/**
	 * PlaceHolder applies only when read from XML; the field has no initializer.
	 */
	@SimpleAttribute(defaultValue = "PlaceHolder")
	private HintPosition position;
	@TextContent
	private String text;

	public final HintPosition getPosition() {
		return position;
	}

	@Override
	public String toString() {
		// Returns the hint text itself, not a description of the object.
		return text;
	}
}
