/*
 * Maps object properties to and from the columns of a DataRow, serving as reader and writer for
 * the shared SerializerUtil routines. The DataRow itself is both the reader and the writer object;
 * stream and string readers or writers are not supported. read walks the row's table columns and
 * has SerializerUtil read each matching property, which calls back into the readXxx methods. Those
 * fetch column text through getValue. write lets SerializerUtil call the writeXxx methods, which
 * store text through setValue. Multiple elements, tag elements and dictionaries throw
 * UnsupportedOperationException.
 */
package com.valrerio.creater.data.serializer;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DataNewConst;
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
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.core.sys.annotation.ObjectSerializer;
import com.valrerio.core.sys.impl.ObjectInfo;
import com.valrerio.core.sys.impl.SerializerUtil;
import com.valrerio.core.xml.XName;
import com.valrerio.creater.data.DataColumn;
import com.valrerio.creater.data.DataColumnCollection;
import com.valrerio.creater.data.DataRow;
import com.google.common.base.Strings;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * DataRow格式转换器。
 */
@InstancePlugIn
@AlwaysCache
@ObjectSerializer(author = "DEVB", createDate = "2016-11-22", description = "DataRow格式转换器")
public class DataRowObjectSerializer implements IObjectSerializer {

	/** 唯一实例对象 */
	public static final IObjectSerializer Instance = new DataRowObjectSerializer();

	/**
	 * Private so that the shared Instance is the only object.
	 */
	private DataRowObjectSerializer() {
	}

	public Object createReader(String input, ReadSettings settings) {
		throw new UnsupportedOperationException();
	}

	public Object createReader(InputStream stream, ReadSettings settings) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object createCustomReader(Object customObject) {
		// The checked DataRow itself becomes the reader passed to the read methods below.
		return SerializerUtil.checkCustomObject(customObject, DataRow.class);
	}

	public Object createWriter(OutputStream stream, WriteSettings settings) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object createCustomWriter(Object customObject) {
		return SerializerUtil.checkCustomObject(customObject, DataRow.class);
	}

	/**
	 * A row has no root element to locate, so reading can always start.
	 */
	public boolean readToRoot(Object reader, XName root) {
		return true;
	}

	public void readAttribute(SimpleAttributeAttribute attribute, Object reader, Object receiver,
			ReadSettings settings, ObjectPropertyInfo info, Object serializerData) {
		// Each simple property is read from the column named by the property's local name.
		SerializerUtil.setObjectValue(receiver, settings, info, getValue(reader, info.getLocalName()));
	}

	public void readElement(SimpleElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		if (attribute.isMultiple()) {
			throw new UnsupportedOperationException();
		} else {
			String value = getValue(reader, info.getLocalName());
			Object objValue = SerializerUtil.getPropertyObject(receiver, settings, info, value);
			SerializerUtil.addElementValue(attribute, receiver, info, objValue);
		}
	}

	public void readTagElement(TagElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		throw new UnsupportedOperationException();
	}

	public void readObjectElement(ObjectElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		if (attribute.isMultiple()) {
			throw new UnsupportedOperationException();
		}
		// A nested object is stored as XML text in a single column. A null or empty column sets
		// the property to null instead of creating an object.
		String xml = getValue(reader, info.getLocalName());
		if (Strings.isNullOrEmpty(xml)) {
			SerializerUtil.addElementValue(attribute, receiver, info, null);
		} else {
			Class<?> objectType = info.getObjectType();
			Object subObject = attribute.isUseConstructor() ? ObjectUtil.newInstance2(objectType) : ObjectUtil
					.newInstance(objectType);
			ObjectUtil.readXml(subObject, xml, settings, DataNewConst.ROOT_NODE_NONS);
			SerializerUtil.addElementValue(attribute, receiver, info, subObject);
			// The parent link is set after the sub-object has been read and attached.
			SerializerUtil.setParent(receiver, subObject);
		}
	}

	public void readTextContent(TextContentAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		// Text content always comes from the fixed column "Content"; writeTextContent writes the
		// same column.
		SerializerUtil.setObjectValue(receiver, settings, info, getValue(reader, "Content"));
	}

	public void readDictionary(DictionaryAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		throw new UnsupportedOperationException();
	}

	public void readObjectDictionary(ObjectDictionaryAttribute attribute, Object reader, Object receiver,
			ReadSettings settings, ObjectPropertyInfo info, Object serializerData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void read(Object reader, Object receiver, String modelName, ReadSettings settings, XName root) {
		DataRow row = (DataRow) reader;
		ObjectInfo info = ObjectInfo.create(receiver, modelName);
		// A context object stays pushed on the global object context while its properties are read
		// and is popped only after the read callback.
		if (info.isContext()) {
			GlobalVariable.getObjectContext().push(receiver);
		}
		DataColumnCollection cols = row.getTable().getColumns();
		// Reading is driven by the row's columns, so this loop never visits a property with no
		// matching column.
		for (DataColumn column : cols) {
			String columnName = column.getColumnName();
			SerializerUtil.readProperty(this, reader, receiver, settings, info, columnName, modelName);
		}
		SerializerUtil.readObjectCallBack(receiver);
		if (info.isContext()) {
			GlobalVariable.getObjectContext().pop();
		}
	}

	public void writeAttribute(SimpleAttributeAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		setValue(writer, info.getLocalName(), value, info, settings);
	}

	public void writeElement(SimpleElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		if (attribute.isMultiple()) {
			throw new UnsupportedOperationException();
		} else {
			setValue(writer, info.getLocalName(), value, info, settings);
		}
	}

	public void writeTagElement(TagElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		throw new UnsupportedOperationException();
	}

	public void writeObjectElement(ObjectElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		// Mirrors readObjectElement: the nested object is written as XML text and kept in one
		// column named by the property.
		String xml = ObjectUtil.writeXml(value, settings, DataNewConst.ROOT_NODE_NONS);
		setValue(writer, info.getLocalName(), xml, info, settings);
	}

	public void writeTextContent(TextContentAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		setValue(writer, "Content", value, info, settings);
	}

	public void writeDictionary(DictionaryAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		throw new UnsupportedOperationException();
	}

	public void writeObjectDictionary(ObjectDictionaryAttribute attribute, Object writer, Object value,
			WriteSettings settings, ObjectPropertyInfo info, Object serializerData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void write(Object writer, Object receiver, String modelName, WriteSettings settings, XName root) {
		SerializerUtil.write(this, writer, receiver, modelName, settings);
	}

	/**
	 * A DbNull column yields null. Any exception thrown by getItem or toString also yields null
	 * rather than failing the read.
	 */
	private static String getValue(Object reader, String fieldName) {
		DataRow row = (DataRow) reader;
		try {
			Object value = row.getItem(fieldName);
			return value == DbNull.value ? null : value.toString();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * The value is converted to text by SerializerUtil.toString before storing. Any exception from
	 * the conversion or setItem is caught and ignored, leaving that column unchanged.
	 */
	private static void setValue(Object writer, String fieldName, Object value, ObjectPropertyInfo info,
			WriteSettings settings) {
		DataRow row = (DataRow) writer;
		try {
			row.setItem(fieldName, SerializerUtil.toString(info, value, settings));
		} catch (Exception ex) {
		}
	}
}
