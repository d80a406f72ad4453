/*
 * Reads XML into dom4j documents from a file path, a stream or a string, writes documents
 * pretty-printed in GBK, and pulls typed values from attributes and child element text. Reading by
 * path opens the file and hands it to the stream reader. The stream reader peeks at the prolog to
 * decide whether to force GBK decoding, turns off external entity and DTD loading, and closes the
 * stream in a finally block. Most failures are printed or swallowed and become null or a fallback
 * value instead of being thrown.
 */
package com.valrerio.common.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class XmlUtil {
	/**
	 * Returns null for a blank name, a file that does not exist, or a failure to open it;
	 * read(InputStream) closes the opened stream.
	 */
	public static Document read(String fileName){
		if(StringUtils.isNotBlank(fileName)){
			File file = new File(fileName);
			if(file.exists()){
				try {
					FileInputStream fis = new FileInputStream(file);
					return read(fis);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * 禁止解析外部实体
	 */
	private static void disableExternalEntities(SAXReader reader){
		// A feature the parser does not support throws here; the error is only printed, and the
		// reader keeps its default for that feature.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Peeks at up to 256 bytes with mark/reset so the parser still sees the whole stream. It
	 * decodes them as ISO-8859-1, one char per byte, and reports whether the text from the first
	 * "<?xml" up to the first "?>" contains "encoding". For example, <?xml version="1.0"?> gives
	 * false. An IO error gives false.
	 */
	private static boolean declaresEncoding(InputStream in){
		try {
			byte[] head = new byte[256];
			in.mark(head.length);
			int n = 0;
			int r;
			// read may return fewer bytes than asked for, so the loop keeps filling until 256
			// bytes are read or read returns 0 or -1 at the end of the stream.
			while(n < head.length && (r = in.read(head, n, head.length - n)) > 0){
				n += r;
			}
			in.reset();
			String prolog = new String(head, 0, n, "ISO-8859-1");
			int start = prolog.indexOf("<?xml");
			int end = prolog.indexOf("?>");
			return start >= 0 && end > start && prolog.substring(start, end).contains("encoding");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	public static Document read(InputStream inputStream){
		SAXReader reader = new SAXReader();
		// Mark/reset is needed for the prolog peek, so a stream without it is wrapped; the wrapper
		// is what gets read and closed afterwards.
		if(!inputStream.markSupported()){
			inputStream = new BufferedInputStream(inputStream);
		}
		// Without an encoding declaration the bytes are decoded as GBK; a declared encoding is
		// left to the parser.
		if(!declaresEncoding(inputStream)){
			reader.setEncoding("gbk");
		}
		disableExternalEntities(reader);
		Document xmlDoc = null;
		try {
			// A parse error is printed and leaves xmlDoc null, which is what gets returned.
			xmlDoc = reader.read(inputStream);
		} catch (DocumentException e) {
			e.printStackTrace();
		}finally{
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return xmlDoc;
	}
	public static void write(Document doc, String fileName) {
		try {
			// The file writer is closed by write(Document, Writer) when the XMLWriter closes.
			write(doc, new OutputStreamWriter(new FileOutputStream(fileName), "gbk"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static void write(Document doc,Writer targetWriter){
		XMLWriter writer = null;
		// The pretty-printed header declares GBK, so the target writer must also encode as GBK for
		// the bytes to match; write(Document, String) builds such a writer.
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("gbk");
		try {
			writer = new XMLWriter(targetWriter, format);
			writer.write(doc);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(writer!=null){
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static String stringAttr(Element ele,String attrName) {
		Attribute attr = ele.attribute(attrName);
		String returnMe = null;
		if (attr != null) {
			returnMe = attr.getStringValue();
		}
		return returnMe;
	}
	/**
	 * An absent attribute gives -1; a value that is not an integer makes Integer.parseInt throw
	 * NumberFormatException to the caller.
	 */
	public static int intAttr(Element ele,String attrName) {
		Attribute attr = ele.attribute(attrName);
		String returnMe = null;
		if (attr != null) {
			returnMe = attr.getStringValue();
			return Integer.parseInt(returnMe);
		}
		return -1;
	}
	/**
	 * An absent attribute gives false; otherwise BooleanUtils.toBoolean decides, which accepts
	 * values such as "true", "yes" or "on" in any case.
	 */
	public static boolean booleanAttr(Element ele,String attrName) {
		Attribute attr = ele.attribute(attrName);
		String returnMe = null;
		if (attr != null) {
			returnMe = attr.getStringValue();
			return BooleanUtils.toBoolean(returnMe);
		}
		return false;
	}
	
	/**
	 * dom4j returns null text when no such child exists; any exception is swallowed and also gives
	 * null.
	 */
	public static String stringSubEleText(Element parent, String eleName) {
		try {
			return parent.elementText(eleName);
		} catch (Exception e) {

		}
		return null;
	}
	
	public static String stringSubEleText(Element parent, String eleName, String defaultValue) {
		try {
			String returnMe = parent.elementText(eleName);
			if(returnMe != null){ 
				return returnMe;
			}
		} catch (Exception e) {

		}
		return defaultValue;
	}
	/**
	 * A missing child (null text), non-numeric text or a value out of int range makes parseInt
	 * throw, and -1 is returned; surrounding spaces also fail, since parseInt does not trim.
	 */
	public static int intSubEleText(Element parent, String eleName) {
		try {
			String returnMe = parent.elementText(eleName);
			return Integer.parseInt(returnMe);
		} catch (Exception e) {

		}
		return -1;
	}
	public static int intSubEleText(Element parent, String eleName, int defaultValue) {
		try {
			String returnMe = parent.elementText(eleName);
			return Integer.parseInt(returnMe);
		} catch (Exception e) {

		}
		return defaultValue;
	}
	/**
	 * Double.parseDouble(null) throws NullPointerException, which is caught here, so a missing
	 * child gives 0; unlike the int variants, leading and trailing spaces are accepted because
	 * parseDouble trims.
	 */
	public static double doubleSubEleText(Element parent, String eleName) {
		try {
			String returnMe = parent.elementText(eleName);
			return Double.parseDouble(returnMe);
		} catch (Exception e) {

		}
		return 0;
	}
	public static double doubleSubEleText(Element parent, String eleName , double defaultValue) {
		try {
			String returnMe = parent.elementText(eleName);
			return Double.parseDouble(returnMe);
		} catch (Exception e) {

		}
		return defaultValue;
	}
	public static float floatSubEleText(Element parent, String eleName) {
		try {
			String returnMe = parent.elementText(eleName);
			return Float.parseFloat(returnMe);
		} catch (Exception e) {

		}
		return 0;
	}
	public static float floatSubEleText(Element parent, String eleName , float defaultValue) {
		try {
			String returnMe = parent.elementText(eleName);
			return Float.parseFloat(returnMe);
		} catch (Exception e) {

		}
		return defaultValue;
	}
	/**
	 * 子标签文本为空时返回false，为"0"时返回false，其余返回true
	 */
	public static boolean booleanSubEleText(Element ele, String eleName) {
		return booleanSubEleText(ele, eleName, false);

	}
	/**
	 * 子标签文本为空时返回默认值，为"0"时返回false，其余返回true
	 */
	public static boolean booleanSubEleText(Element ele, String eleName, boolean defaultValue) {
		try {
			String returnMe = ele.elementText(eleName);
			// Blank text (null, empty or spaces) gives the default. Only the exact text "0" is
			// false: " 0" and "false" both give true.
			if(!StringUtils.isNotBlank(returnMe)){
				return defaultValue;
			}else{
				return !StringUtils.equals(returnMe, "0");
			}
		} catch (Exception e) {

		}
		return defaultValue;

	}
	/**
	 * Encodes the string as UTF-8 bytes, parses them with external entities off and returns the
	 * root element; any failure, including a null argument, gives null.
	 */
	public static  Element String2Element(String xml){
		SAXReader reader = new SAXReader(); 
		disableExternalEntities(reader);

		try {
			ByteArrayInputStream  in = new  ByteArrayInputStream (xml.getBytes("UTF-8"));
			return reader.read(in).getRootElement();
			
		} catch (Exception e) {
		}
		return null;
	}
}
