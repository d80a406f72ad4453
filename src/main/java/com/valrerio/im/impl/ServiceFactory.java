/*
 * Builds one proxy for DingTalk and one for WeCorp, each implementing every interface registered
 * in that platform's plug-in code factory. The maps from registration name to interface, filled
 * while each proxy is built, are kept to check service names later. getDingTalkService and
 * getWeCorpService validate the name and return the shared proxy, cast to the caller's type.
 */
package com.valrerio.im.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.BasePlugInFactory;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.dingtalk.impl.DingTalkPlatformService;
import com.valrerio.im.IPlatformService;
import com.valrerio.wecrop.impl.WeCorpPlatformService;

import java.lang.reflect.Proxy;
import java.util.HashMap;

public final class ServiceFactory {
	private static ServiceFactory serviceFactory;
	private final HashMap<String, Class<?>> dingTalkMap = new HashMap<String, Class<?>>();
	private final HashMap<String, Class<?>> weCorpMap = new HashMap<String, Class<?>>();
	private Object dingTalkProxy;
	private Object weCorpProxy;

	private ServiceFactory() {
		dingTalkProxy = createProxyObject("__dn_DingTalkService", DingTalkPlatformService.Service, dingTalkMap);
		weCorpProxy = createProxyObject("__dn_WeCorpService", WeCorpPlatformService.Service, weCorpMap);
	}

	private Object createProxyObject(String factoryName, IPlatformService service, HashMap<String, Class<?>> map) {
		BasePlugInFactory factory = GlobalVariable.getInstance().getFactoryManager().getCodeFactory(factoryName);
		// This call fills map before OpenServiceProxy is constructed, so the handler sees every
		// registered interface.
		Class[] apiServices = getServices(factory, map);
		return Proxy.newProxyInstance(ServiceFactory.class.getClassLoader(), apiServices,
				new OpenServiceProxy(service, map));
	}

	private Class<?>[] getServices(BasePlugInFactory factory, HashMap<String, Class<?>> map) {
		factory.enumableCodePlugIn(new BasePlugInFactory.ICodeEnumerator() {

			@Override
			public void action(String regName, Class<?> type, BasePlugInAttribute attribute) {
				map.put(regName, type);
			}
		});
		// The array is sized to the map so toArray fills it in place; with no registrations the
		// proxy implements no interfaces.
		Class[] apiServices = new Class[map.size()];
		apiServices = map.values().toArray(apiServices);
		return apiServices;
	}

	private synchronized static void createInstance() {
		serviceFactory = new ServiceFactory();
	}

	public static ServiceFactory getInstance() {
		if (serviceFactory == null) {
			createInstance();
		}
		return serviceFactory;
	}

	@SuppressWarnings("unchecked")
	public <T> T getDingTalkService(String serviceName) {
		checkServiceName(serviceName, dingTalkMap);
		// The name is only checked here. The same proxy serves every interface, so a wrong T fails
		// with ClassCastException at the caller's assignment.
		return (T) dingTalkProxy;
	}

	@SuppressWarnings("unchecked")
	public <T> T getWeCorpService(String serviceName) {
		checkServiceName(serviceName, weCorpMap);
		return (T) weCorpProxy;
	}

	/**
	 * Requires the name to be non-empty and to be a registration name in the given platform's map.
	 */
	private void checkServiceName(String serviceName, HashMap<String, Class<?>> dingTalkMap) {
		DataNewDebug.assertArgumentNullOrEmpty(serviceName, "serviceName", this);
		DataNewDebug.assertCondition(dingTalkMap.containsKey(serviceName),
				String.format("%s不是系统已有的OpenService注册名，请检查", serviceName), this);
	}
}
