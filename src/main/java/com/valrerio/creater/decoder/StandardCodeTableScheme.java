/*
 * Fixed scheme for a standard code table whose table name is given at construction. It holds four
 * fields with the column names CODE_VALUE, CODE_NAME, CODE_PY and CODE_SORT, looked up by the nick
 * names in the constants below.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.FieldItem;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.metadata.KeyFieldItem;

/**
 * 标准代码表的结构：CODE_VALUE(主键，昵称Value)、CODE_NAME(Name)、CODE_PY(Pinyin)、CODE_SORT(Sort)
 */
public class StandardCodeTableScheme implements ITableScheme {
	public static final String VALUE = "Value";
	public static final String NAME = "Name";
	public static final String PINYIN = "Pinyin";
	public static final String SORT = "Sort";

	private final String tableName;
	private final RegNameList<FieldItem> fields = new RegNameList<FieldItem>();

	public StandardCodeTableScheme(String tableName) {
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
		this.tableName = tableName;
		// Only CODE_VALUE is wrapped as a key field, so code that searches getFields for a key
		// finds this one.
		fields.add(new KeyFieldItem(new FieldItem("CODE_VALUE", VALUE, DbDataType.String)));
		fields.add(new FieldItem("CODE_NAME", NAME, DbDataType.String));
		fields.add(new FieldItem("CODE_PY", PINYIN, DbDataType.String));
		fields.add(new FieldItem("CODE_SORT", SORT, DbDataType.Int));
	}

	@Override
	public final String getTableName() {
		return tableName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Iterable<IFieldInfo> getFields() {
		// Generics are invariant, so the list is viewed as Iterable<IFieldInfo> through an
		// unchecked cast via Iterable<?>.
		return (Iterable<IFieldInfo>) (Iterable<?>) fields;
	}

	@Override
	public final IFieldInfo getItem(String nickName) {
		// Lookup is by nick name; for example, getItem("Pinyin") returns the CODE_PY field.
		return fields.getItem(nickName);
	}

	@Override
	public String toString() {
		return String.format("标准代码表%s", tableName);
	}
}
