package com.valrerio.util;

import com.valrerio.bdo.DataSourceDef;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Helpers shared by the server: option parameters (DNParameter) by name, knowledge query
 * conditions, error logs and id/name comparison.
 */
public class CommonFunc {

	/**
	 * The first match wins. Null entries and parameters without a name are skipped.
	 */
	private static DNParameter findParam(DNParameter[] params, String key) {
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] != null && params[i].getName() != null && params[i].getName().equalsIgnoreCase(key)) {
				return params[i];
			}
		}
		return null;
	}

	/**
	 * The value of the parameter named key (ignoring case), or def when there is none.
	 */
	public static String getStringValueFromParams(DNParameter[] params, String key, String def) {
		DNParameter param = findParam(params, key);
		return param == null || param.getValue() == null ? def : param.getValue();
	}

	/**
	 * As getStringValueFromParams; a value that is no number gives def.
	 */
	public static int getIntValueFromParams(DNParameter[] params, String key, int def) {
		// The value is trimmed before parsing, so " 12 " gives 12.
		String value = getStringValueFromParams(params, key, null);
		try {
			return value == null ? def : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * "true" (any case) and "1" are true, any other value false; no parameter gives def.
	 */
	public static boolean getBooleanValueFromParams(DNParameter[] params, String key, boolean def) {
		String value = getStringValueFromParams(params, key, null);
		// A blank value also gives def, not false.
		if (value == null || value.trim().length() == 0) {
			return def;
		}
		return value.trim().equalsIgnoreCase("true") || value.trim().equals("1");
	}

	/**
	 * Puts default values in place of the {name} placeholders that no parameter has filled (see
	 * DataSourceDef.dealParam).
	 */
	public static String dealParam(String sql) {
		return DataSourceDef.dealParam(sql);
	}

	public static Object getMapValue(Map map, String key) {
		return map == null ? null : map.get(key);
	}

	/**
	 * The error and its stack, one line each, as the log part of an error reply.
	 */
	public static String[] getLogFromError(Throwable ex) {
		// A null error gives an empty array. Entry 0 is ex.toString(), followed by one "\tat "
		// line per frame, so a stack of 5 frames gives 6 lines.
		if (ex == null) {
			return new String[0];
		}
		StackTraceElement[] trace = ex.getStackTrace();
		String[] log = new String[trace.length + 1];
		log[0] = ex.toString();
		for (int i = 0; i < trace.length; i++) {
			log[i + 1] = "\tat " + trace[i];
		}
		return log;
	}

	/**
	 * Ids compare exactly. A null id never matches, not even another null.
	 */
	public static boolean isIdEqual(String id, String other) {
		return id != null && id.equals(other);
	}

	public static boolean isIdEqual(String id, String[] others) {
		for (int i = 0; others != null && i < others.length; i++) {
			if (isIdEqual(id, others[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Object names compare ignoring case.
	 */
	public static boolean isNameEqual(String name, String other) {
		// A null name never matches.
		return name != null && name.equalsIgnoreCase(other);
	}

	public static boolean isNameEqual(String name, String[] others) {
		for (int i = 0; others != null && i < others.length; i++) {
			if (isNameEqual(name, others[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The conditions that a select, update or delete request names: its id or id list, its name
	 * or name list, its condition(s), then the extra conditions.
	 */
	public static Condition[] getConditions(SelectDNObjectsRequest request, Condition[] extra) {
		List list = new ArrayList();
		// Each filter found is added on its own, so a request with both an id and an id list
		// yields two id conditions.
		if (StringUtils.isNotEmpty(request.getId())) {
			list.add(new Condition("id", request.getId()));
		}
		if (request.getIdList() != null && request.getIdList().length > 0) {
			list.add(new Condition("id", request.getIdList()));
		}
		if (StringUtils.isNotEmpty(request.getName())) {
			list.add(new Condition("name", request.getName()));
		}
		if (request.getNameList() != null && request.getNameList().length > 0) {
			list.add(new Condition("name", request.getNameList()));
		}
		if (request.getCondition() != null) {
			list.add(request.getCondition());
		}
		for (int i = 0; request.getConditionList() != null && i < request.getConditionList().length; i++) {
			if (request.getConditionList()[i] != null) {
				list.add(request.getConditionList()[i]);
			}
		}
		for (int i = 0; extra != null && i < extra.length; i++) {
			if (extra[i] != null) {
				list.add(extra[i]);
			}
		}
		return (Condition[]) list.toArray(new Condition[0]);
	}

	/**
	 * The match value of the condition on this property (ignoring case), "" when there is none.
	 */
	public static String getConditionValue(Condition[] conditions, String propertyName) {
		// propertyName must not be null. Only the first condition on the property counts.
		for (int i = 0; conditions != null && i < conditions.length; i++) {
			if (conditions[i] != null && propertyName.equalsIgnoreCase(conditions[i].getPropertyName())) {
				return conditions[i].getMatch() == null ? "" : conditions[i].getMatch();
			}
		}
		return "";
	}

	/**
	 * The conditions without those on this property (ignoring case).
	 */
	public static Condition[] removeConditions(Condition[] conditions, String propertyName) {
		// Null input gives null, not an empty array. Null entries are kept.
		if (conditions == null) {
			return null;
		}
		List list = new ArrayList();
		for (int i = 0; i < conditions.length; i++) {
			if (conditions[i] == null || !propertyName.equalsIgnoreCase(conditions[i].getPropertyName())) {
				list.add(conditions[i]);
			}
		}
		return (Condition[]) list.toArray(new Condition[0]);
	}
}
