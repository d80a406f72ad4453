/*
 * Chains ICommitListener instances with the two-slot multicaster pattern. add builds nested nodes,
 * and each of the three commit events then walks the tree depth first, a before b. A null on
 * either side returns the other listener unwrapped, so a listener field can start as null and be
 * grown with add.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.EventMulticaster;
import com.valrerio.creater.data.ApplyDataEventArgs;
import com.valrerio.creater.data.CommittedDataEventArgs;
import com.valrerio.creater.data.CommittingDataEventArgs;
import com.valrerio.creater.data.ICommitListener;

import java.util.EventListener;

/**
 * Joins two ICommitListener instances into one; a is called before b.
 */
public class CommitEventMulticaster extends EventMulticaster implements ICommitListener {
	public CommitEventMulticaster(EventListener a, EventListener b) {
		super(a, b);
	}

	@Override
	public void committingData(CommittingDataEventArgs e) {
		if (a != null)
			((ICommitListener) a).committingData(e);
		if (b != null)
			((ICommitListener) b).committingData(e);
	}

	@Override
	public void applyData(ApplyDataEventArgs e) {
		if (a != null)
			((ICommitListener) a).applyData(e);
		if (b != null)
			((ICommitListener) b).applyData(e);
	}

	@Override
	public void committedData(CommittedDataEventArgs e) {
		if (a != null)
			((ICommitListener) a).committedData(e);
		if (b != null)
			((ICommitListener) b).committedData(e);
	}

	/**
	 * Order is kept: after add(x, y), x gets each event before y.
	 */
	public static ICommitListener add(ICommitListener a, ICommitListener b) {
		return addInternal(a, b);
	}

	public static ICommitListener remove(ICommitListener l, ICommitListener oldl) {
		return (ICommitListener) removeInternal(l, oldl);
	}

	/**
	 * Overrides the untyped hook of EventMulticaster by casting both sides and delegating to the
	 * typed static version below.
	 */
	@Override
	protected EventListener addInternal(EventListener a, EventListener b) {
		return addInternal((ICommitListener) a, (ICommitListener) b);
	}

	/**
	 * One listener costs no multicaster node. Only two non-null listeners get wrapped together.
	 */
	protected static ICommitListener addInternal(ICommitListener a, ICommitListener b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new CommitEventMulticaster(a, b);
	}
}
