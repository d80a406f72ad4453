/*
 * Reflection helpers for user entities. reflectParse copies one data row into an entity as
 * directed by the MapField fields of a mapping object, and the create methods instantiate a class
 * by name, optionally passing a tenant id to a constructor that takes one String. Field lookup
 * walks up through superclasses on both the mapping side and the entity side. When filling an
 * entity, access failures become DataNewException. When creating, a throwing constructor becomes
 * DataNewException, and any other reflective failure returns null.
 */
package com.valrerio.workflow.util;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.data.DataColumn;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.workflow.userconfig.MapField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户实体的反射工具：按类名创建对象，按映射配置把数据行填入实体。
 */
public final class ObjectUtil {
	private ObjectUtil() {
	}

	/**
	 * 按映射配置填充实体：映射类中每个{@link MapField}字段的值（按其内容类型取自数据行的列、静态值或空）写入实体中同名的字段。
	 * 列名不分大小写；数据库空值写为null（布尔字段为false）。
	 * @param obj 实体
	 * @param map 实体映射（UserMap、OrganizationMap、RoleMap）
	 * @param table 数据表
	 * @param row 数据行
	 * @return 填充后的实体
	 */
	public static <T> T reflectParse(T obj, Object map, DataTable table, DataRow row) {
		// Keys are upper-cased column names; for example, column "UserName" is stored as
		// "USERNAME". If two columns differ only in case, the later one overwrites the earlier.
		Map<String, Object> values = new HashMap<String, Object>();
		for (DataColumn column : table.getColumns()) {
			values.put(column.getColumnName().toUpperCase(), row.getItem(column));
		}
		try {
			// Walks from the mapping's own class up to, but not including, Object, so MapField
			// fields inherited from a base mapping class are applied too.
			for (Class<?> type = map.getClass(); type != Object.class; type = type.getSuperclass()) {
				for (Field mapField : type.getDeclaredFields()) {
					if (!MapField.class.isAssignableFrom(mapField.getType())) {
						continue;
					}
					mapField.setAccessible(true);
					MapField field = (MapField) mapField.get(map);
					Field target = findField(obj.getClass(), mapField.getName());
					// A null MapField, or an entity without a field of the same name, is skipped
					// silently rather than failing.
					if (field == null || target == null) {
						continue;
					}
					Object value = field.getValue(values);
					// Both database null and Java null become false for a primitive boolean
					// target; any other target receives null.
					if (value == DbNull.value || value == null) {
						value = target.getType() == boolean.class ? Boolean.FALSE : null;
					} else if (target.getType() == String.class) {
						// Any non-null value bound for a String field is converted with toString,
						// so a number 12 becomes "12"; values for other types are set as they are.
						value = value.toString();
					}
					target.setAccessible(true);
					target.set(obj, value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new DataNewException(e.getMessage(), e, null);
		}
		return obj;
	}

	private static Field findField(Class<?> type, String name) {
		// Stops at Object, or at null for types that have no superclass. The declaration nearest
		// the entity's own class wins.
		for (; type != null && type != Object.class; type = type.getSuperclass()) {
			try {
				return type.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// 在父类中继续查找
			}
		}
		return null;
	}

	/**
	 * 用无参构造函数创建对象。
	 * @return 类名为空或类不存在、不可创建时返回null
	 */
	public static Object createObject(String className) {
		return create(className, null);
	}

	/**
	 * 创建对象：有以租户Id为参数的构造函数时用它，否则用无参构造函数。
	 * @return 类名为空或类不存在、不可创建时返回null
	 */
	public static Object createObjectWithTenantId(String className, String tenantId) {
		return create(className, tenantId);
	}

	private static Object create(String className, String tenantId) {
		// A null or blank class name gives null before any class lookup.
		if (className == null || className.trim().length() == 0) {
			return null;
		}
		try {
			Class<?> type = Class.forName(className.trim());
			// With a tenant id, a public constructor taking one String is tried first. If there is
			// none, creation falls back to the public no-argument constructor, and the tenant id
			// is dropped.
			if (tenantId != null) {
				try {
					Constructor<?> constructor = type.getConstructor(String.class);
					return constructor.newInstance(tenantId);
				} catch (NoSuchMethodException e) {
					// 没有租户构造函数，使用无参构造函数
				}
			}
			return type.getConstructor().newInstance();
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw new DataNewException(String.format("创建%s失败：%s", className, cause), cause, null);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
