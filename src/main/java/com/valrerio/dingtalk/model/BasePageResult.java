/*
 * Adds a hasMore flag to BaseResult so that paged results, such as UserInfoPageResult, can tell
 * whether another page follows.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

/**
 * 分页查询的结果：是否还有下一页。
 */
public class BasePageResult extends BaseResult {
	@SimpleElement(namingRule = NamingRule.Camel)
	private boolean hasMore;

	public boolean isHasMore() {
		return hasMore;
	}
}
