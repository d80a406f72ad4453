/*
 * Checks whether metadata fits a page style, then receives it for that style.
 */
package com.valrerio.creater.metadata;

/**
 * 可以接收页面元数据的对象（数据源、PageMaker、Redirector）
 */
public interface ISupportMetaData {
	boolean canUseMetaData(IPageStyle style);

	void setMetaData(IPageStyle style, IMetaData metaData);
}
