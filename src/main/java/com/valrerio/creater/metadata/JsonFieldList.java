/*
 * Collects a table name, its fields and a few options, which toJsonString serialises with
 * org.json. Search method and JSON type start as Id and Object and can be changed before
 * serialising. fields is read anew on each toJsonString call, so it must be iterable more than
 * once.
 */
package com.valrerio.creater.metadata;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个表提交时用的字段列表，以Json文本交给页面脚本
 */
public final class JsonFieldList {
	private final String tableName;
	private final Iterable<MetaDataField> fields;
	private final boolean hasEditKey;
	private SearchControlMethod searchMethod = SearchControlMethod.Id;
	private JsonObjectType jsonType = JsonObjectType.Object;

	public JsonFieldList(String tableName, Iterable<MetaDataField> fields) {
		// Without the flag, HasEditKey is written as false.
		this(tableName, fields, false);
	}

	public JsonFieldList(String tableName, Iterable<MetaDataField> fields, boolean hasEditKey) {
		this.tableName = tableName;
		this.fields = fields;
		this.hasEditKey = hasEditKey;
	}

	public void setSearchMethod(SearchControlMethod searchMethod) {
		this.searchMethod = searchMethod;
	}

	/**
	 * null（没有配置）时为Object
	 */
	public void setJsonType(JsonObjectType jsonType) {
		this.jsonType = jsonType == null ? JsonObjectType.Object : jsonType;
	}

	/**
	 * 形如{"TableName":"T","JsonType":"Object","SearchMethod":"Id","HasEditKey":false,
	 * "Fields":[{"NickName":"A","Control":"Text","DataType":"String","IsKey":true}]}
	 */
	public String toJsonString() {
		JSONObject result = new JSONObject();
		result.put("TableName", tableName);
		result.put("JsonType", String.valueOf(jsonType));
		result.put("SearchMethod", String.valueOf(searchMethod));
		result.put("HasEditKey", hasEditKey);
		JSONArray list = new JSONArray();
		for (MetaDataField field : fields) {
			JSONObject item = new JSONObject();
			item.put("NickName", field.getNickName());
			// This is the control for the page style last set on the field, not the configured
			// one. For example, a Text field on a Detail page is written as "Label".
			item.put("Control", String.valueOf(field.getInternalControl().getControl()));
			item.put("DataType", String.valueOf(field.getDataType()));
			item.put("IsKey", field.isKey());
			list.put(item);
		}
		result.put("Fields", list);
		return result.toString();
	}
}
