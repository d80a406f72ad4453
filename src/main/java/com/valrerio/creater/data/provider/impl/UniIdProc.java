/*
 * Hands out unique integer ids per name through the stored procedure sp_get_uni_id. With a
 * configured id step of 1, every request runs the procedure. With a larger step, one procedure
 * call serves a block of ids kept in a static per-name table. All contexts share that table, and
 * access to it is serialized through the synchronized executeCache.
 */
package com.valrerio.creater.data.provider.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.ParameterDirection;
import com.valrerio.creater.data.StoredProc;
import com.valrerio.creater.metadata.DbDataType;

import java.util.HashMap;

public class UniIdProc extends StoredProc {

	/**
	 * current is the id last returned for a name; max is the bound at which a new block is
	 * fetched.
	 */
	private static class IdPair {

		public int current;

		public int max;

		public IdPair(int current, int max) {
			this.current = current;
			this.max = max;
		}
	}

	/**
	 * Keyed only by name, so contexts with different databases share one entry per name; it is
	 * only touched inside the synchronized executeCache.
	 */
	private static final HashMap<String, IdPair> idTable = new HashMap<String, IdPair>();

	/**
	 * Registers the three procedure parameters in order; setValues must fill NAME and STEP before
	 * executing.
	 */
	public UniIdProc(DbContext context) {
		super("sp_get_uni_id", context);
		addParam("NAME");
		addParam("STEP", ParameterDirection.Input, DbDataType.Int);
		addParam("VALUE", ParameterDirection.Output);
	}

	public final void setValues(String name, int step) {
		DataNewDebug.assertArgumentNullOrEmpty(name, "name", this);
		setValue("NAME", name);
		setValue("STEP", step);
	}

	private static synchronized String executeCache(String name, DbContext context) {
		int step = context.getContextConfig().getIdStep();
		IdPair pair = idTable.get(name);
		if (pair != null) {
			// Worked example with step 10: the procedure returns 100, so the entry becomes (100,
			// 109). Later calls return 101 through 108. The call whose increment reaches 109 runs
			// the procedure again and returns that new value.
			if (++pair.current >= pair.max) {
				pair.current = Integer.parseInt(executeProc(name, context));
				pair.max = pair.current + step - 1;
			}
			return Integer.toString(pair.current);
		} else {
			int value = Integer.parseInt(executeProc(name, context));
			idTable.put(name, new IdPair(value, value + step - 1));
			return Integer.toString(value);
		}
	}

	private static String executeProc(String name, DbContext context) {
		UniIdProc proc = new UniIdProc(context);
		// Passes the configured id step as STEP on every call, including the uncached case where
		// it is 1.
		proc.setValues(name, context.getContextConfig().getIdStep());
		proc.executeStoredProc();
		// The id comes back in the VALUE output parameter; callers in the cached path parse it as
		// an int.
		return ObjectUtil.toString(proc.getValue("VALUE"));
	}

	public static String execute(String name, DbContext context) {
		if (context.getContextConfig().getIdStep() == 1) {
			return executeProc(name, context);
		} else {
			return executeCache(name, context);
		}
	}
}
