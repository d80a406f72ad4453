/*
 * Objects that write themselves to and load themselves from dom4j elements.
 */
package com.valrerio.toolkit.io;

import org.dom4j.Element;

/**
 * 文件描述：实现自身的 XML 序列化输出。
 */
public interface IXMLSeriable {
	public Element toElement();

	public void fromElement(Element element);
}
