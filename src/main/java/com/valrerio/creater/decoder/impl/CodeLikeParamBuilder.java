/*
 * A static helper with no instances that turns a LIKE pattern and an optional code to exclude into
 * one IParamBuilder through ParamBuilder.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.metadata.IFieldInfo;
import com.google.common.base.Strings;

/**
 * 生成分级代码的LIKE条件：代码LIKE模式，并排除作为前缀的上级代码本身
 */
public final class CodeLikeParamBuilder {
	private CodeLikeParamBuilder() {
	}

	/**
	 * @param db 数据库连接
	 * @param field 代码字段
	 * @param likeValue LIKE的模式，如"01__"
	 * @param exceptValue 需排除的代码，为空时不排除
	 * @return 查询条件
	 */
	public static IParamBuilder createLikeSql(DbContext db, IFieldInfo field, String likeValue, String exceptValue) {
		DataNewDebug.assertArgumentNull(field, "field", null);
		// Both parameter names are built from the field's NickName, which is why field is checked
		// first. For example, NickName "Code", pattern "01__" and except "01" give parameters
		// CodeLike and CodeExcept.
		IParamBuilder like = ParamBuilder.createSingleSql(db, field, "LIKE", field.getNickName() + "Like", likeValue);
		// A null or empty except value skips the <> condition and returns the LIKE builder alone.
		if (Strings.isNullOrEmpty(exceptValue)) {
			return like;
		}
		IParamBuilder except = ParamBuilder.createSingleSql(db, field, "<>", field.getNickName() + "Except", exceptValue);
		return ParamBuilder.createParamBuilder(like, except);
	}
}
