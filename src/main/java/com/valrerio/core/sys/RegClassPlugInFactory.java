package com.valrerio.core.sys;

/**
 * The plug-in factory of classes by name: a registered name is a class's full name, and each
 * createInstance makes a new object of that class (by its no-argument constructor). Every
 * PlugInFactoryManager holds it from the start.
 */
public class RegClassPlugInFactory extends BasePlugInFactory {
	public static final String NAME = "__dn_plugin_reg_class_plugin_factory";
	public static final String DESCRIPTION = "按类名创建对象的插件工厂";

	public RegClassPlugInFactory() {
		super(NAME, DESCRIPTION);
	}

	@Override
	public Object createInstance(String regName) {
		DataNewDebug.assertArgumentNullOrEmpty(regName, "regName", this);
		try {
			// The name is trimmed. newInstance2 also allows non-public constructors, and each call
			// makes a new object.
			return ObjectUtil.newInstance2(Class.forName(regName.trim()));
		} catch (ClassNotFoundException e) {
			// An unknown class is reported as a plug-in not registered in this factory.
			throw new DataNewException(String.format("插件工厂%s中没有注册名为%s的插件", NAME, regName), e, this);
		}
	}
}
