package com.valrerio.core.sys;

import com.valrerio.core.xml.XName;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes objects in one format (xml, json, a data row, ...). The object's annotated
 * members are described by ObjectInfo; each member's attribute calls back the read or write
 * method of its kind. A reader or writer is the format's own object.
 */
public interface IObjectSerializer {
	/**
	 * Readers from createReader and createCustomReader are the reader argument of the read
	 * methods.
	 */
	Object createReader(String input, ReadSettings settings);

	Object createReader(InputStream stream, ReadSettings settings);

	/** A reader over an object of the format (such as a DataRow). */
	Object createCustomReader(Object customObject);

	/**
	 * Writers from createWriter and createCustomWriter are the writer argument of the write
	 * methods.
	 */
	Object createWriter(OutputStream stream, WriteSettings settings);

	/** A writer into an object of the format. */
	Object createCustomWriter(Object customObject);

	/** Moves the reader to the root element; false when there is none. */
	boolean readToRoot(Object reader, XName root);

	/**
	 * Each readX is the callback of the attribute of that kind: DictionaryAttribute.readObject
	 * passes its own arguments unchanged to readDictionary.
	 */
	void readAttribute(SimpleAttributeAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void readElement(SimpleElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void readTagElement(TagElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void readObjectElement(ObjectElementAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void readTextContent(TextContentAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void readDictionary(DictionaryAttribute attribute, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void readObjectDictionary(ObjectDictionaryAttribute attribute, Object reader, Object receiver,
			ReadSettings settings, ObjectPropertyInfo info, Object serializerData);

	/** Reads all members of the receiver. */
	void read(Object reader, Object receiver, String modelName, ReadSettings settings, XName root);

	/**
	 * Each writeX is likewise called from its attribute's writeObject, as DictionaryAttribute does
	 * with writeDictionary.
	 */
	void writeAttribute(SimpleAttributeAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void writeElement(SimpleElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void writeTagElement(TagElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void writeObjectElement(ObjectElementAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void writeTextContent(TextContentAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void writeDictionary(DictionaryAttribute attribute, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	void writeObjectDictionary(ObjectDictionaryAttribute attribute, Object writer, Object value,
			WriteSettings settings, ObjectPropertyInfo info, Object serializerData);

	/** Writes all members of the receiver. */
	void write(Object writer, Object receiver, String modelName, WriteSettings settings, XName root);
}
