/*
 * Holds one File entry of a run-info configuration together with its nested File entries, forming
 * a tree that read builds from a dom4j element.
 */
package com.valrerio.knowledge.sql;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * systemRunInfo.config 中的一个 File 元素：属性 name、alias、type（文件类型名），子元素 File 为其下级。
 */
public class SystemRunInfoFile {

	private String name;

	private String alias;

	private String type;

	private List files = new ArrayList(); // SystemRunInfoFile

	/**
	 * Copies the name, alias and type attributes, then creates and reads one child object per
	 * direct File child element, recursing down the tree. Null input returns null and sets
	 * nothing.
	 */
	public Object read(Object in) {
		if (null == in) {
			return null;
		}
		Element ele = (Element) in;
		name = ele.attributeValue("name");
		alias = ele.attributeValue("alias");
		type = ele.attributeValue("type");
		List list = ele.elements("File");
		for (int i = 0; i < list.size(); i++) {
			SystemRunInfoFile file = new SystemRunInfoFile();
			file.read(list.get(i));
			files.add(file);
		}
		return this;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getType() {
		return type;
	}

	public List getFiles() {
		return files;
	}
}
