package com.valrerio.bdo;

import java.util.HashMap;
import java.util.Map;

/**
 * Result Processor Management Class
 * <p>This class manages processors that are implemented using a plug-in structure
 * <p>To follow Singleton Law
 */
public class ProcessorManager {
	private static ProcessorManager instance = null;

	private Map processorMap = new HashMap();

	/**
	 * Private constructor
	 */
	private ProcessorManager() {
	}

	/**
	 * Returns an instance of the class
	 *
	 * @return ProcessorManager instance
	 */
	public static ProcessorManager getInstance() {
		if (instance == null)
			instance = new ProcessorManager();
		return instance;
	}

	/**
	 * Returns the processor for the specified class name
	 *
	 * <p>Each processor class is instantiated once and cached
	 *
	 * @param processorClass Processor Class Name
	 * @return Processor, or null if it cannot be created
	 */
	public Processor getProcessor(String processorClass) {
		if (processorClass == null)
			return null;

		// Instances are cached by class name, so each processor is shared by all callers. A failed
		// load, cast or construction returns null and caches nothing, so the next call tries
		// again.
		Processor processor = (Processor) processorMap.get(processorClass);
		if (processor == null) {
			try {
				processor = (Processor) Class.forName(processorClass).
						newInstance();
				processorMap.put(processorClass, processor);
			} catch (Exception ex) {
				return null;
			}
		}
		return processor;
	}
}
