package com.valrerio.data;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**xml操作帮助类
 */
public class XmlHelper {
	public XmlHelper(){
	}
	
	/**从xml文本字节数组中读取xml文档
	 * @param bytes xml文本字节数组
	 * @return 解析后Document对象
	 */
	public static Document read(byte[] bytes){
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
		return read(inputStream);
	}
	
	/**从输入流中读取xml文档
	 * @param inputStream 输入流
	 * @return 解析后Document对象
	 */
	public static Document read(InputStream inputStream){
		// External entities and external DTD loading are turned off before any parse; a feature
		// the parser rejects is only logged and parsing still goes on.
		SAXReader reader = new SAXReader();
		// 禁止解析外部实体
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Document xmlDoc = null;
		try{
			// A parse failure returns null instead of throwing, so callers must check for null.
			xmlDoc = reader.read(inputStream);
			return xmlDoc;
		} catch (DocumentException e){
			e.printStackTrace();
			return null;
		} finally {
			try{
				// The stream is always closed here, including the stream the caller passed in.
				inputStream.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 读取节点指定属性值的整数
	 * @param attrName 属性域名
	 * @param node 节点
	 * @param defaultValue 默认值，属性转整数失败时返回此值
	 * @return 返回整数
	 */
	public static int intAttrValue(String attrName, Element node, int defaultValue){
		// A missing attribute makes parseInt fail, so the default is returned and a stack trace is
		// printed.
		try{
			String attributeValue = node.attributeValue(attrName);
			return Integer.parseInt(attributeValue);
		} catch (Exception e){
			e.printStackTrace();
			return defaultValue;
		}	
	}
	
	/**
	 * 读取节点指定元素值的整数
	 * @param elementName 元素域名
	 * @param node 节点
	 * @param defaultValue 默认值 ，元素转整数失败时返回此值
	 * @return 返回整数
	 */
	public static int intElementValue(String elementName, Element node, int defaultValue){
		try{
			Element ele = node.element(elementName);
			if(ele == null){
				return defaultValue;
			}
			String text = ele.getText();
			return Integer.parseInt(text);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	/**读取指定属性的值
	 * @param attrName 属性域名
	 * @param node 节点
	 * @param defaultValue 默认值，属性读取失败时使用此值
	 * @return 返回字符串值
	 */
	public static String attrValue(String attrName, Element node, String defaultValue){
		// A missing attribute returns null, not the default; the default is used only when reading
		// throws.
		try{
			return node.attributeValue(attrName);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	/**读取指定元素的值
	 * @param elementName 元素域名
	 * @param node 节点
	 * @param defaultValue 默认值，元素读取失败时使用此值
	 * @return 返回字符串值
	 */
	public static String elementValue(String elementName, Element node, String defaultValue) {
		try {
			Element ele = node.element(elementName);
			if(ele == null) {
				return defaultValue;
			}
			return ele.getText();
		} catch(Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	/**读取节点指定属性值的布尔值
	 * @param attrName 属性域名
	 * @param node 节点
	 * @param defaultValue 默认值，属性转布尔值失败时返回此值
	 * @return 返回布尔值
	 */
	public static boolean booleanAttrValue(String  attrName, Element node, 
			boolean defaultValue) {
		try {
			String attributeValue = node.attributeValue(attrName);
			// Only integers are accepted: "0" is false, any other integer such as "-1" is true,
			// and text like "true" gives the default.
			int intValue = Integer.parseInt(attributeValue);
			if(intValue == 0) return false;
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	/**读取节点指定元素值的布尔值
	 * @param elementName 元素域名
	 * @param node 节点
	 * @param defaultValue 默认值， 元素转布尔值失败时返回此值
	 * @return 返回布尔值
	 */
	public static boolean booleanElementValue(String elementName, Element node, boolean defaultValue) {
		try {
			Element ele = node.element(elementName);
			if(ele == null) {
				return defaultValue;
			}
			String text = ele.getText();
			int intValue = Integer.parseInt(text);
			if(intValue == 0) return false;
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	/**解析xml字符串中的根节点
	 * @param xmlString xml字符串
	 * @return 根节点
	 */
	public static Element toElement(String xmlString){
		return toElement(xmlString, null);
	}
	
	/**解析xml字符串中的根节点
	 * @param xmlString xml字符串
	 * @param charSet 字符串编码
	 * @return 根节点
	 */
	public static Element toElement(String xmlString, String charSet){
		if(xmlString == null){
			return null;
		}
		try{
			byte[] bytes = null;
			if(charSet == null){
				// Without a charset the platform default encoding is used, which can differ from
				// the encoding declared in the XML.
				bytes = xmlString.getBytes();
			}else{
				bytes = xmlString.getBytes(charSet);
			}
			Document xml = read(bytes);
			return xml == null ? null : xml.getRootElement(); 
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**保存Document节点
	 * @param doc DOM节点
	 * @param filePath 文件路径
	 */
	public static void save(Document doc, String filePath) throws IOException {
		File file = new File(filePath);
		// The writer encodes in GB2312 to match the declaration;
		// writeTo closes it through the XMLWriter.
		Writer targetWriter = new OutputStreamWriter(new FileOutputStream(file), "GB2312");
		writeTo(doc, targetWriter);
	}
	
	/**输出Document节点到指定的输出流
	 * @param doc DOM结点
	 * @param targetWriter 目标输出流
	 */
	public static void writeTo(Document doc, Writer targetWriter) throws IOException {
		XMLWriter writer = null;
		OutputFormat format = new OutputFormat();
		format.setIndentSize(2);
		format.setNewlines(true);
		// This only sets the declared encoding; the characters are encoded by targetWriter.
		format.setEncoding("GB2312");
		try {
			writer = new XMLWriter(targetWriter, format);
			writer.write(doc);
		} finally {
			try {
				if(writer != null){
					// Closing the XMLWriter also closes targetWriter, so callers cannot write to
					// it afterwards.
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
	}
}
