package com.valrerio.bdo;

import java.util.HashMap;
import java.util.Map;

/**
 * Integrator management class, the counterpart of ProcessorManager: integrators are plug-ins
 * named by class, each instantiated once and cached.
 */
public class IntegratorManager {
	private static IntegratorManager instance = null;

	private Map integratorMap = new HashMap();

	private IntegratorManager() {
	}

	public static synchronized IntegratorManager getInstance() {
		if (instance == null)
			instance = new IntegratorManager();
		return instance;
	}

	/**
	 * @param integratorClass integrator class name
	 * @return the integrator, or null if it cannot be created
	 */
	public synchronized Integrator getIntegrator(String integratorClass) {
		if (integratorClass == null)
			return null;
		Integrator integrator = (Integrator) integratorMap.get(integratorClass);
		if (integrator == null) {
			try {
				// Any failure returns null and caches nothing, so a later call tries again. This
				// includes a missing class, no public no-arg constructor, or a class that is not
				// an Integrator.
				integrator = (Integrator) Class.forName(integratorClass).newInstance();
				integratorMap.put(integratorClass, integrator);
			} catch (Exception ex) {
				return null;
			}
		}
		return integrator;
	}
}
