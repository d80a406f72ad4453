/*
 * Implements the IObjectSerializer callbacks over org.json. read makes two passes over a
 * JSONObject. The first fills defaults and checks required attributes. The second passes every
 * non-null key to SerializerUtil.readProperty with this serializer. write sends collections and
 * arrays to writeArray and everything else to SerializerUtil.write. Each readX and writeX method
 * handles one member kind, reading or putting one key of a JSONObject; a JsonWriteObject wraps the
 * JSONObject it writes into. Nested objects recurse through readObject and writeObject, each with
 * a fresh JSONObject. A receiver marked as context is pushed onto the global object context while
 * its members are read.
 */
package com.valrerio.core.sys.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.BaseXmlConfigFactory;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.DictionaryAttribute;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IObjectSerializer;
import com.valrerio.core.sys.ObjectDictionaryAttribute;
import com.valrerio.core.sys.ObjectElementAttribute;
import com.valrerio.core.sys.ObjectPropertyInfo;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.SimpleAttributeAttribute;
import com.valrerio.core.sys.SimpleElementAttribute;
import com.valrerio.core.sys.TagElementAttribute;
import com.valrerio.core.sys.TextContentAttribute;
import com.valrerio.core.sys.TypeDescriptor;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.xml.XName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Objects as json (org.json). The reader is a json object, the writer a JsonWriteObject. Every
 * member is a key named as in xml; text content is the key "Content"; several values make an
 * array; a dynamic element is, as in xml, its registered name in the owner's object:
 * {"RegName": {...}} (an array under that name when several have it). Simple values are strings
 * unless the member keeps its origin type. An array or a collection is written as a json array of
 * its items (an Iterable class of its own is an object, written by its members).
 */
public final class JsonObjectSerializer implements IObjectSerializer {
	/**
	 * A single shared instance is enough because the class keeps no state of its own and its
	 * constructor is private.
	 */
	public static final IObjectSerializer Instance = new JsonObjectSerializer();

	/**
	 * Json has no element text, so a TextContent member is read from and written to this key.
	 */
	private static final String CONTENT = "Content";

	private JsonObjectSerializer() {
	}

	@Override
	public Object createReader(String input, ReadSettings settings) {
		// Input must be non-null and non-empty; a parse error is rethrown as DataNewException with
		// the original as cause.
		DataNewDebug.assertArgumentNullOrEmpty(input, "input", this);
		try {
			return new JSONObject(input);
		} catch (JSONException e) {
			throw new DataNewException("Json格式错误：" + e.getMessage(), e, this);
		}
	}

	@Override
	public Object createReader(InputStream stream, ReadSettings settings) {
		DataNewDebug.assertArgumentNull(stream, "stream", this);
		try {
			// The whole stream is buffered and decoded as UTF-8, whatever the settings say, and
			// then parsed through the string overload.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[8192];
			int count;
			// Copies in 8 KB chunks until read reports end of stream.
			while ((count = stream.read(bytes)) > 0) {
				buffer.write(bytes, 0, count);
			}
			return createReader(new String(buffer.toByteArray(), StandardCharsets.UTF_8), settings);
		} catch (IOException e) {
			throw new DataNewException("读取Json失败：" + e.getMessage(), e, this);
		}
	}

	@Override
	public Object createCustomReader(Object customObject) {
		// A caller-supplied object is used as the reader after SerializerUtil.checkCustomObject
		// checks it against JSONObject.
		return SerializerUtil.checkCustomObject(customObject, JSONObject.class);
	}

	@Override
	public Object createWriter(OutputStream stream, WriteSettings settings) {
		// Writing starts from an empty root object; the JsonWriteObject is given the stream and
		// settings for its output.
		return new JsonWriteObject(new JSONObject(), stream, settings);
	}

	@Override
	public Object createCustomWriter(Object customObject) {
		// Written keys go straight into the caller's own JSONObject.
		return new JsonWriteObject((JSONObject) SerializerUtil.checkCustomObject(customObject, JSONObject.class));
	}

	@Override
	public boolean readToRoot(Object reader, XName root) {
		// Json has no root element to seek: any JSONObject reader is already at the root, so the
		// root name is ignored.
		return reader instanceof JSONObject;
	}

	@Override
	public void read(Object reader, Object receiver, String modelName, ReadSettings settings, XName root) {
		JSONObject json = (JSONObject) reader;
		ObjectInfo info = ObjectInfo.create(receiver, modelName);
		// The matching pop sits in the finally block, so the context stack stays balanced even
		// when reading a member throws.
		if (info.isContext()) {
			GlobalVariable.getObjectContext().push(receiver);
		}
		try {
			// For a key that is missing or null, the attribute's default value is used when it has
			// one; only without a default does a required attribute raise an error.
			for (ObjectPropertyInfo item : info.getAttributes()) {
				if (!json.has(item.getLocalName()) || json.isNull(item.getLocalName())) {
					if (item.getAttribute().getDefaultValue() != null) {
						SerializerUtil.setObjectValue(receiver, settings, item, item.getAttribute().getDefaultValue());
					} else if (item.getAttribute().isRequired()) {
						DataNewDebug.throwToolkitException(String.format("缺少必需的%s", item.getLocalName()), receiver);
					}
				}
			}
			// Only keys present with non-null values are dispatched; JSONObject keeps no key
			// order, so members must not rely on the order in which they are read.
			for (String key : json.keySet()) {
				if (!json.isNull(key)) {
					SerializerUtil.readProperty(this, json, receiver, settings, info, key, modelName);
				}
			}
			// Runs once all members of the receiver are set.
			SerializerUtil.readObjectCallBack(receiver);
		} finally {
			if (info.isContext()) {
				GlobalVariable.getObjectContext().pop();
			}
		}
	}

	/**
	 * Absent keys and json null both become null; any other value becomes its toString text, so 12
	 * becomes "12" and true becomes "true".
	 */
	private static String text(Object value) {
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	@Override
	public void readAttribute(SimpleAttributeAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		SerializerUtil.setObjectValue(receiver, settings, info, text(((JSONObject) reader).opt(info.getLocalName())));
	}

	@Override
	public void readElement(SimpleElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		// A multiple element takes each entry of a json array as one item and any other value as a
		// single item: "Tags": ["a","b"] adds two items and "Tags": "a" adds one.
		Object value = ((JSONObject) reader).opt(info.getLocalName());
		if (attribute.isMultiple()) {
			Collection<Object> list = attribute.getCollection(receiver, info);
			for (Object item : asArray(value)) {
				SerializerUtil.addElementValue(list, receiver, info,
						SerializerUtil.getPropertyObject(receiver, settings, info, text(item)));
			}
		} else {
			SerializerUtil.setObjectValue(receiver, settings, info, text(value));
		}
	}

	/**
	 * Lets single values and arrays share one loop: a JSONArray is iterated as is, and anything
	 * else, null included, becomes a one-item list.
	 */
	private static Iterable<Object> asArray(Object value) {
		return value instanceof JSONArray ? (JSONArray) value : Collections.singletonList(value);
	}

	@Override
	public void readTagElement(TagElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		// The tag's key holds an object whose keys are the wrapped children; a missing key or a
		// non-object value reads nothing.
		JSONObject tag = ((JSONObject) reader).optJSONObject(info.getLocalName());
		if (tag == null) {
			return;
		}
		for (String key : tag.keySet()) {
			// Keys that match no wrapped child are skipped; each matching child reads itself from
			// the tag object, with the key passed as serializer data.
			ObjectPropertyInfo item = SerializerUtil.findChild(attribute.getChildElements(), key);
			if (item != null && !tag.isNull(key)) {
				item.getAttribute().readObject(this, tag, receiver, settings, item, key);
			}
		}
	}

	@Override
	public void readObjectElement(ObjectElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		JSONObject json = (JSONObject) reader;
		// For a dynamic element the serializer data is the key itself, which is the registered
		// name.
		if (attribute.isDynamic()) {
			readDynamic(attribute, json, receiver, settings, info, (String) serializerData);
			return;
		}
		Object value = json.opt(info.getLocalName());
		// Array entries that are not objects are skipped, and a single value is read only when it
		// is an object.
		if (attribute.isMultiple()) {
			Collection<Object> list = attribute.getCollection(receiver, info);
			for (Object item : asArray(value)) {
				if (item instanceof JSONObject) {
					SerializerUtil.addElementValue(list, receiver, info,
							readObject(info.getObjectType(), attribute.isUseConstructor(), (JSONObject) item, receiver, settings, info));
				}
			}
		} else if (value instanceof JSONObject) {
			// The value is stored directly, without text conversion, because it is already a built
			// object.
			info.setValue(receiver, readObject(info.getObjectType(), attribute.isUseConstructor(), (JSONObject) value,
					receiver, settings, info));
		}
	}

	/** A dynamic element: the key regName of the owner's object, {...} (or an array of them). */
	private void readDynamic(ObjectElementAttribute attribute, JSONObject json, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, String regName) {
		BaseXmlConfigFactory factory = SerializerUtil.getDynamicFactory(attribute);
		Class<?> type = factory.getConfigType(regName);
		// A registered name unknown to the factory fails this assertion before any object is
		// created.
		DataNewDebug.assertNotNull(type, String.format("插件工厂%s中没有%s", factory.getName(), regName), receiver);
		BasePlugInAttribute plugIn = factory.getConfigAttribute(regName);
		// Whether to use the constructor comes from the registered plug-in's attribute, not from
		// the field's annotation.
		boolean useConstructor = plugIn instanceof BaseObjectElementAttribute
				&& ((BaseObjectElementAttribute) plugIn).isUseConstructor();
		Collection<Object> list = attribute.isMultiple() ? attribute.getCollection(receiver, info) : null;
		for (Object item : asArray(json.opt(regName))) {
			if (item instanceof JSONObject) {
				Object value = readObject(type, useConstructor, (JSONObject) item, receiver, settings, info);
				SerializerUtil.addElementValue(list, receiver, info, value);
			}
		}
	}

	private Object readObject(Class<?> type, boolean useConstructor, JSONObject json, Object receiver,
			ReadSettings settings, ObjectPropertyInfo info) {
		// useConstructor selects newInstance2, the path that may call a non-public no-argument
		// constructor; the child is read with the member's model name and no root.
		Object value = useConstructor ? ObjectUtil.newInstance2(type) : ObjectUtil.newInstance(type);
		read(json, value, info.getModelName(), settings, null);
		// The parent link is set only after the child's own members have been read.
		SerializerUtil.setParent(receiver, value);
		return value;
	}

	@Override
	public void readTextContent(TextContentAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		SerializerUtil.setObjectValue(receiver, settings, info, text(((JSONObject) reader).opt(CONTENT)));
	}

	@Override
	public void readDictionary(DictionaryAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		JSONObject json = ((JSONObject) reader).optJSONObject(info.getLocalName());
		if (json == null) {
			return;
		}
		Map<String, Object> map = attribute.getMap(receiver, info);
		for (String key : json.keySet()) {
			Object value = json.opt(key);
			// When the member's object type is Object.class, a non-null json value is stored raw,
			// so {"A":1} stores the Integer 1. Otherwise the value's text is converted, so with
			// Integer type "1" becomes 1, and json null goes through the conversion as null.
			map.put(key, info.getObjectType() == Object.class && value != JSONObject.NULL ? value
					: SerializerUtil.getPropertyObject(receiver, settings, info, text(value)));
		}
	}

	@Override
	public void readObjectDictionary(ObjectDictionaryAttribute attribute, Object reader, Object receiver,
			ReadSettings settings, ObjectPropertyInfo info, Object serializerData) {
		JSONObject json = ((JSONObject) reader).optJSONObject(info.getLocalName());
		if (json == null) {
			return;
		}
		Map<String, Object> map = attribute.getMap(receiver, info);
		for (String key : json.keySet()) {
			JSONObject value = json.optJSONObject(key);
			// A value that is not an object, json null included, is stored as a null entry under
			// its key.
			map.put(key, value == null ? null
					: readObject(info.getObjectType(), attribute.isUseConstructor(), value, receiver, settings, info));
		}
	}

	private static Object simpleValue(boolean useOriginType, ObjectPropertyInfo info, Object value, WriteSettings settings) {
		// With useOriginType, numbers and booleans stay json numbers and booleans: 3 is written as
		// 3, and without the flag as "3".
		if (useOriginType && (value instanceof Number || value instanceof Boolean)) {
			return value;
		}
		String text = SerializerUtil.toString(info, value, settings);
		// Null text is written as JSONObject.NULL, because putting a Java null into a JSONObject
		// removes the key instead of keeping it with a null value.
		return text == null ? JSONObject.NULL : text;
	}

	@Override
	public void writeAttribute(SimpleAttributeAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		JsonWriteObject.getObject(writer).put(info.getLocalName(), simpleValue(attribute.isUseOriginType(), info, value, settings));
	}

	@Override
	public void writeElement(SimpleElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		Object result;
		// The value must be Iterable; each item goes through simpleValue, so null items become
		// json null entries.
		if (attribute.isMultiple()) {
			JSONArray array = new JSONArray();
			for (Object item : (Iterable<?>) value) {
				array.put(simpleValue(attribute.isUseOriginType(), info, item, settings));
			}
			result = array;
		} else {
			result = simpleValue(attribute.isUseOriginType(), info, value, settings);
		}
		JsonWriteObject.getObject(writer).put(info.getLocalName(), result);
	}

	@Override
	public void writeTagElement(TagElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		JSONObject tag = new JSONObject();
		// The field value passed in is handed unchanged to every wrapped child, and the filled
		// object is then stored under the tag's name.
		SerializerUtil.writeElements(this, attribute.getChildElements(), new JsonWriteObject(tag), value,
				new SerializerUtil.IFieldValue() {
					@Override
					public Object getValue(Object receiver, ObjectPropertyInfo item) {
						return receiver;
					}
				}, settings);
		JsonWriteObject.getObject(writer).put(info.getLocalName(), tag);
	}

	private JSONObject writeObject(Object value, ObjectPropertyInfo info, WriteSettings settings) {
		JSONObject json = new JSONObject();
		// The nested object is written with the member's model name and no root.
		write(new JsonWriteObject(json), value, info.getModelName(), settings, null);
		return json;
	}

	@Override
	public void writeObjectElement(ObjectElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		JSONObject owner = JsonWriteObject.getObject(writer);
		if (attribute.isDynamic()) {
			Iterable<?> items = attribute.isMultiple() ? (Iterable<?>) value : Collections.singletonList(value);
			for (Object item : items) {
				if (item != null) {
					// accumulate turns a second value under the same name into an array. One item
					// named Http gives "Http": {...}, and two give "Http": [{...},{...}], which
					// readDynamic reads back through asArray.
					owner.accumulate(XmlObjectSerializer.getDynamicName(attribute, item).getLocalName(),
							writeObject(item, info, settings));
				}
			}
		} else if (attribute.isMultiple()) {
			// Null items are skipped, and the result is always an array even with one item.
			JSONArray array = new JSONArray();
			for (Object item : (Iterable<?>) value) {
				if (item != null) {
					array.put(writeObject(item, info, settings));
				}
			}
			owner.put(info.getLocalName(), array);
		} else {
			owner.put(info.getLocalName(), writeObject(value, info, settings));
		}
	}

	@Override
	public void writeTextContent(TextContentAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		// Text content is always written as text, never in its origin type.
		JsonWriteObject.getObject(writer).put(CONTENT, simpleValue(false, info, value, settings));
	}

	@Override
	public void writeDictionary(DictionaryAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		JSONObject json = new JSONObject();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
			// Entries with a null key or value are skipped, and keys are written with toString.
			// Numbers and booleans keep their type, matching the raw values that readDictionary
			// keeps for an Object-typed member.
			if (entry.getKey() != null && entry.getValue() != null) {
				json.put(entry.getKey().toString(), simpleValue(true, info, entry.getValue(), settings));
			}
		}
		JsonWriteObject.getObject(writer).put(info.getLocalName(), json);
	}

	@Override
	public void writeObjectDictionary(ObjectDictionaryAttribute attribute, Object writer, Object value,
			WriteSettings settings, ObjectPropertyInfo info, Object serializerData) {
		JSONObject json = new JSONObject();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				// Each non-null value becomes a nested object written with the member's model
				// name.
				json.put(entry.getKey().toString(), writeObject(entry.getValue(), info, settings));
			}
		}
		JsonWriteObject.getObject(writer).put(info.getLocalName(), json);
	}

	@Override
	public void write(Object writer, Object receiver, String modelName, WriteSettings settings, XName root) {
		// A top-level collection or array has no members, so it becomes the writer's array instead
		// of keys of the root object.
		if (receiver instanceof Collection || receiver.getClass().isArray()) {
			((JsonWriteObject) writer).setArray(writeArray(receiver, modelName, settings));
		} else {
			SerializerUtil.write(this, writer, receiver, modelName, settings);
		}
	}

	/** The items of an array or collection: null, simple values as such, objects as written alone. */
	private JSONArray writeArray(Object list, String modelName, WriteSettings settings) {
		JSONArray array = new JSONArray();
		if (list instanceof Collection) {
			for (Object item : (Collection<?>) list) {
				array.put(writeArrayItem(item, modelName, settings));
			}
		} else {
			// Arrays are walked through reflection, so primitive arrays work too: int[]{1,2}
			// becomes [1,2].
			for (int i = 0; i < Array.getLength(list); i++) {
				array.put(writeArrayItem(Array.get(list, i), modelName, settings));
			}
		}
		return array;
	}

	private Object writeArrayItem(Object item, String modelName, WriteSettings settings) {
		// The order of checks matters: null and DbNull become json null, and nested lists recurse
		// before the Number test. Then types with an internal converter become text with no
		// property info, and anything else is written as an object by its members.
		if (item == null || item == DbNull.value) {
			return JSONObject.NULL;
		} else if (item instanceof Collection || item.getClass().isArray()) {
			return writeArray(item, modelName, settings);
		} else if (item instanceof Number || item instanceof Boolean) {
			return item;
		} else if (TypeDescriptor.getInternalTypeConverter(item.getClass()) != null) {
			return SerializerUtil.toString(null, item, settings);
		}
		JSONObject json = new JSONObject();
		SerializerUtil.write(this, new JsonWriteObject(json), item, modelName, settings);
		return json;
	}
}
