/*
 * Gathers one plug-in factory's summary and a flat list of PlugInInfo entries for everything it
 * registers. Code plug-ins are always enumerated. Instance and XML plug-ins are added only when
 * the factory is also a BaseInstancePlugInFactory or a BaseXmlPlugInFactory. All three enumerators
 * append to the same list, so entries appear as code, then instance, then XML.
 */
package com.valrerio.creater.data.trace;

import com.valrerio.core.sys.BaseInstancePlugInFactory;
import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.BasePlugInFactory;
import com.valrerio.core.sys.BaseXmlPlugInFactory;
import com.valrerio.core.sys.IXmlPlugInItem;
import com.valrerio.core.sys.annotation.ObjectElement;

import java.util.ArrayList;
import java.util.List;

/**
 * <summary> 代码型插件工厂描述信息。 </summary>
 **/
public class PlugInFactoryData {
	@ObjectElement(localName = "factoryInfo")
	private PlugInFactoryInfo factoryInfo;

	@ObjectElement(localName = "plugIns", isMultiple = true, objectType = PlugInInfo.class, collectionType = ArrayList.class, useConstructor = true)
	private List<PlugInInfo> plugIns;

	public PlugInFactoryData(BasePlugInFactory factory) {
		final ArrayList<PlugInInfo> list = new ArrayList<PlugInInfo>();
		factoryInfo = new PlugInFactoryInfo(factory);
		factory.enumableCodePlugIn(new BasePlugInFactory.ICodeEnumerator() {

			@Override
			public void action(String regName, Class<?> type, BasePlugInAttribute attr) {
				PlugInInfo info = new PlugInInfo(regName, type, attr);
				list.add(info);
			}
		});

		// The two instanceof checks are independent, so a factory of both kinds contributes both
		// groups.
		BaseInstancePlugInFactory instance = factory instanceof BaseInstancePlugInFactory
				? (BaseInstancePlugInFactory) factory : null;
		if (instance != null) {
			instance.enumableInstancePlugIn(new BaseInstancePlugInFactory.IInstanceEnumerator() {

				@Override
				public void action(String name, Object value, BasePlugInAttribute attr) {
					// value.getClass() is called unguarded, so a null instance reported here
					// throws NullPointerException.
					PlugInInfo info = new PlugInInfo(name, value.getClass(), attr);
					list.add(info);
				}
			});
		}
		BaseXmlPlugInFactory xmlPlug = factory instanceof BaseXmlPlugInFactory
				? (BaseXmlPlugInFactory) factory : null;
		if (xmlPlug != null) {
			xmlPlug.enumableXmlPlugIn(new BaseXmlPlugInFactory.IXmlPlugInEnumerator() {

				@Override
				public void action(IXmlPlugInItem xmlItem, Class<?> objectType, BasePlugInAttribute attr) {
					// XML entries take their registration name and base class from xmlItem, and
					// are given an empty file name.
					PlugInInfo info = new PlugInInfo(xmlItem, "", objectType, attr);
					list.add(info);
				}
			});
		}
		plugIns = list;
	}

	/**
	 * <summary> 工厂描述信息。 </summary>
	 **/
	public final PlugInFactoryInfo getFactoryInfo() {
		return factoryInfo;
	}

	/**
	 * <summary> 工厂下所有插件。 </summary>
	 **/
	public final List<PlugInInfo> getPlugIns() {
		return plugIns;
	}
}
