/*
 * Turns a string of pinyin initials into a SQL condition with positional parameters. The n-th
 * letter limits the n-th character of the name field to a range of LETTER_START. The range runs
 * from that letter's entry up to, but not including, the next letter's entry, or up to LAST_CHAR
 * inclusive for the last entry. All letters are checked before any SQL is built, so one unusable
 * character yields null. The shared INSTANCE keeps no state, and each call builds a new
 * InternalParamBuilder.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.impl.InternalParamBuilder;
import com.valrerio.creater.decoder.EasySearch;
import com.valrerio.creater.decoder.ISearch;
import com.valrerio.creater.decoder.SearchField;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.IFieldInfo;

/**
 * 经典拼音首字母搜索：没有拼音字段时，按名称字段中各个汉字的拼音首字母查找。<br>
 * 依据GB2312一级汉字按拼音排序的特点，第i个字母对应名称第i个字落在该字母的汉字区间内，需要数据库按GBK/GB2312排序规则比较汉字。
 */
public final class ClassicPYSearch implements ISearch {
	public static final ISearch INSTANCE = new ClassicPYSearch();

	/**
	 * 各拼音首字母在GB2312中的第一个汉字，下标为字母-'a'；没有汉字以i、u、v开头，取下一个字母的起点
	 */
	private static final String LETTER_START = "啊芭擦搭蛾发噶哈击击喀垃妈拿哦啪期然撒塌挖挖挖昔压匝";

	/**
	 * GB2312一级汉字的最后一个
	 */
	private static final char LAST_CHAR = '座';

	private ClassicPYSearch() {
	}

	@Override
	public IParamBuilder search(EasySearch easySearch, SearchField searchType, DbContext db, IFieldInfo searchField,
			String searchValue) {
		// A DefaultValue lookup matches the stored value exactly, so it takes SimpleSearch's
		// equality condition instead of letter ranges.
		if (searchType == SearchField.DefaultValue) {
			return SimpleSearch.INSTANCE.search(easySearch, searchType, db, searchField, searchValue);
		}
		String letters = searchValue.toLowerCase();
		for (int i = 0; i < letters.length(); i++) {
			char c = letters.charAt(i);
			// 只有字母才能按拼音查找，没有汉字的拼音以i、u、v开头
			if (c < 'a' || c > 'z' || c == 'i' || c == 'u' || c == 'v') {
				return null;
			}
		}
		String field = db.escapeName(searchField.getFieldName());
		InternalParamBuilder builder = new InternalParamBuilder();
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < letters.length(); i++) {
			int index = letters.charAt(i) - 'a';
			String start = String.valueOf(LETTER_START.charAt(index));
			// LETTER_START has 26 entries, so only 'z' (index 25) has no next entry. For example,
			// "zs" gives SUBSTRING(f, 1, 1) >= ? AND SUBSTRING(f, 1, 1) <= ? for 'z', then AND
			// SUBSTRING(f, 2, 1) >= ? AND SUBSTRING(f, 2, 1) < ? for 's', using the entries at
			// index 18 and 19.
			String end = index + 1 < LETTER_START.length() ? String.valueOf(LETTER_START.charAt(index + 1)) : null;
			// Parameters are added in the order their ? marks appear, start before end for each
			// letter, because the placeholders are positional.
			builder.getParameters().add("PY" + i + "Start", DbDataType.String, start);
			String charSql = String.format("SUBSTRING(%s, %d, 1)", field, i + 1);
			if (i > 0) {
				sql.append(" AND ");
			}
			sql.append(charSql).append(" >= ?");
			if (end == null) {
				sql.append(" AND ").append(charSql).append(" <= ?");
				builder.getParameters().add("PY" + i + "End", DbDataType.String, String.valueOf(LAST_CHAR));
			} else {
				sql.append(" AND ").append(charSql).append(" < ?");
				builder.getParameters().add("PY" + i + "End", DbDataType.String, end);
			}
		}
		builder.setSql(sql.toString());
		return builder;
	}
}
