/*
 * Pairs a selection condition with the config that builds an IPostObjectCreator, plus an order
 * value exposed through IOrder; CompositeCreator tests the condition against the input and calls
 * the config only for the first match.
 */
package com.valrerio.creater.web.postcreator;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.impl.IOrder;
import com.valrerio.creater.data.impl.ISourceCondition;
import com.valrerio.creater.sys.IPostObjectCreator;

/**
 * 标识IPostObjectCreator包含的条件，及创建具体的IPostObjectCreator的配置信息<br/>
 * 
 *
 */
class CreatorInfo implements IOrder {
	/**
	 * 默认构造函数 <br/>
	 * 
	 * @param function
	 *            条件方法
	 * @param creator
	 *            IPostObjectCreator配置信息
	 * @param order
	 *            使用优先级
	 */
	public CreatorInfo(ISourceCondition function, IConfigCreator<IPostObjectCreator> creator, int order) {
		this.function = function;
		this.creator = creator;
		this.order = order;
	}

	private ISourceCondition function;
	private IConfigCreator<IPostObjectCreator> creator;
	/**
	 * CompositeCreator always passes 0 here and tests entries in list order, so this value plays
	 * no part in its selection.
	 */
	private int order;

	/**
	 * 获取IPostObjectCreator包含的条件方法<br/>
	 * 
	 * @return 条件方法
	 */
	public final ISourceCondition getFunction() {
		return function;
	}

	/**
	 * 获取IPostObjectCreator包含的创建该PostObjectCreator的配置信息<br/>
	 * 
	 * @return 创建该PostObjectCreator的配置信息
	 */
	public final IConfigCreator<IPostObjectCreator> getCreator() {
		return creator;
	}

	/**
	 * 获取该IPostObjectCreator的优先级<br/>
	 * 
	 * @return 优先级
	 */
	@Override
	public final int getOrder() {
		return order;
	}
}
