/*
 * Registers plug-in classes that carry @InstancePlugIn as one held object each, not as a class,
 * and lets callers walk those objects. register is the override the plug-in search calls. It hands
 * any other class to the base registration. For an annotated class it skips a name already held,
 * else resolves the object through getInstance and stores it with addInstance with no dependency.
 */
package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.core.sys.impl.BaseRegItem;
import com.valrerio.core.sys.impl.InstanceRegItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A factory whose {@literal @}InstancePlugIn classes are held as one instance each: the class's
 * public static field Instance when it has one, else a new object.
 */
public abstract class BaseInstancePlugInFactory extends BasePlugInFactory {
	protected BaseInstancePlugInFactory(String name, String description) {
		super(name, description);
	}

	public interface IInstanceEnumerator {
		void action(String regName, Object value, BasePlugInAttribute attribute);
	}

	@Override
	protected void register(Class<?> type, BasePlugInAttribute attribute) {
		if (!type.isAnnotationPresent(InstancePlugIn.class)) {
			super.register(type, attribute);
			return;
		}
		String regName = attribute.getRegName(type);
		// contains ignores expired items, and addInstance overwrites instead of refusing, so an
		// expired entry of the same name is replaced here.
		if (contains(regName)) {
			System.err.println(String.format("插件工厂%s中已有注册名%s，%s未注册", getName(), regName, type.getName()));
			return;
		}
		addInstance(regName, attribute, getInstance(type), null);
	}

	static Object getInstance(Class<?> type) {
		try {
			Field field = type.getField("Instance");
			// A public Instance field that is not static, or holds null or an object of another
			// type, falls through to creating a new object below.
			if (Modifier.isStatic(field.getModifiers())) {
				Object value = field.get(null);
				if (type.isInstance(value)) {
					return value;
				}
			}
		} catch (NoSuchFieldException e) {
			// no shared instance: a new one is made
		} catch (IllegalAccessException e) {
			throw new DataNewException(e.getMessage(), e, type);
		}
		return ObjectUtil.newInstance2(type);
	}

	public final void enumableInstancePlugIn(IInstanceEnumerator enumerator) {
		DataNewDebug.assertArgumentNull(enumerator, "enumerator", this);
		for (BaseRegItem item : getItems()) {
			if (item instanceof InstanceRegItem) {
				enumerator.action(item.getRegName(), ((InstanceRegItem) item).getInstance(), item.getAttribute());
			}
		}
	}
}
