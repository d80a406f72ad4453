package com.valrerio.knowledge.object;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JsonHierarchicalStreamDriver;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 
 * 核心概念类
 * 
 */
public abstract class StandardObject implements java.io.Serializable {
	/**
	 * 
	 * 基于java反射的对象比较
	 * 
	 * @param rhs
	 * @return
	 */
	public int compareTo(Object rhs) {
		return CompareToBuilder.reflectionCompare(this, rhs);
	}

	/**
	 * 
	 * 对象相等
	 * 
	 * @param rhs
	 * @return
	 */
	public boolean equals(Object rhs) {
		return EqualsBuilder.reflectionEquals(this, rhs);
	}

	/**
	 * 
	 * 基于实例属性和方法，返回对象的HashCode标识 这个值主要用于集合和数组中，作为对象的唯一标识
	 */
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	/**
	 * 
	 * 输出对象的简单输出
	 */
	public String toString() {
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.SHORT_PREFIX_STYLE);
	}

	public byte[] serialize() {
		return SerializationUtils.serialize(this);
	}

	public Object deserialize(byte[] objectData) {
		return SerializationUtils.deserialize(objectData);
	}

	public Object fromXML(String xmlStr) {
		// Fills this instance in place from the XML rather than creating a new one.
		return getXStream().fromXML(xmlStr, this);
	}

	public String toXML() {
		return getXStream().toXML(this);
	}

	public String toJson() {
		// Writes JSON with the NO_REFERENCES mode set in getJsonXStream, so shared objects are
		// written out again each time they occur.
		return getJsonXStream().toXML(this);
	}

	public Object fromElement(Element rootEl) {
		return fromXML(rootEl.asXML());
	}

	public Element toElement() {
		Document document = null;
		try {
			// If parsing fails, document stays null and the next line throws NullPointerException.
			document = DocumentHelper.parseText(this.toXML());
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return document.getRootElement();
	}

	protected XStream getXStream() {
		XStream xstream = new XStream(new DomDriver());
		// Security is limited to com.valrerio types and subtypes of this class before anything is
		// read.
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "com.valrerio.**" });
		xstream.allowTypeHierarchy(this.getClass());
		configXStream(xstream, this.getClass());
		return xstream;
	}

	protected XStream getJsonXStream() {
		// Security is not set up here; this stream is used only for writing.
		XStream xstream = new XStream(new JsonHierarchicalStreamDriver());
		xstream.setMode(xstream.NO_REFERENCES);
		configXStream(xstream, this.getClass());
		return xstream;
	}

	/**
	 * Aliases each class by its short name and writes non-final fields of non-com.valrerio types as
	 * XML attributes. For example, com.valrerio.knowledge.object.Role becomes "Role".
	 */
	private static void configXStream(XStream xstream, Class cls) {
		configXStream(xstream, cls, new HashSet());
	}

	private static void configXStream(XStream xstream, Class cls, Set visited) {
		if (cls.isArray())
			cls = cls.getComponentType();
		if (!visited.add(cls))
			return;
		String ClassName = cls.getName();
		if (cls.getPackage() != null)
			ClassName = ClassName.replaceAll(cls.getPackage().getName() + ".",
					"");
		xstream.alias(ClassName, cls);

		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			Class fieldType = field.getType();
			if (fieldType.isArray())
				fieldType = fieldType.getComponentType();
			String fieldTypeName = fieldType.getName();
			if (!Modifier.isFinal(field.getModifiers())
					&& field.getType() != Class.class) {
				if (!fieldTypeName.startsWith("com.valrerio."))// 简单类型，
				{
					xstream.useAttributeFor(cls, field.getName());
				} else// 复杂类型
				{
					// Recursion uses the declared type, not the array component type, so for
					// arrays of com.valrerio types the array branch at the top of this method
					// applies.
					configXStream(xstream, field.getType(), visited);

				}
			}
		}
	}

}
