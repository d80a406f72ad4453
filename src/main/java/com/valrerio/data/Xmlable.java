package com.valrerio.data;

import java.io.Serializable;

import org.dom4j.Element;

/**<p>Xmlable是一个基于xml的连载行为接口, 一个能连载为Xml文档的类必须是实现该接口，
 * <p> 从一个Element中导入到该对象的属性, 暨执行从Element中对象反连载
 */
public interface Xmlable extends Serializable {
	/**
	 * 反连载
	 * @param node 节点
	 */
	public void fromXml(Element node);

	/**
	 * 连载
	 * @return 生成xml节点
	 */
	public Element toXml();
}
