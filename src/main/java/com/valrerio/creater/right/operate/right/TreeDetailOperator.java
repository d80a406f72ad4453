/*
 * One configured Item of the tree detail page: the base button it attaches to (Update by default),
 * Before or After that button, and a creator for its own operator. getOperatorConfig returns null
 * until createOperator has run; SimpleTreeDetailOperatorsConfig calls it in onReadObject.
 */
package com.valrerio.creater.right.operate.right;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.UpdateKind;
import com.valrerio.creater.right.OperatorConfig;

public class TreeDetailOperator
{
	@SimpleAttribute
	private TreeOperatorPosition position;
	
	@SimpleAttribute(defaultValue = "Update")
	private UpdateKind button;
	
	@DynamicElement(factoryName = "__dn_xml_operator_config_factory")
	private IConfigCreator<OperatorConfig> operator;
	
	private OperatorConfig operatorConfig;
	
	public final TreeOperatorPosition getPosition() {
		return position;
	}

	public final UpdateKind getButton() {
		return button;
	}

	public final IConfigCreator<OperatorConfig> getOperator() {
		return operator;
	}
	
	public final OperatorConfig getOperatorConfig() {
		return operatorConfig;
	}

	
	public final void createOperator()
	{
		// Each call builds a new OperatorConfig and replaces the previous one.
		operatorConfig = operator.createObject();
	}


}
