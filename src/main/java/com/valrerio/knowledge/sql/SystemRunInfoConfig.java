/*
 * Reads a dom4j element's File children into SystemRunInfoFile objects kept in a list; writing
 * back is not supported, and write returns null.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.common.io.Dom4jXmlIo;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 类功能说明 知识库系统初始化文件配置类
 */
public class SystemRunInfoConfig implements Dom4jXmlIo {

	private List files = new ArrayList(); // SystemRunInfoFile

	public SystemRunInfoConfig() {
	}

	public Object read(Object in) {
		if (null == in) {
			return null;
		}
		// A non-null in must be a dom4j Element; any other object fails with ClassCastException.
		Element ele = (Element) in;
		
		List list = ele.elements("File");
		for (int i = 0; i < list.size(); i++) {
			Element subEle = (Element) list.get(i);
			SystemRunInfoFile file = new SystemRunInfoFile();
			file.read(subEle);
			// Entries are appended to the existing list, so two reads into one instance accumulate
			// both sets.
			files.add(file);
		}
		return this;
	}

	public Object write() {
		return null;
	}

	/**
	 * @return Returns the files.
	 */
	public List getFiles() {
		return files;
	}

	/**
	 * @param files
	 *            The files to set.
	 */
	public void setFiles(List files) {
		this.files = files;
	}
}
