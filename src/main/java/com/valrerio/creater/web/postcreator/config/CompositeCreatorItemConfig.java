/*
 * One branch of a composite config: a condition element and a dynamically resolved reader config,
 * which CompositeCreator copies into a CreatorInfo.
 */
package com.valrerio.creater.web.postcreator.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.InputConditionConfig;
import com.valrerio.creater.sys.IPostObjectCreator;

/**
 * CompositeCreator内的一个IPostObjectCreator项的配置，用于标识该IPostObjectCreator和条件 <br/>
 * 
 */
public class CompositeCreatorItemConfig {
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private InputConditionConfig condition;

	/**
	 * 获取该IPostObjectCreator项的选择条件 <br/>
	 * 
	 * @return 该IPostObjectCreator项的选择条件
	 */
	public final InputConditionConfig getCondition() {
		return this.condition;
	}

	/**
	 * The concrete config type is resolved through the factory named here rather than fixed, so
	 * each Item can name a different reader config.
	 */
	@DynamicElement(factoryName = "__post_object_factory")
	private IConfigCreator<IPostObjectCreator> creator;

	/**
	 * 获取具体IPostObjectCreator的配置<br/>
	 * 
	 * @return 具体IPostObjectCreator的配置
	 */
	public final IConfigCreator<IPostObjectCreator> getCreator() {
		return this.creator;
	}

}
