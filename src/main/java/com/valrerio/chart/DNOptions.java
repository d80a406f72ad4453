/*
 * Converts between a nested XML options element and a map of maps. read walks the child elements:
 * those marked with attribute type 1 become nested maps, and the rest become leaf values typed by
 * their valueType attribute. write turns such a map back into elements and marks nested maps with
 * type 1. str2Arr splits list-like text into Object arrays, and str2Arr_ splits it into arrays of
 * arrays. The class has no fields, so one instance can serve any number of calls.
 */
package com.valrerio.chart;

import com.valrerio.chart.util.ChartUtil;
import com.valrerio.common.color.ColorUtil;
import com.valrerio.common.io.XmlUtil;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 高级设置
 */
public class DNOptions implements Serializable {

	/**
	 * Returns null for null input; otherwise returns a fresh HashMap filled by recursionRead, so
	 * an element with no children gives an empty map.
	 */
	public Map<String, Object> read(Object in) {
		if (in == null) {
			return null;
		}
		Map<String, Object> obj = new HashMap<String, Object>();
		recursionRead(in, obj);
		return obj;

	}

	/**
	 * in must be a dom4j Element. Each child becomes one entry keyed by its element name; siblings
	 * with the same name share a key, and the later put replaces the earlier entry.
	 */
	public void recursionRead(Object in, Map<String, Object> parent) {
		if (in == null) {
			return;
		}
		Element ele = (Element) in;
		List<Element> elements = ele.elements();
		for (int i = 0; i < elements.size(); i++) {
			Element element = elements.get(i);
			String key = element.getName();
			// Attribute type 1 marks a group: its map goes into parent first and the recursion
			// then fills it in place.
			if (XmlUtil.intAttr(element, "type") == 1) {
				Map<String, Object> son = new HashMap<String, Object>();
				parent.put(key, son);
				recursionRead(element, son);
			} else {
				Object value = null;
				// Codes 2 and 9 read integers, 3 floats, 7 booleans, 15 and 16 arrays, 12 and 13
				// colors, 14 font sizes, and anything else text that becomes a number when
				// ChartUtil.isNum accepts it; every value is looked up by name on the parent ele,
				// not on element.
				int valueType = XmlUtil.intAttr(element, "valueType");

				if (valueType == 2 || valueType == 9) {
					value = XmlUtil.intSubEleText(ele, key);
				} else if (valueType == 3) {
					value = XmlUtil.floatSubEleText(ele, key);
				} else if (valueType == 7) {
					value = XmlUtil.booleanSubEleText(ele, key);
				} else if (valueType == 15) {
					value = XmlUtil.stringSubEleText(ele, key);
					Object[] valueArr = str2Arr(value.toString());
					// str2Arr returns null for text without a comma, e.g. "5", so a single value
					// stays the string.
					if (valueArr != null && valueArr.length > 0) {
						value = valueArr;
					}
				} else if (valueType == 16) {
					value = XmlUtil.stringSubEleText(ele, key);
					// E.g. "[[1,2],[3,4]]" becomes two inner arrays; text without a comma stays a
					// string.
					Object[] valueArr = str2Arr_(value.toString());
					if (valueArr != null && valueArr.length > 0) {
						value = valueArr;
					}
				} else if (valueType == 13 || valueType == 12) {
					int color = XmlUtil.intSubEleText(ele, key);
					if (valueType == 13) {
						// Under code 13, both 0 and 0x1000000 give the fully transparent
						// rgba(0,0,0,0); every other code 13 value and every code 12 value goes
						// through ColorUtil.color2String.
						if (0x1000000 == color) {
							color = 0;
						}
						if (color != 0) {
							value = ColorUtil.color2String(color);
						} else {
							value = "rgba(0,0,0,0)";
						}
							
					} else{
						value = ColorUtil.color2String(color);
					}
					
				} else if (valueType == 14) {
					value = ChartUtil.transformFontSize(XmlUtil.intSubEleText(ele, key));
				} else {
					value = XmlUtil.stringSubEleText(ele, key);
					if (ChartUtil.isNum(value.toString())) {
						value = ChartUtil.valueNumber(value.toString());
					}
				}
				parent.put(key, value);

			}
		}
	}

	/**
	 * Wraps the map under a new Options root, the element name Axis.read looks for.
	 */
	public Element write(Map<String, Object> options) {
		Element ele = DocumentHelper.createElement("Options");
		write(options, ele);
		return ele;
	}

	/**
	 * Each entry becomes a child named by its key, so keys must be valid XML element names; nested
	 * maps get type 1 so recursionRead rebuilds them as maps, while leaves get no valueType
	 * attribute.
	 */
	@SuppressWarnings("unchecked")
	public void write(Map<String, Object> obj, Element ele) {
		Iterator<?> iter = obj.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iter.next();
			String key = entry.getKey();
			Element child = ele.addElement(key);
			Object value = entry.getValue();
			if (value instanceof Map) {
				child.addAttribute("type", "1");
				write((Map<String, Object>) value, child);

			} else if (value instanceof Object[]) {
				// Array leaves from read are written as bracketed, comma-separated text.
				child.addText(Arrays.deepToString((Object[]) value));
			} else {
				// Other leaf values, such as numbers and booleans from read, are written as text.
				child.addText(value == null ? null : value.toString());
			}
		}

	}

	/**
	 * 字符串转换为数组
	 */
	public Object[] str2Arr(String value) {
		Object[] result = null;
		
		// Only text with a comma is split: "[1,2,a]" loses its brackets, splits into "1", "2",
		// "a", and ChartUtil.valueNumber converts the numeric parts, giving {number, number, "a"};
		// otherwise null is returned.
		if (value.split(",").length > 1) {
			if (value.startsWith("[") && value.endsWith("]")) {
				value = value.substring(1, value.length() - 1);
			}
			String[] values = value.split(",");
			
			result = new Object[value.split(",").length];
			for (int i = 0; i < values.length; i++) {
				if (ChartUtil.isNum(values[i])) {
					result[i] = ChartUtil.valueNumber(values[i]);
				} else {
					result[i] = values[i];
				}

			}
			return result;
		}
		return result;
	}

	/**
	 * After the outer brackets are removed, the non-greedy pattern matches each innermost [...]
	 * group, so "[[1,2],[3,4]]" yields "[1,2]" and "[3,4]", each parsed by str2Arr; returns null
	 * when the text has no comma.
	 */
	public Object[] str2Arr_(String value) {
		Object[] result = null;
		if (value.split(",").length > 1) {
			if (value.startsWith("[") && value.endsWith("]")) {
				value = value.substring(1, value.length() - 1);
			}
			Pattern pat = Pattern.compile("\\[.+?\\]");
			Matcher mat = pat.matcher(value);
			int i = 0;
			// This first pass only counts matches to size the array.
			while (mat.find()) {
				i++;
			}

			result = new Object[i];
			i = 0;
			// A fresh matcher restarts from the beginning, since the first one has already
			// consumed every match.
			mat = pat.matcher(value);
			while (mat.find()) {

				// A group without a comma, such as "[5]", is stored as null because str2Arr
				// returns null for it.
				result[i] = str2Arr(mat.group());
				i++;
			}
			return result;
		}
		return result;
	}

	/**
	 * Round trip demo: name carries type 1, so name2 is read into a nested map and written back
	 * under name with type 1, while text stays a leaf.
	 */
	public static void main(String[] args) {
		DNOptions option = new DNOptions();
		SAXReader reader = new SAXReader();
		Document doc = null;
		try {

			doc = reader.read(new StringReader("<Options><name type='1'><name2>name2</name2></name><text>text1</text></Options>"));
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		Map<String, Object> obj = option.read(doc.getRootElement());
		Element ele = option.write(obj);
		System.out.println(ele.asXML());

	}
}
