/*
 * Describes one XML configuration factory. It holds the factory's summary in a PlugInFactoryInfo
 * and one XmlPlugInInfo for each code plug-in the factory enumerates.
 */
package com.valrerio.creater.data.trace;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.BasePlugInFactory;
import com.valrerio.core.sys.BaseXmlConfigFactory;
import com.valrerio.core.sys.annotation.ObjectElement;

import java.util.ArrayList;

/**
 * <summary> Xml 配置型插件工厂描述信息。 </summary>
 **/
public class ConfigFactoryData {
	@ObjectElement(localName = "factoryInfo")
	private PlugInFactoryInfo factoryInfo;

	@ObjectElement(useConstructor = true, isMultiple = true, objectType = XmlPlugInInfo.class, localName = "plugIns")
	private ArrayList<XmlPlugInInfo> plugIns;

	public ConfigFactoryData(BaseXmlConfigFactory factory) {
		factoryInfo = new PlugInFactoryInfo(factory);
		// The local list is captured by the anonymous enumerator, which appends entries in the
		// order the factory reports them.
		final ArrayList<XmlPlugInInfo> list = new ArrayList<>();
		factory.enumableCodePlugIn(new BasePlugInFactory.ICodeEnumerator() {

			@Override
			public void action(String regName, Class<?> type, BasePlugInAttribute attr) {
				// XmlPlugInInfo casts attr to BaseObjectElementAttribute, so every plug-in this
				// factory reports must carry that attribute type.
				XmlPlugInInfo info = new XmlPlugInInfo(regName, type, attr);
				list.add(info);
			}
		});
		plugIns = list;
	}

	/**
	 * <summary> 工厂描述信息。 </summary>
	 **/
	public final PlugInFactoryInfo getFactoryInfo() {
		return factoryInfo;
	}

	/**
	 * <summary> 工厂下所有Xml插件。 </summary>
	 **/
	public final ArrayList<XmlPlugInInfo> getPlugIns() {
		return plugIns;
	}

}
