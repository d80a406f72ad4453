/*
 * One branch of a composite metadata choice: a condition to test against the input, and the
 * creator to use when that condition passes.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.InputConditionConfig;

public class CompositeMetaDataItemConfig  {
	
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private InputConditionConfig condition;	
	public final InputConditionConfig getCondition(){
		return condition;
	}
	
	/**
	 * The creator is resolved at configuration time through the named dynamic factory.
	 */
	@DynamicElement (factoryName = "_datanew_xml_metadata")
	private IConfigCreator<IMetaData> metaData;	
	public final IConfigCreator<IMetaData> getMetaData(){
		return metaData;
	}
}
