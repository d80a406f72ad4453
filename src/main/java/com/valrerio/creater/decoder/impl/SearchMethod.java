/*
 * Each constant carries its search singleton, which getSearch returns. Choosing Simple or Like
 * therefore selects the prefix or the containment algorithm.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.creater.decoder.ISearch;

/**
 * EasySearch配置中可选的搜索算法
 */
public enum SearchMethod {
	/**
	 * 按前缀查找
	 */
	Simple(SimpleSearch.INSTANCE),
	/**
	 * 按包含查找
	 */
	Like(LikeSearch.INSTANCE);

	private final ISearch search;

	SearchMethod(ISearch search) {
		this.search = search;
	}

	public final ISearch getSearch() {
		return search;
	}
}
