/*
 * Maps each CodeTable element of a code data file onto a CodeDataConfig in codeDataList through
 * its ObjectElement annotation.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;

import java.util.ArrayList;

/**
 * 代码数据的Xml文件(*CodeData.xml)：其中每个CodeTable元素是一个直接列出各项的代码表
 */
public class CodeDataXml {
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "CodeTable", objectType = CodeDataConfig.class)
	private ArrayList<CodeDataConfig> codeDataList;

	public CodeDataXml() {
	}
}
