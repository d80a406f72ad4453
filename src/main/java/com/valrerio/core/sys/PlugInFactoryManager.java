package com.valrerio.core.sys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registered plug-in factories by name: code factories and xml configuration factories. The
 * core's own RegClassPlugInFactory is there from the start.
 */
public final class PlugInFactoryManager {
	/**
	 * LinkedHashMap keeps registration order for getCodeFactories and getXmlConfigs.
	 */
	private final Map<String, BasePlugInFactory> codeFactories = new LinkedHashMap<String, BasePlugInFactory>();
	private final Map<String, BaseXmlConfigFactory> xmlConfigs = new LinkedHashMap<String, BaseXmlConfigFactory>();

	public PlugInFactoryManager() {
		add(new RegClassPlugInFactory());
	}

	/** Registers a factory; a factory already registered under the name stays. */
	public synchronized boolean add(BasePlugInFactory factory) {
		DataNewDebug.assertArgumentNull(factory, "factory", this);
		// Names are unique across both kinds. A name held by either refuses the new factory, and
		// false tells the caller.
		if (getFactory(factory.getName()) != null) {
			return false;
		}
		// An xml configuration factory goes only into xmlConfigs, so getCodeFactory does not find
		// it.
		if (factory instanceof BaseXmlConfigFactory) {
			xmlConfigs.put(factory.getName(), (BaseXmlConfigFactory) factory);
		} else {
			codeFactories.put(factory.getName(), factory);
		}
		return true;
	}

	/** A factory of either kind, or null. */
	public synchronized BasePlugInFactory getFactory(String name) {
		BasePlugInFactory factory = codeFactories.get(name);
		return factory != null ? factory : xmlConfigs.get(name);
	}

	/** The code factory of that name, or null. */
	public synchronized BasePlugInFactory getCodeFactory(String name) {
		return codeFactories.get(name);
	}

	/** The xml configuration factory of that name, or null. */
	public synchronized BaseXmlConfigFactory getConfigFactory(String name) {
		return xmlConfigs.get(name);
	}

	public synchronized List<BasePlugInFactory> getCodeFactories() {
		// Copies, so a caller can iterate while factories are being added.
		return new ArrayList<BasePlugInFactory>(codeFactories.values());
	}

	public synchronized List<BaseXmlConfigFactory> getXmlConfigs() {
		return new ArrayList<BaseXmlConfigFactory>(xmlConfigs.values());
	}

	/** Creates the plug-in of that name in the named factory of the current GlobalVariable. */
	@SuppressWarnings("unchecked")
	public static <T> T createInstance(String factoryName, String regName) {
		// Uses the manager of the current GlobalVariable and finds a factory of either kind.
		GlobalVariable global = GlobalVariable.getInstance();
		DataNewDebug.assertNotNull(global, "GlobalVariable尚未初始化", null);
		BasePlugInFactory factory = global.getFactoryManager().getFactory(factoryName);
		DataNewDebug.assertNotNull(factory, String.format("没有注册名为%s的插件工厂", factoryName), null);
		return (T) factory.createInstance(regName);
	}
}
