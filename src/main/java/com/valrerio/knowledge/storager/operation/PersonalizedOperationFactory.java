/*
 * Maps numeric DN object type ids to their hook handlers, with a fresh PersonalizedOperation as
 * the fallback for ids not in the map. getInstance creates one shared factory lazily under
 * synchronization.
 */
package com.valrerio.knowledge.storager.operation;

import java.util.HashMap;
import java.util.Map;

public class PersonalizedOperationFactory {
	/**
	 * The map is static, so handler instances, including any field they hold, are shared by every
	 * caller of getOperation(int).
	 */
	protected static Map operations = new HashMap();

	private static PersonalizedOperationFactory instance;

	public static synchronized PersonalizedOperationFactory getInstance() {
		if (instance == null)
			instance = new PersonalizedOperationFactory();
		return instance;
	}

	/**
	 * Each construction puts fresh handler instances under the same keys, replacing the earlier
	 * ones.
	 */
	public PersonalizedOperationFactory() {

		operations.put(new Integer(55), new DNVariantExtra());
		operations.put(new Integer(54), new DNFunctionExtra());

		operations.put(new Integer(57), new DNMacroExtra());

		operations.put(new Integer(38), new FileTypeExtra());
		operations.put(new Integer(32), new GroupExtra());
		operations.put(new Integer(25), new UserExtra());

		operations.put(new Integer(27), new VolumeExtra());
		operations.put(new Integer(21), new FilePropertyExtra());

		operations.put(new Integer(132),
				new OrganizationExtra());

		operations.put(new Integer(130), new RoleExtra());

		operations.put(new Integer(140),
				new FunctionExtra());

		operations.put(new Integer(110),
				new TenantExtra());
	}

	/**
	 * Returns a new default handler on every call, never one from the map.
	 */
	public IPersonalizedOperation getOperation() {
		return (new PersonalizedOperation());
	}

	public IPersonalizedOperation getOperation(int id) {
		IPersonalizedOperation op = (IPersonalizedOperation) operations
				.get(new Integer(id));
		// Unregistered ids, for example 999, get a new default handler rather than null.
		if (op == null) {
			return (new PersonalizedOperation());
		}
		return op;
	}
}
