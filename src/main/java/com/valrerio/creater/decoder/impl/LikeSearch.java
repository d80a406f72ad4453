/*
 * Passes a "%" prefix to SimpleSearch.searchLike, so a value "ab" on a string field becomes LIKE
 * '%ab%'. The shared INSTANCE carries no state.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.decoder.EasySearch;
import com.valrerio.creater.decoder.ISearch;
import com.valrerio.creater.decoder.SearchField;
import com.valrerio.creater.metadata.IFieldInfo;

/**
 * 包含搜索：解码时按值相等，其余按包含(字段 LIKE '%值%')查找
 */
public final class LikeSearch implements ISearch {
	public static final ISearch INSTANCE = new LikeSearch();

	private LikeSearch() {
	}

	@Override
	public IParamBuilder search(EasySearch easySearch, SearchField searchType, DbContext db, IFieldInfo searchField,
			String searchValue) {
		// Fields that are neither String nor Text get null and thus no condition, as in
		// SimpleSearch.
		return SimpleSearch.searchLike(searchType, db, searchField, searchValue, "%");
	}
}
