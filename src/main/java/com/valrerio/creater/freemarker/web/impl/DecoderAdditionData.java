/*
 * Collects, for one code-table item, the values of a list of addition columns into a string map
 * and serializes that map as a JSON object, as used for the per-option data-addition attribute of
 * the combo range control.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.Dictionary;
import com.valrerio.creater.decoder.IDecoderItem;
import com.valrerio.creater.metadata.DecoderAdditionInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class DecoderAdditionData {

	/** 附加数据 **/
	@Dictionary
	public HashMap<String, String> additionData;

	public DecoderAdditionData() {
		additionData = new HashMap<String, String>();
	}

	/** 附加数据 **/
	public final HashMap<String, String> getAdditionData() {
		return this.additionData;
	}

	/**
	 * 添加Addition数据
	 * 
	 * @param item
	 * @param infos
	 */
	public final void addData(IDecoderItem item, DecoderAdditionInfo[] infos) {
		// A null item or list leaves the map unchanged, so toJson then yields an empty object if
		// nothing was added before.
		if (item == null || infos == null)
			return;

		for (DecoderAdditionInfo info : infos) {
			try {
				String columnName = info.getDecoderNickName();
				// A lookup that throws is caught and that column is left out; a repeated nickname
				// overwrites the earlier entry in the map.
				String value = item.getItem(columnName);
				additionData.put(columnName, value);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 转换为json
	 */
	public final String toJson() {
		JSONObject json = new JSONObject(additionData);
		return json.toString();
	}

}
