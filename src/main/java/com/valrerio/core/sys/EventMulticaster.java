package com.valrerio.core.sys;

import java.util.EventListener;

/**
 * Two listeners joined into one; a subclass implements the listener interface by calling a and
 * then b, and keeps chains typed through addInternal.
 */
public abstract class EventMulticaster implements EventListener {
	protected final EventListener a;
	protected final EventListener b;

	protected EventMulticaster(EventListener a, EventListener b) {
		this.a = a;
		this.b = b;
	}

	/** Joins two listeners of this multicaster's type. */
	protected abstract EventListener addInternal(EventListener a, EventListener b);

	/** The chain without oldl. */
	protected EventListener remove(EventListener oldl) {
		// Compared by identity; a direct child is removed by returning the other one.
		if (oldl == a) {
			return b;
		}
		if (oldl == b) {
			return a;
		}
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		// Nothing removed: the same instance is returned.
		if (a2 == a && b2 == b) {
			return this;
		}
		if (a2 == null) {
			return b2;
		}
		if (b2 == null) {
			return a2;
		}
		// Rebuilt through addInternal to keep the subclass type; removing y from ((x, y), z) gives
		// addInternal(x, z).
		return addInternal(a2, b2);
	}

	/** Removes oldl from the chain l; null when nothing is left. */
	protected static EventListener removeInternal(EventListener l, EventListener oldl) {
		if (l == oldl || l == null) {
			return null;
		}
		if (l instanceof EventMulticaster) {
			return ((EventMulticaster) l).remove(oldl);
		}
		return l;
	}
}
