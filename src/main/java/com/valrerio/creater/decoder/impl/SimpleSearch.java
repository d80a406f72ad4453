/*
 * searchLike is the core shared with LikeSearch. A DefaultValue lookup gets an equality condition,
 * and other lookups get a LIKE on String or Text fields. This class passes an empty prefix.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.decoder.EasySearch;
import com.valrerio.creater.decoder.ISearch;
import com.valrerio.creater.decoder.SearchField;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.IFieldInfo;

/**
 * 简单搜索：解码时按值相等，其余按前缀(字段 LIKE '值%')查找
 */
public final class SimpleSearch implements ISearch {
	public static final ISearch INSTANCE = new SimpleSearch();

	private SimpleSearch() {
	}

	@Override
	public IParamBuilder search(EasySearch easySearch, SearchField searchType, DbContext db, IFieldInfo searchField,
			String searchValue) {
		return searchLike(searchType, db, searchField, searchValue, "");
	}

	/**
	 * 解码时按值相等；字符串字段按LIKE 前缀+值+'%'查找，非字符串字段不参与模糊查找
	 */
	static IParamBuilder searchLike(SearchField searchType, DbContext db, IFieldInfo searchField, String searchValue,
			String prefix) {
		if (searchType == SearchField.DefaultValue) {
			return ParamBuilder.createEqualSql(db, searchField, searchValue);
		}
		// Null means no condition for this field. The type check comes after the DefaultValue
		// branch, so equality still works on non-string fields.
		if (searchField.getDataType() != DbDataType.String && searchField.getDataType() != DbDataType.Text) {
			return null;
		}
		// For example, "ab" with prefix "" becomes 'ab%', and with prefix "%" becomes '%ab%'. The
		// parameter name is the NickName followed by the string form of the search type.
		return ParamBuilder.createSingleSql(db, searchField, "LIKE", searchField.getNickName() + searchType,
				prefix + searchValue + "%");
	}
}
