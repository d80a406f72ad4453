/*
 * Handles every call on a dynamic proxy that implements a platform's service interfaces. It routes
 * each call to the InterfaceInfo built, with the platform service, for the method's declaring
 * interface.
 */
package com.valrerio.im.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.im.IPlatformService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;

public class OpenServiceProxy implements InvocationHandler {
	private HashMap<Class<?>, InterfaceInfo> intfs = new HashMap<Class<?>, InterfaceInfo>();

	public OpenServiceProxy(IPlatformService service, HashMap<String, Class<?>> map) {
		for (Class<?> clazz : map.values()) {
			InterfaceInfo info = new InterfaceInfo(clazz, service);
			intfs.put(clazz, info);
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Proxy also sends equals, hashCode and toString here. These are answered from the proxy's
		// own identity, so they never reach an InterfaceInfo.
		if (method.getDeclaringClass() == Object.class) {
			String name = method.getName();
			if ("equals".equals(name)) return proxy == args[0];
			if ("hashCode".equals(name)) return System.identityHashCode(proxy);
			return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
		}
		// The lookup is by declaring interface. A method inherited from a parent interface that is
		// not in the map therefore finds no entry.
		InterfaceInfo info = intfs.get(method.getDeclaringClass());
		DataNewDebug.assertNotNull(info,
				String.format("%s没有附着ApiService，无法找到其注册信息", method.getDeclaringClass()), method);
		return info.execute(method, args);
	}
}
