package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.impl.ICompositeCondition;
import com.valrerio.creater.data.impl.ISourceCondition;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

/**
 * A Condition element on a request: the page styles it serves (Style, names separated by
 * commas), the operation of a custom page (Operation) and whether the request posts (IsPost).
 * A setting left out matches every request.
 */
public class InputConditionConfig implements ICompositeCondition, ISourceCondition {
	@SimpleAttribute
	private String style;
	@SimpleAttribute
	private String operation;
	@SimpleAttribute
	private Boolean isPost;

	@Override
	public boolean test(IInputData input) {
		if (isPost != null && isPost != input.isPost())
			return false;
		if (!Strings.isNullOrEmpty(operation) && !operation.equals(input.getStyle().getOperation()))
			return false;
		if (Strings.isNullOrEmpty(style))
			return true;
		PageStyle pageStyle = input.getStyle().getStyle();
		for (String item : Splitter.on(',').trimResults().omitEmptyStrings().split(style)) {
			if (item.equalsIgnoreCase(pageStyle.name()))
				return true;
		}
		return false;
	}

	@Override
	public boolean test(ISource source, IInputData input, OutputData output) {
		return test(input);
	}
}
