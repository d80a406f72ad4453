package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.core.xml.XName;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

/**
 * One annotated member of a class: its attribute, its xml or json name, the type of its value
 * (of each item when multiple), its converter, and access to its value.
 */
public class ObjectPropertyInfo {
	private final Field field;
	private final BaseObjectAttribute<?> attribute;
	private final String modelName;
	private final Class<?> propertyType;
	private Class<?> objectType;
	private String localName;
	private XName qName;
	private Method getter;
	private Method setter;
	private ITypeConverter converter;
	private boolean converterResolved;

	/** A member described by an annotation on a field. */
	public ObjectPropertyInfo(Field field, BaseObjectAttribute<?> attribute, String modelName) {
		this.field = field;
		this.attribute = attribute;
		this.modelName = modelName;
		this.propertyType = field.getType();
		// Lets private fields be read and set when there is no getter or setter to use.
		field.setAccessible(true);
		// Accessors are looked up only for AccessMode.Method. One that is not found stays null,
		// and getValue or setValue then use the field.
		if (attribute.getAccess() == AccessMode.Method) {
			getter = findMethod(field.getDeclaringClass(), field.getType(), "get", "is");
			setter = findMethod(field.getDeclaringClass(), null, "set");
		}
		// Resolved before the converter below, which is created for this type.
		objectType = resolveObjectType(attribute, field.getType(), field.getGenericType());
		if (attribute instanceof NamedAttribute) {
			setName(((NamedAttribute<?>) attribute).getName(field.getName()));
		}
		// An explicit @TypeConverter wins. converterResolved stops getConverter from replacing it
		// with the type's own converter, even if createConverter gave null.
		TypeConverter typeConverter = field.getAnnotation(TypeConverter.class);
		if (typeConverter != null) {
			converter = TypeDescriptor.createConverter(typeConverter, objectType);
			converterResolved = true;
		}
	}

	/** A member not declared by a field (see CustomPropertyInfo). */
	protected ObjectPropertyInfo(Class<?> objectType, BaseObjectAttribute<?> attribute) {
		// Without a field the member name is the local name. The declared type is derived from the
		// attribute: Collection when multiple, Map for either dictionary, else the object type.
		this.field = null;
		this.attribute = attribute;
		this.modelName = null;
		this.objectType = objectType;
		this.propertyType = attribute.isMultiple() ? Collection.class
				: attribute instanceof DictionaryAttribute || attribute instanceof ObjectDictionaryAttribute ? Map.class
						: objectType;
	}

	private Method findMethod(Class<?> type, Class<?> returnType, String... prefixes) {
		// Only the first letter is raised: field "count" looks for getCount, isCount or setCount.
		// The nearest class that declares a match wins.
		String name = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			for (Method method : current.getDeclaredMethods()) {
				for (String prefix : prefixes) {
					// A null return type means a setter lookup (one parameter); otherwise it is a
					// getter (none). Return types are not compared.
					if (method.getName().equals(prefix + name)
							&& (returnType == null ? method.getParameterTypes().length == 1
									: method.getParameterTypes().length == 0)) {
						method.setAccessible(true);
						return method;
					}
				}
			}
		}
		return null;
	}

	/**
	 * An explicit type other than Object wins. For collections and dictionaries the last type
	 * argument is the item, so Map<String, Integer> gives Integer and List<List<String>> gives
	 * List. An array gives its component type. Otherwise a Dictionary falls back to Object and
	 * anything else to String.
	 */
	private static Class<?> resolveObjectType(BaseObjectAttribute<?> attribute, Class<?> type, Type genericType) {
		Class<?> given = attribute.getObjectType();
		if (given != null && given != Object.class) {
			return given;
		}
		if (attribute.isMultiple() || attribute instanceof DictionaryAttribute
				|| attribute instanceof ObjectDictionaryAttribute) {
			if (genericType instanceof ParameterizedType) {
				Type[] args = ((ParameterizedType) genericType).getActualTypeArguments();
				Type item = args[args.length - 1];
				if (item instanceof Class) {
					return (Class<?>) item;
				}
				if (item instanceof ParameterizedType) {
					return (Class<?>) ((ParameterizedType) item).getRawType();
				}
			}
			if (type.isArray()) {
				return type.getComponentType();
			}
			return attribute instanceof DictionaryAttribute ? Object.class : String.class;
		}
		return type;
	}

	public final BaseObjectAttribute<?> getAttribute() {
		return attribute;
	}

	public final String getModelName() {
		return modelName;
	}

	/** The xml element or attribute name, the json key. */
	public final String getLocalName() {
		return localName;
	}

	/** The xml name with its namespace. */
	public final XName getQName() {
		return qName;
	}

	/** Sets the name, in the namespace of the member's namespace type. */
	public final void setName(String name) {
		localName = name;
		if (name == null) {
			qName = null;
			return;
		}
		// Only NamespaceType.DataNew puts the name in DATANEW_URI; every other name has the empty
		// namespace.
		boolean dataNew = attribute instanceof NamedAttribute
				&& ((NamedAttribute<?>) attribute).getNamespaceType() == NamespaceType.DataNew;
		qName = XName.get(name, dataNew ? NamespaceType.DATANEW_URI : "");
	}

	/** The member's declared name (field name), or the local name. */
	public String getMemberName() {
		return field != null ? field.getName() : localName;
	}

	/** The type of the value; of each item for a collection or a map. */
	public final Class<?> getObjectType() {
		return objectType;
	}

	/** The declared type of the member. */
	public final Class<?> getPropertyType() {
		return propertyType;
	}

	/** The converter between text and the value (of each item), or null for an object. */
	public final ITypeConverter getConverter() {
		// Looked up once. A null converter also counts as resolved, so a type without one is not
		// looked up again.
		if (!converterResolved) {
			converter = TypeDescriptor.getInternalTypeConverter(objectType);
			converterResolved = true;
		}
		return converter;
	}

	public Object getValue(Object receiver) {
		try {
			// The getter's own exception is wrapped, not the reflection wrapper around it.
			return getter != null ? getter.invoke(receiver) : field.get(receiver);
		} catch (InvocationTargetException e) {
			throw new DataNewException(String.format("读取%s失败", getMemberName()), e.getCause(), receiver);
		} catch (IllegalAccessException e) {
			throw new DataNewException(String.format("读取%s失败", getMemberName()), e, receiver);
		}
	}

	/** Sets the value; null is not set into a member of a primitive type. */
	public void setValue(Object receiver, Object value) {
		// Skipping keeps the member's current value instead of failing in field.set.
		if (value == null && propertyType.isPrimitive()) {
			return;
		}
		try {
			if (setter != null) {
				setter.invoke(receiver, value);
			} else {
				field.set(receiver, value);
			}
		} catch (InvocationTargetException e) {
			throw new DataNewException(String.format("设置%s失败", getMemberName()), e.getCause(), receiver);
		} catch (IllegalAccessException e) {
			throw new DataNewException(String.format("设置%s失败", getMemberName()), e, receiver);
		} catch (IllegalArgumentException e) {
			// Thrown when the value's type does not fit the setter's parameter or the field.
			throw new DataNewException(String.format("%s的值%s类型不符", getMemberName(), value), e, receiver);
		}
	}

	@Override
	public String toString() {
		return getMemberName();
	}
}
