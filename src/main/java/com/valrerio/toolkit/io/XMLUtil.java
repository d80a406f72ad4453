/*
 * Loads an XML file into a JDOM document, and reads or writes typed attributes on both dom4j and
 * JDOM elements through paired overloads. Every getter returns the given default for a null
 * element or a missing attribute. Setters that take a default write nothing when the value equals
 * it, so reading back with the same default restores the value. Booleans are written as "-1" or
 * "0" and read back as any nonzero integer or, failing that, a boolean word.
 */
package com.valrerio.toolkit.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.tree.DefaultAttribute;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * 文件描述：xml file 操作工具类
 */
public class XMLUtil {
	/**
	 * Returns null for a blank name or a missing file. Parse errors are thrown, and the input
	 * stream is always closed.
	 */
	public static Document read(String fileName) throws Exception {
		if (StringUtils.isNotBlank(fileName)) {
			File file = new File(fileName);
			if(file.exists()){
				try {
					FileInputStream fis = new FileInputStream(file);
					try {
						// false turns DTD validation off.
						SAXBuilder reader = new SAXBuilder(false);
						// 不加载外部实体
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						return reader.build(fis);
					} finally {
						fis.close();
					}
				} catch (FileNotFoundException e) {
					// Reached if the file exists but cannot be opened, for example because it is a
					// directory; other I/O errors and parse errors propagate.
					e.printStackTrace();
					return null;
				}
			}else{
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 取Element某属性值，并给予默认值
	 */
	public static String getStringValue(Element aNode, String aAttribute, String aDefault) {
		if (aNode == null)
			return aDefault;

		Attribute attr = aNode.attribute(aAttribute);
		if (attr == null)
			return aDefault;
		else
			return attr.getValue();
	}
	public static String getStringValue(org.jdom.Element aNode, String aAttribute, String aDefault) {
		if (aNode == null)
			return aDefault;

		org.jdom.Attribute attr = aNode.getAttribute(aAttribute);
		if (attr == null)
			return aDefault;
		else
			return attr.getValue();
	}
	
	public static int getIntValue(Element aNode, String aAttribute, int aDefault) {
		if (aNode == null)
			return aDefault;

		Attribute attr = aNode.attribute(aAttribute);
		if (attr == null)
			return aDefault;
		try {
			// Non-numeric or out-of-range text falls back to the default.
			return Integer.parseInt(attr.getValue());
		} catch (Exception ex) {
			return aDefault;
		}
	}
	public static int getIntValue(org.jdom.Element aNode, String aAttribute, int aDefault) {
		if (aNode == null)
			return aDefault;

		org.jdom.Attribute attr = aNode.getAttribute(aAttribute);
		if (attr == null)
			return aDefault;
		try {
			return attr.getIntValue();
		} catch (Exception ex) {
			return aDefault;
		}
	}

	public static long getLongValue(Element aNode, String aAttribute, long aDefault) {
		if (aNode == null)
			return aDefault;

		Attribute attr = aNode.attribute(aAttribute);
		if (attr == null)
			return aDefault;
		// There is no try here: non-numeric text throws NumberFormatException instead of returning
		// the default, unlike the JDOM overload.
		return Long.parseLong(attr.getValue());
	}
	
	public static long getLongValue(org.jdom.Element aNode, String aAttribute, long aDefault) {
		if (aNode == null)
			return aDefault;

		org.jdom.Attribute attr = aNode.getAttribute(aAttribute);
		if (attr == null)
			return aDefault;
		try {
			return attr.getLongValue();
		} catch (Exception ex) {
			return aDefault;
		}
	}

	public static double getDoubleValue(Element aNode, String aAttribute, double aDefault) {
		if (aNode == null)
			return aDefault;

		Attribute attr = aNode.attribute(aAttribute);
		if (attr == null)
			return aDefault;
		// Non-numeric text throws NumberFormatException here, whereas the JDOM overload returns
		// the default.
		return Double.parseDouble(attr.getValue());
	}
	public static double getDoubleValue(org.jdom.Element aNode, String aAttribute, double aDefault) {
		if (aNode == null)
			return aDefault;

		org.jdom.Attribute attr = aNode.getAttribute(aAttribute);
		if (attr == null)
			return aDefault;
		try {
			return attr.getDoubleValue();
		} catch (Exception ex) {
			return aDefault;
		}
	}

	public static boolean getBooleanValue(Element aNode, String aAttribute, boolean aDefault) {
		if (aNode == null)
			return aDefault;

		Attribute attr = aNode.attribute(aAttribute);
		if (attr == null)
			return aDefault;
		try{
			// Numeric text is checked first: "-1" or "5" is true and "0" is false. Otherwise only
			// a case-insensitive "true" is true, so "yes" gives false and never the default.
			return Integer.parseInt(attr.getValue()) != 0;
		}catch(Exception ex){
			return Boolean.valueOf(attr.getValue()).booleanValue();
		}
	}
	public static boolean getBooleanValue(org.jdom.Element aNode, String aAttribute, boolean aDefault) {
		if (aNode == null)
			return aDefault;

		org.jdom.Attribute attr = aNode.getAttribute(aAttribute);
		if (attr == null)
			return aDefault;
		try {
			// Follows the same order as the dom4j overload, but text that is neither an integer
			// nor a JDOM boolean word gives the default.
			return attr.getIntValue() != 0;
		} catch (Exception ex) {
			try {
				return attr.getBooleanValue();
			} catch (Exception exx) {
				return aDefault;
			}
		}
	}

	public static void setStringValue(Element aNode, String aAttribute, String aValue, String aDefault) {
		if (aValue == null)
			return;
		// A value equal to the default is left out, keeping the written element minimal; null
		// writes nothing.
		if (!aValue.equals(aDefault)) {
			aNode.add(new DefaultAttribute(aAttribute, aValue));
		}
	}
	public static void setStringValue(Element aNode, String aAttribute, String aValue) {
		if ( aValue != null ) {
			aNode.add(new DefaultAttribute(aAttribute, aValue));
		}
	}
	public static void setStringValue(org.jdom.Element aNode, String aAttribute, String aValue, String aDefault) {
		if (aValue == null)
			return;
		if (!aValue.equals(aDefault)) {
			aNode.setAttribute(aAttribute, aValue);
		}
	}
	public static void setStringValue(org.jdom.Element aNode, String aAttribute, String aValue) {
		// Unlike the dom4j overload, null is written as an empty attribute rather than skipped, so
		// the attribute always exists afterwards.
		aNode.setAttribute(aAttribute, aValue==null?"":aValue);
	}

	public static void setIntValue(Element aNode, String aAttribute, long aValue, long aDefault) {
		if (aValue != aDefault) {
			// Stored as decimal text, which the int and long getters parse back; a value outside
			// int range reads back only through getLongValue.
			aNode.add(new DefaultAttribute(aAttribute, Long.toString(aValue)));
		}
	}
	public static void setIntValue(Element aNode, String aAttribute, long aValue) {
		aNode.add(new DefaultAttribute(aAttribute, Long.toString(aValue)));
	}
	
	public static void setIntValue(org.jdom.Element aNode, String aAttribute, long aValue, long aDefault) {
		if (aValue != aDefault) {
			aNode.setAttribute(aAttribute, Long.toString(aValue));
		}
	}
	public static void setIntValue(org.jdom.Element aNode, String aAttribute, long aValue) {
		// Goes through the two-argument setStringValue, so the attribute is always written.
		setStringValue(aNode, aAttribute, Long.toString(aValue));
	}
	
	public static void setDoubleValue(Element aNode, String aAttribute, double aValue, double aDefault) {
		if (aValue != aDefault) {
			aNode.add(new DefaultAttribute(aAttribute, Double.toString(aValue)));
		}
	}
	public static void setDoubleValue(org.jdom.Element aNode, String aAttribute, double aValue, double aDefault) {
		if (aValue != aDefault) {
			aNode.setAttribute(aAttribute, Double.toString(aValue));
		}
	}
	
	public static void setDoubleValue(org.jdom.Element aNode, String aAttribute, double aValue) {
		setStringValue(aNode, aAttribute, Double.toString(aValue));
	}

	public static void setBooleanValue(Element aNode, String aAttribute, boolean aValue, boolean aDefault) {
		if (aValue != aDefault) {
			// Writing -1 for true satisfies the nonzero test in getBooleanValue, as any nonzero
			// number would.
			aNode.add(new DefaultAttribute(aAttribute, aValue ? "-1" : "0"));
		}
	}
	public static void setBooleanValue(Element aNode, String aAttribute, boolean aValue) {
		aNode.add(new DefaultAttribute(aAttribute, aValue ? "-1" : "0"));
	}
	
	public static void setBooleanValue(org.jdom.Element aNode, String aAttribute, boolean aValue, boolean aDefault) {
		if (aValue != aDefault) {
			aNode.setAttribute(aAttribute, aValue ? "-1" : "0");
		}
	}
	public static void setBooleanValue(org.jdom.Element aNode, String aAttribute, boolean aValue) {
		setStringValue(aNode, aAttribute, aValue ? "-1" : "0");
	}

	// 转义 & " < > 四种字符
	public static String encodeXMLString( String xmlString ) {
		if(xmlString == null) return null;
		// & is replaced first; replacing it later would turn the & of each new entity into &amp;.
		// Example: a<b & c becomes a&lt;b &amp; c.
		return ((((xmlString.replaceAll("&", "&amp;")).replaceAll("\"", "&quot;")).replaceAll("<", "&lt;")).replaceAll(">", "&gt;"));
	}

	public static String createGUID(int len) {
		StringBuffer g = new StringBuffer();
		for (int i = 0; i < len; i++) {
			// floor(random*15) lies in 0 to 14, so each character is a hex digit from 0 to E and F
			// never appears. A len of zero or less gives an empty string.
			g.append(Long.toHexString(Math.round(Math.floor(Math.random() * 15))));
		}
		return g.toString().toUpperCase();
	}
}
