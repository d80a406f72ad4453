/*
 * Converts between JSON text and a HashMap whose values are read as valueType, using the project's
 * JSON serializer in both directions. Reading wraps the text under a key and lets DictionaryResult
 * collect the entries. Writing puts the map into the private TempOutput holder, whose @Dictionary
 * field gives the serializer a map member to write, and then picks that member back out as text.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IObjectSerializer;
import com.valrerio.core.sys.ObjectTypeConverter;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.sys.annotation.Dictionary;
import com.valrerio.core.sys.impl.JsonObjectSerializer;
import com.valrerio.core.sys.impl.JsonWriteObject;
import com.valrerio.dingtalk.impl.DictionaryResult;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Converts between a JSON object string and a map with values of the given type.
 */
public class BaseMapTypeConverter<T> extends ObjectTypeConverter {

	private final Class<T> valueType;

	public BaseMapTypeConverter(Class<T> valueType) {
		DataNewDebug.assertArgumentNull(valueType, "valueType", null);
		this.valueType = valueType;
	}

	@Override
	public Object convertFromString(String text, ReadSettings settings) {
		return this.readJson(text, settings);
	}

	private static class TempOutput<V> {
		@Dictionary
		private HashMap<String, V> map;

		public HashMap<String, V> getMap() {
			return this.map;
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	public String convertToString(Object value, WriteSettings settings) {
		// Anything other than a HashMap, null included, becomes an empty string.
		if (value instanceof HashMap) {
			HashMap<String, T> v = (HashMap<String, T>) value;
			TempOutput<T> output = new TempOutput<T>();
			output.map = v;
			IObjectSerializer serializer = JsonObjectSerializer.Instance;
			ByteArrayOutputStream output2 = new ByteArrayOutputStream();
			Object writer = serializer.createWriter(output2, settings);
			try {
				serializer.write(writer, output, null, settings, null);
				JSONObject obj = JsonWriteObject.getObject(writer);
				// The map comes back under the member name "Map". If that member is absent,
				// optJSONObject gives null and the result is whatever ObjectUtil.toString makes of
				// null.
				JSONObject mapObj = obj.optJSONObject("Map");
				return ObjectUtil.toString(mapObj);
			} finally {
				// The writer is closed even when serializing throws.
				ObjectUtil.closeObject(writer);
			}
		}
		return "";
	}
	
	protected final Object readJson(String json, ReadSettings settings) {
		// wrap the value in an object so it can be read as a dictionary property
		String newJson = String.format("{\"Test\":%s}", json);
		// For the text {"a":true} the wrapped form is {"Test":{"a":true}}. DictionaryResult reads
		// the Test member as a map with valueType values, and getData returns that map.
		DictionaryResult result = new DictionaryResult("Test",this.valueType);
		ObjectUtil.readJson(result, newJson);
		return result.getData();
	}

}
