/*
 * Builds the response bodies that HTTP handlers return, either as hand-assembled JSON strings or
 * as dom4j XML documents. The errorResult and successResult methods pick the format from a
 * resultType string: "json" in any letter case goes to the JSON builders, and every other value
 * goes to the XML builders. Each JSON body starts with a success flag. For errors it also carries
 * a msg, which falls back to a bundle message when the caller's text is blank. The class holds no
 * state apart from the shared resource bundle.
 */
package com.valrerio.dnserver.http.response;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.toolkit.string.JsonStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class DNHttpResponse {
	
	/**
	 * Bundle supplying the fallback error text under key DNSERVER_2040.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	/*
	{"success":false,"msg":"..."}
	 */
	public static String errorJson(String errorInfo){
		StringBuffer result = new StringBuffer(64);
		result.append("{");
		result.append("\"success\":false,");
		result.append("\"msg\":\"");
		// Blank or null text is replaced by the bundle message, so msg is never left empty; the
		// chosen text is escaped before it goes between the quotes.
		if(StringUtils.isNotBlank(errorInfo))
			result.append(JsonStringUtils.toJsonString(errorInfo));
		else
			result.append(JsonStringUtils.toJsonString(res.getString("DNSERVER_2040")));
		result.append("\"");
		result.append("}");
		return result.toString();
	}
	/*
	 {"success":false,"errorType":"...","msg":"..."}
	 */
	public static String errorJson(String errorInfo,String errorType){
		StringBuffer result = new StringBuffer(64);
		result.append("{");
		result.append("\"success\":false,");
		result.append("\"errorType\":\"");
		// A null errorType appends the word null inside the quotes, giving "errorType":"null".
		result.append(errorType == null ? null : JsonStringUtils.toJsonString(errorType));
		result.append("\",");
		result.append("\"msg\":\"");
		if(StringUtils.isNotBlank(errorInfo))
			result.append(JsonStringUtils.toJsonString(errorInfo));
		else
			result.append(JsonStringUtils.toJsonString(res.getString("DNSERVER_2040")));
		result.append("\"");
		result.append("}");
		return result.toString();
	}

	/**
	 * Unlike the JSON builders, the error text is added as given with no bundle fallback, in a
	 * Response/Success=false/Errors/Error structure.
	 */
	public static String errorXml(String errorInfo){
		org.dom4j.Document document = org.dom4j.DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");
		org.dom4j.Element responseElement = document.addElement("Response");
		Element successElement = responseElement.addElement("Success");
		successElement.addText("false");
		Element errorsElement = responseElement.addElement("Errors");
		Element errorElement = errorsElement.addElement("Error");
		errorElement.addText(errorInfo);
		return document.asXML();
	}
	
	
	/**
	 * resultType must be non-null; only a case-insensitive match of json yields JSON.
	 */
	public static String errorResult(String errorInfo,String resultType){
		if(resultType.equalsIgnoreCase("json")){
			return errorJson(errorInfo);
		}
		return errorXml(errorInfo);
	}
	/**
	 * The errorType only reaches the JSON output; the XML branch drops it.
	 */
	public static String errorResult(String errorInfo,String resultType,String errorType){
		if(resultType.equalsIgnoreCase("json")){
			return errorJson(errorInfo,errorType);
		}
		return errorXml(errorInfo);
	}
	public static String successResult(String info,String resultType){
		if(resultType.equalsIgnoreCase("json")){
			return successJson(info);
		}
		return successXml(info);
	}
	public static String successResult(String resultType){
		if(resultType.equalsIgnoreCase("json")){
			return successJson();
		}
		return successXml();
	}
	public static String successJson(String outObjName,Object outObj){
		if(null != outObj){
			// ArrayList values are turned into an array before serialising, so they come out as a
			// JSON array; other List types take the generic writeJson path.
			if(outObj instanceof ArrayList){
				return "{\"success\":true,"+"\""+jsonName(outObjName)+"\":"+ObjectUtil.writeJson(((ArrayList) outObj).toArray())+"}";
			}else{
				// Strings are escaped and quoted here rather than handed to writeJson.
				if(outObj instanceof String){
					return "{\"success\":true,"+"\""+jsonName(outObjName)+"\":"+"\""+JsonStringUtils.toJsonString(outObj.toString())+"\"}";
				}else{
					return "{\"success\":true,"+"\""+jsonName(outObjName)+"\":"+ObjectUtil.writeJson(outObj)+"}";
				}
			}
		}
		// A null outObj gives the bare success body with no named field.
		return "{\"success\":true}";
	}
	
	public static String successJson(){
		return "{\"success\":true}";
	}

	/**
	 * Escapes a field name for use inside quotes; null stays null and is then appended as the text
	 * null.
	 */
	private static String jsonName(String name){
		return name == null ? null : JsonStringUtils.toJsonString(name);
	}
	/**
	 * A null info gives {"success":true}; otherwise info is escaped into a msg field.
	 */
	public static String successJson(String info){
		if(null == info){
			return successJson();
		}
		return "{\"success\":true,\"msg\":\""+ JsonStringUtils.toJsonString(info) +"\"}";
	}
	
	/**
	 * Adds one field per map entry after the success flag, skipping blank keys and null values, so
	 * an empty map yields the bare success body. Example: {count=3, name="a"} becomes
	 * {"success":true,"count":3,"name":"a"}, with fields in the map's iteration order. Keys must
	 * be Strings because of the cast below.
	 */
	public static String successJson(Map<String,Object> outObjMap){
		if((null != outObjMap) && (!(null == outObjMap))){
			StringBuffer buff = new StringBuffer();
			buff.append("{\"success\":true");
			Set keySet = outObjMap.keySet();
			for(Iterator it = keySet.iterator(); it.hasNext();){
				String outObjName = (String)it.next();
				if(StringUtils.isNotBlank(outObjName)){
					Object outObj = outObjMap.get(outObjName);
					if(null != outObj){
						buff.append(",");
						buff.append("\"").append(JsonStringUtils.toJsonString(outObjName)).append("\":");
						if(outObj instanceof ArrayList){
							buff.append(ObjectUtil.writeJson(((ArrayList) outObj).toArray()));
						}else{
							if(outObj instanceof String){
								buff.append("\"").append(JsonStringUtils.toJsonString(outObj.toString())).append("\"");
							}else{
								// Integer, Double and Boolean values are written unquoted with
								// toString.
								if(outObj instanceof Integer){
									buff.append(outObj.toString());
								}else{
									if(outObj instanceof Double){
										buff.append(outObj.toString());
									}else{
										if(outObj instanceof Boolean){
											buff.append(outObj.toString());
										}else{
											buff.append(ObjectUtil.writeJson(outObj));
										}
									}
								}
							}
						}
					}
				}
			}
			buff.append("}");
			return buff.toString();
		}
		return "{\"success\":true}";
	}
	
	public static String successXml(String info){
		org.dom4j.Document document = org.dom4j.DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");
		org.dom4j.Element responseElement = document.addElement("Response");
		Element successElement = responseElement.addElement("Success");
		successElement.addText("true");
		// The Infos/Info pair is added only for non-blank info; otherwise the document matches
		// successXml().
		if(StringUtils.isNotBlank(info)){
			Element infosElement = responseElement.addElement("Infos");
			Element infoElement = infosElement.addElement("Info");
			infoElement.addText(info);
		}
		return document.asXML();
	}
	
	public static String successXml(){
		org.dom4j.Document document = org.dom4j.DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");
		org.dom4j.Element responseElement = document.addElement("Response");
		Element successElement = responseElement.addElement("Success");
		successElement.addText("true");
		return document.asXML();
	}
	
}
