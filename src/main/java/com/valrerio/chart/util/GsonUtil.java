/*
 * Turns an object into JSON with Gson, keeping only fields marked @Expose, then removes every
 * property with the given name at any depth. When the removed value is an object, its members are
 * copied into the parent, so {"a":{"x":{"c":1}}} with "x" becomes {"a":{"c":1}}. Nested objects
 * and objects inside arrays are searched recursively.
 */
package com.valrerio.chart.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GsonUtil {
	
	public static String toJson(Object obj,String fieldName){
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		JsonElement tree = gson.toJsonTree(obj);
		// The object must serialize to a JSON object, or this cast throws.
		JsonObject jsonObject = tree.getAsJsonObject();
		removeField(jsonObject,fieldName);
		return tree.toString();
	}
	
	private static void removeField(JsonObject jsonObject,String fieldName){
		Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
		Iterator<Map.Entry<String, JsonElement>> entryIt = set.iterator();
		while(entryIt.hasNext()){
			Map.Entry<String, JsonElement> entry = entryIt.next();
			
			String key = entry.getKey();
			JsonElement res = entry.getValue();
			
			//检测当前jsonElement是否包含需要删除的元素
			if(fieldName.equals(key)){
				if(res.isJsonObject()){
					JsonObject obj = res.getAsJsonObject();
					for(Map.Entry<String, JsonElement> objEntry : obj.entrySet()){
						jsonObject.add(objEntry.getKey(), objEntry.getValue());
					}
				}
				// Removing through the iterator keeps the running loop over the entry set valid.
				entryIt.remove();
				continue;
			}
			
			//检测当前jsonElement是否为jsonObject
			if(res.isJsonObject()){
				JsonObject obj = res.getAsJsonObject();
				removeField(obj,fieldName);
			}else if(res.isJsonArray()){
				JsonArray jsonArray = res.getAsJsonArray();
				Iterator<JsonElement> it = jsonArray.iterator();
				while(it.hasNext()){
					JsonElement jsonElement = it.next();
					if(jsonElement.isJsonObject()){
						removeField(jsonElement.getAsJsonObject(),fieldName);
					}
				}
			}
		}
	}
}
