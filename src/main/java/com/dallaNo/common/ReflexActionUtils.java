/*
 * Loads a map from action id to class name once, from an XML file on the classpath, through a
 * lazily created singleton, and then builds action objects from it for a servlet request.
 * getObject finds the class by id, while getObjectByClassName accepts a class name only if it
 * appears among the map's values. Both create the instance with its no-argument constructor and
 * pass it to doClassParams, which copies same-named request parameters into String, int/Integer
 * and boolean/Boolean fields through their setters and also stores each present parameter in the
 * model's data map.
 */
package com.dallaNo.common;

import com.valrerio.hrservlet.sys.config.SysConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 根据传输过来的参数动态构造Action
 *
 */
public class ReflexActionUtils {

	/**
	 * Holds id-to-class-name pairs, filled only by the constructor and shared by every caller.
	 */
	private static Map servlets = new HashMap();
	private static ReflexActionUtils reflexActionUtils = null;
	private static final String configPath = "userExtend_actions.xml";

	private ReflexActionUtils() {

		SAXReader reader = new SAXReader();
		// 配置文件解析不加载外部实体
		try {
			// Turns off the entity features before the config is read; if this fails, the error is
			// printed and reading goes ahead.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Tries the resource name as given and then with a leading slash; if both lookups
			// miss, read throws, the outer catch prints it and the map stays empty.
			URL path = this.getClass().getClassLoader().getResource(configPath);
			if (path == null) {
				path = this.getClass().getClassLoader().getResource("/" + configPath);
			}
			String filePath = "";
			try {
				filePath = URLDecoder.decode(path.getFile(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			Document document = reader.read(path);
			Element root = document.getRootElement();
			List list = root.elements("action");

			Iterator it = list.iterator();
			while (it.hasNext()) {
				Element ele = (Element) it.next();
				// Elements without an id are skipped, and a repeated id keeps the class of the
				// last element.
				if (ele.attributeValue("id") != null) {
					servlets.put(ele.attributeValue("id"), ele.attributeValue("class"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The holder is initialized on the first getInstance call, so the config is parsed once and
	 * only when first needed.
	 */
	private static class SingletonHolder {
		public static final ReflexActionUtils instance = new ReflexActionUtils();
	}

	public static ReflexActionUtils getInstance() {
		return SingletonHolder.instance;
	}

	public Object getObjectByClassName(String clsName, HttpServletRequest request)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		Class cls = null;
		// A name that is not a configured value, or a blank one, gives null without loading any
		// class.
		if (StringUtils.isNotBlank(clsName) && servlets.containsValue(clsName)) {
			cls = Class.forName(clsName);
		}
		if (null == cls) {
			return null;
		}

		Object model = cls.newInstance();

		doClassParams(cls, model, request);

		return model;
	}

	public Object getObject(String actionType, HttpServletRequest request)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		Class cls = null;

		// Lookup and class-loading errors are swallowed, so an unknown id and a missing class both
		// return null.
		try {
			if (StringUtils.isNoneBlank(actionType)) {
				Object clsConfig = servlets.get(actionType);
				if (null != clsConfig) {
					String clsName = clsConfig.toString();
					if (StringUtils.isNotBlank(clsName)) {
						cls = Class.forName(clsName);
					}

				}
			}
		} catch (Exception ex) {

		}
		if (null == cls) {
			return null;
		}
		Object model = cls.newInstance();

		doClassParams(cls, model, request);

		return model;
	}

	private void doClassParams(Class cls, Object model, HttpServletRequest request)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		if (null == cls) {
			return;
		}
		if (null == model) {
			return;
		}
		Class clsField = null;
		boolean isGet = false;
		// The isGet attribute chooses the decoding: "true" re-reads the bytes, anything else
		// URL-decodes.
		if (request.getAttribute("isGet") != null) {
			isGet = Boolean.parseBoolean(request.getAttribute("isGet").toString());
		}
		try {
			Field[] field = null;
			if (null == clsField) {
				field = cls.getDeclaredFields();
			} else {
				field = clsField.getDeclaredFields();
			}

			for (int i = 0; i < field.length; i++) {
				String fieldName = field[i].getName();
				// Builds the setter name, for example userName gives setUserName.
				String capitalizedName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
				// Primitives print as their bare name, such as "int", and classes as "class " plus
				// the full name; fields of other types get no setter call.
				String type = field[i].getGenericType().toString();
				try {
				if (type.equals("class java.lang.String") && request.getParameter(fieldName) != null) {
					String value = request.getParameter(fieldName);
					if (StringUtils.isNoneBlank(value)) {
						if (isGet) {
							try {
								value = new String(value.getBytes(SysConfig.CHARSET), "UTF-8");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							try {
								value = URLDecoder.decode(value, "UTF-8");
							} catch (Exception e) {
							}
						}
					} else {
						// A blank parameter sets the field to an empty string.
						value = "";
					}
					Method m = model.getClass().getMethod("set" + capitalizedName, field[i].getType());
					m.invoke(model, value);
				}
				if (("int".equals(type) || type.equals("class java.lang.Integer"))
						&& request.getParameter(fieldName) != null) {
					Method m = model.getClass().getMethod("set" + capitalizedName, field[i].getType());
					// A non-numeric value throws NumberFormatException, which is printed at the
					// catch below; the field stays unset and the loop goes on.
					m.invoke(model, Integer.parseInt(request.getParameter(fieldName).toString()));
				}
				if (("boolean".equals(type) || type.equals("class java.lang.Boolean"))
						&& request.getParameter(fieldName) != null) {
					Method m = model.getClass().getMethod("set" + capitalizedName, field[i].getType());
					m.invoke(model, Boolean.parseBoolean(request.getParameter(fieldName).toString()));
				}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// This runs for every field with a parameter, whatever its type. If the model is
				// not a BaseAction, the cast throws, and the outer catch silently ends the loop
				// for the remaining fields.
				if (request.getParameter(fieldName) != null) {
					String value = request.getParameter(fieldName);
					if (isGet) {
						try {
							value = new String(value.getBytes(SysConfig.CHARSET), "UTF-8");
						} catch (Exception ex) {
						}
					} else {
						try {
							value = URLDecoder.decode(value, "UTF-8");
						} catch (Exception e) {
						}
					}
					((BaseAction) model).getDataMode().put(fieldName, value);
				}

			}

		} catch (Exception e) {
		}
	}
}
