package com.valrerio.creater.metadata;

/**
 * 用于描述DataNewPage中的自定义行为，可以使用它修改页面的自定义行为，也可以使用它给页面新增自定义行为
 */
public interface IPageStyle {

	/**
	 * 用于返回一个字符串，该字符串可以唯一指定，用于指定新增的一个多带带的
	 * <p>
	 * 这个字符串可以是按钮的文本，也可以是开发者自己定义的一个标识，总之它可以唯一标识，两个不同的IPageStyle
	 * 
	 * @return
	 */
	String getOperation();

	/**
	 * 描述新增行为的行为类型，增改查详
	 * 
	 * @return
	 */
	PageStyle getStyle();
}
