/*
 * Chains IEditListener instances with the two-slot multicaster pattern. add builds nested nodes,
 * and both edit events then walk the tree depth first, a before b. A null on either side returns
 * the other listener unwrapped, so a listener field can start as null.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.EventMulticaster;
import com.valrerio.creater.data.FilledInsertEventArgs;
import com.valrerio.creater.data.IEditListener;
import com.valrerio.creater.data.PreparePostObjectEventArgs;

import java.util.EventListener;

/**
 * Joins two IEditListener instances into one; a is called before b.
 */
public class EditEventMulticaster extends EventMulticaster implements IEditListener {
	public EditEventMulticaster(EventListener a, EventListener b) {
		super(a, b);
	}

	@Override
	public void filledInsertTables(FilledInsertEventArgs e) {
		if (a != null)
			((IEditListener) a).filledInsertTables(e);
		if (b != null)
			((IEditListener) b).filledInsertTables(e);
	}

	@Override
	public void preparedPostObject(PreparePostObjectEventArgs e) {
		if (a != null)
			((IEditListener) a).preparedPostObject(e);
		if (b != null)
			((IEditListener) b).preparedPostObject(e);
	}

	/**
	 * Order is kept: after add(x, y), x gets each event before y.
	 */
	public static IEditListener add(IEditListener a, IEditListener b) {
		return addInternal(a, b);
	}

	public static IEditListener remove(IEditListener l, IEditListener oldl) {
		return (IEditListener) removeInternal(l, oldl);
	}

	/**
	 * Overrides the untyped hook of EventMulticaster by casting both sides and delegating to the
	 * typed static version below.
	 */
	@Override
	protected EventListener addInternal(EventListener a, EventListener b) {
		return addInternal((IEditListener) a, (IEditListener) b);
	}

	/**
	 * Only two non-null listeners get a new node; otherwise the non-null one, or null, is returned
	 * as is.
	 */
	protected static IEditListener addInternal(IEditListener a, IEditListener b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new EditEventMulticaster(a, b);
	}
}
