package com.valrerio.creater.decoder;

import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.metadata.IFieldInfo;

/**
 * EasySearch的搜索算法：根据搜索方式生成查询条件
 */
public interface ISearch {
	/**
	 * 生成查询条件
	 * 
	 * @param easySearch 发起搜索的EasySearch
	 * @param searchType 搜索方式
	 * @param db 数据库连接
	 * @param searchField 被搜索的字段
	 * @param searchValue 搜索的值
	 * @return 查询条件
	 */
	IParamBuilder search(EasySearch easySearch, SearchField searchType, DbContext db, IFieldInfo searchField,
			String searchValue);
}
