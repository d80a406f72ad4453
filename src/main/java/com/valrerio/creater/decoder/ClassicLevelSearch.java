/*
 * Builds the SQL condition for one EasySearch query over a level-coded table. Value and
 * DefaultValue searches become a code match that depends on how much of a full code was typed.
 * Name and pinyin searches are passed to shared search instances. The tree definition gives the
 * full code length, and the level provider turns a partial code and a level into LIKE and
 * exclusion patterns.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.data.tree.LevelTreeDefinition;
import com.valrerio.creater.data.tree.impl.ILevelProvider;
import com.valrerio.creater.decoder.impl.ClassicPYSearch;
import com.valrerio.creater.decoder.impl.CodeLikeParamBuilder;
import com.valrerio.creater.decoder.impl.LikeSearch;
import com.valrerio.creater.decoder.impl.SimpleSearch;
import com.valrerio.creater.metadata.IFieldInfo;

/** 经典等级搜索算法
 * */
public class ClassicLevelSearch implements ISearch {
	/**构造函数
	 * @param treeDef 树定义
	 * @param levelProvider 等级提供者
	 * */
	public ClassicLevelSearch(LevelTreeDefinition treeDef,ILevelProvider levelProvider){
		this.levelProvider = levelProvider;
		this.treeDef = treeDef;
	}
	private final LevelTreeDefinition treeDef;
	private final ILevelProvider levelProvider;
	@Override
	public IParamBuilder search(EasySearch easySearch, SearchField searchType,
			DbContext db, IFieldInfo searchField, String searchValue) {
		DataNewDebug.assertArgumentNull(easySearch, "easySearch", this);
		DataNewDebug.assertArgumentNull(db, "context", this);
		DataNewDebug.assertArgumentNull(searchField, "fieldName", this);
		DataNewDebug.assertArgumentNull(searchValue, "fieldValue", this);
		
		switch(searchType){
			case DefaultValue:
			case Value:
				return getQueryParamBuilder(db,easySearch.getValueField(),searchValue);
			case Name:	
				return SimpleSearch.INSTANCE.search(easySearch, searchType, db, easySearch.getNameField(), searchValue);
			case Pinyin:
				// Whether a pinyin column exists decides between ClassicPYSearch on the name field
				// and a LIKE search on the pinyin column itself.
				if (easySearch.getPinyinField()==null)//没有拼音字段时，按名称字段进行拼音搜索
					return ClassicPYSearch.INSTANCE.search(easySearch, searchType, db, easySearch.getNameField(), searchValue);
				else
					return LikeSearch.INSTANCE.search(easySearch, searchType, db, easySearch.getPinyinField(), searchValue);
			// Any other SearchField value is reported as impossible code.
			default:
				DataNewDebug.throwImpossibleCode(this);
				return null;
		}
	}
	/**获取value为query模式下的SQL参数
	 * @param db 数据库
	 * @param valueField value的字段信息
	 * @param value 对应的值
	 */
	private IParamBuilder getQueryParamBuilder(
			DbContext db, IFieldInfo valueField,
			String value){
		// Example: with a total code length of 6, "0102" gives len 4, a partial code. "010203" or
		// a longer value gives len 6 and an exact equality on the whole value. An empty value
		// gives len 0 and the level-0 LIKE pattern.
		int len = Math.min(value.length(), treeDef.getTotalCount());
		if (len == treeDef.getTotalCount()){//相等
			return ParamBuilder.createEqualSql(db, valueField, value);
		}
		else if (len == 0){
			return ParamBuilder.createSingleSql(db, valueField, 
					"LIKE", levelProvider.getSqlLikeValue(treeDef,0, value));
		}
		else{
			// The partial code is placed at level k. The LIKE pattern and the except pattern are
			// both requested for level k+1 and then combined by CodeLikeParamBuilder.
			int k = this.treeDef.getLevel(value);
			
			String valueQuery = levelProvider.getSqlLikeValue(treeDef, k+1, value);
			
			String valueExcept= levelProvider.getSqlExceptValue(treeDef, k+1, value);
			return CodeLikeParamBuilder.createLikeSql(db, valueField, valueQuery, valueExcept);

		}
	}

}
