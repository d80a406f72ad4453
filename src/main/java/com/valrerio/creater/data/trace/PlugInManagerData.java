/*
 * Builds a system-wide overview from the global PlugInFactoryManager. It creates one
 * PlugInFactoryInfo for each code factory and each XML configuration factory, both captured when
 * this object is constructed. Factories added later are not reflected, because the lists hold
 * snapshots.
 */
package com.valrerio.creater.data.trace;

import com.valrerio.core.sys.BasePlugInFactory;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.core.sys.annotation.ObjectElement;

import java.util.ArrayList;
import java.util.List;

/**
 * <summary> 显示当前系统中所有的插件信息 </summary>
 **/
public class PlugInManagerData {

	@ObjectElement(namespaceType = NamespaceType.DataNew, localName = "codeFactories", objectType = PlugInFactoryInfo.class, collectionType = ArrayList.class, isMultiple = true)
	private List<PlugInFactoryInfo> codeFactories;

	@ObjectElement(namespaceType = NamespaceType.DataNew, objectType = PlugInFactoryInfo.class, localName = "xmlConfigs", collectionType = ArrayList.class, isMultiple = true)
	private List<PlugInFactoryInfo> xmlConfigs;

	public PlugInManagerData() {
		PlugInFactoryManager manager = GlobalVariable.getInstance().getFactoryManager();
		codeFactories = createList(manager.getCodeFactories());
		// XML configs are converted inline with the same per-item step createList performs, so
		// both lists keep the manager's iteration order.
		xmlConfigs = new ArrayList<>();
		for (BasePlugInFactory item : manager.getXmlConfigs()) {
			PlugInFactoryInfo info = new PlugInFactoryInfo(item);
			xmlConfigs.add(info);
		}
	}

	/**
	 * <summary> 所有的代码型插件工厂描述信息。 </summary>
	 **/
	public final List<PlugInFactoryInfo> getCodeFactories() {
		return codeFactories;
	}

	/**
	 * <summary> 所有的Xml配置型插件工厂。 </summary>
	 **/
	public final List<PlugInFactoryInfo> getXmlConfigs() {
		return xmlConfigs;
	}

	/**
	 * Wraps each factory in a new PlugInFactoryInfo; an empty iterable gives an empty list, not
	 * null.
	 */
	private List<PlugInFactoryInfo> createList(Iterable<BasePlugInFactory> list) {
		List<PlugInFactoryInfo> result = new ArrayList<PlugInFactoryInfo>();
		for (BasePlugInFactory item : list) {
			PlugInFactoryInfo info = new PlugInFactoryInfo(item);
			result.add(info);
		}
		return result;
	}

}
