/*
 * Pairs a page maker with a condition and an order value exposed through IOrder. All three values
 * are set once in the constructor.
 */
package com.valrerio.creater.web.impl;

import com.valrerio.core.sys.impl.IOrder;
import com.valrerio.creater.data.impl.ICompositeCondition;
import com.valrerio.creater.sys.IPageMaker;

public class PageMakerInfo implements IOrder {
	private IPageMaker pageMaker;
	private int order;
	private ICompositeCondition function;
	public PageMakerInfo(ICompositeCondition function, IPageMaker pageMaker, int order) {
		this.function = function;
		this.pageMaker = pageMaker;
		this.order = order;
	}
	
	public final int getOrder() {
		return order;
	}
	public final IPageMaker getPageMaker() {
		return pageMaker;
	}
	public final ICompositeCondition getFunction() {
		return function;
	}
}
