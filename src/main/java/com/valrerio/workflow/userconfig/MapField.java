package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TextContent;
import com.valrerio.core.data.DbNull;

import java.util.Map;

/**
 * 映射字段
 */
public class MapField {
	/**
	 * 初始化 类{@link MapField}的新实例
	 */
	public MapField() {

	}

	/**
	 * 获取或者设置 内容类型
	 */
	@SimpleAttribute()
	protected ContentType contentType;

	/**
	 * 获取或者设置 内容
	 */
	@TextContent()
	protected String content;

	/**
	 * 设置 内容类型
	 * 
	 * @param value 内容类型
	 */
	protected final void setContentType(ContentType value) {
		contentType = value;
	}

	/**
	 * 设置 内容
	 * 
	 * @param value 内容
	 */
	protected final void setContent(String value) {
		content = value;
	}

	/**
	 * 获取或者设置 内容类型
	 * 
	 * @return 返回 内容类型
	 */
	public final ContentType getContentType() {
		return contentType;
	}

	/**
	 * 获取或者设置 内容
	 * 
	 * @return 返回 内容
	 */
	public final String getContent() {
		return content;
	}

	/**
	 * 获取值
	 *
	 * @param row 源数据行
	 * @return 值
	 */
	public Object getValue(Map<String, Object> row) {
		Object result = null;
		// contentType must be set, because switching on a null enum throws NullPointerException.
		switch (contentType) {
		case Field:
			// Field content is upper-cased before the lookup, so row keys must be upper-case
			// column names. For example, "name" reads the row key "NAME".
			result = row.get(content.toUpperCase());
			break;
		case Static:
			result = content;
			break;
		case Null:
			result = DbNull.value;
			break;
		default:
			break;
		}
		// A missing column, or null Static content, becomes DbNull.value, so this never returns
		// null.
		if(result==null) {
			result=DbNull.value;
		}
		return result;
	}

	@Override
	public String toString() {
		return String.format("{%s:%s}", contentType, content);
	}

	/**
	 * 获取字段的值
	 * 
	 * @param field
	 *            字段
	 * @param row
	 *            行
	 * @return 值
	 */
	public static Object getValue(MapField field, Map<String, Object> row) {
		// A null field reads as DbNull.value, the same as a Null content type.
		if (field == null) {
			return DbNull.value;
		}
		return field.getValue(row);
	}
}
