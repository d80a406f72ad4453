/*
 * Ordered list of CodeItems; toString writes it as a JSON array of objects with Value and Name,
 * and readFromString parses that back.
 */
package com.valrerio.creater.decoder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多选解码的数据（值和名称的列表），以Json数组[{"Value":..,"Name":..}]的字符串形式保存在字段的_Name列中
 */
public class MultipleDecoderData implements Iterable<CodeItem> {
	private final List<CodeItem> items = new ArrayList<CodeItem>();

	public MultipleDecoderData() {
	}

	public final void add(CodeItem item) {
		// Null items are dropped.
		if (item != null) {
			items.add(item);
		}
	}

	@Override
	public final Iterator<CodeItem> iterator() {
		return items.iterator();
	}

	/**
	 * 从toString生成的字符串还原
	 */
	public static MultipleDecoderData readFromString(String text) {
		MultipleDecoderData data = new MultipleDecoderData();
		JSONArray array = new JSONArray(text);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// Missing Value or Name keys give null. Example: [{"Value":"1","Name":"A"}] reads back
			// one item with value 1 and name A; text that is not a JSON array makes the JSONArray
			// constructor throw.
			data.add(new CodeItem(item.optString("Value", null), item.optString("Name", null)));
		}
		return data;
	}

	@Override
	public String toString() {
		JSONArray array = new JSONArray();
		for (CodeItem item : items) {
			JSONObject json = new JSONObject();
			// org.json removes a key put with a null value, so a null value or name is left out of
			// the output and reads back as null.
			json.put("Value", item.getValue());
			json.put("Name", item.getName());
			array.put(json);
		}
		return array.toString();
	}
}
