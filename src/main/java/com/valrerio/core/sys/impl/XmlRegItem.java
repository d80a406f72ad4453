package com.valrerio.core.sys.impl;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.IXmlPlugInItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * An item of an xml plug-in file; the plug-in is the class of its base class, built with the
 * constructor that takes the item (once when the class has @AlwaysCache).
 */
public class XmlRegItem extends BaseRegItem {
	private final IXmlPlugInItem item;
	private final Class<?> type;
	private final String fileName;
	/**
	 * The field is volatile so a cached instance is seen fully by other threads. Two threads may
	 * still both build one before it is cached.
	 */
	private volatile Object instance;

	public XmlRegItem(IXmlPlugInItem item, Class<?> type, BasePlugInAttribute attribute, String fileName) {
		super(item.getRegName(), attribute, null);
		this.item = item;
		this.type = type;
		this.fileName = fileName;
	}

	public final IXmlPlugInItem getItem() {
		return item;
	}

	/** The file (or other source) the item was read from. */
	public final String getFileName() {
		return fileName;
	}

	@Override
	public final Class<?> getType() {
		return type;
	}

	@Override
	public Object createInstance() {
		Object result = instance;
		if (result != null) {
			return result;
		}
		result = create();
		// Only @AlwaysCache types are cached; any other type gets a new instance on every call.
		if (type.isAnnotationPresent(AlwaysCache.class)) {
			instance = result;
		}
		return result;
	}

	private Object create() {
		for (Constructor<?> constructor : type.getDeclaredConstructors()) {
			Class<?>[] params = constructor.getParameterTypes();
			// The first declared constructor whose single parameter accepts the item is used, and
			// getDeclaredConstructors gives no fixed order.
			if (params.length == 1 && params[0].isInstance(item)) {
				try {
					constructor.setAccessible(true);
					return constructor.newInstance(item);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					// Runtime exceptions from the constructor are rethrown unchanged, while
					// checked ones are wrapped.
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					throw new DataNewException(String.format("创建插件%s失败", getRegName()), cause, this);
				} catch (ReflectiveOperationException e) {
					throw new DataNewException(String.format("创建插件%s失败", getRegName()), e, this);
				}
			}
		}
		throw new DataNewException(String.format("类%s没有以%s为参数的构造函数", type.getName(), item.getClass().getName()), this);
	}
}
