/*
 * Chains FieldInfoListener instances with the two-slot multicaster pattern. add builds nested
 * nodes, and setFieldInfo walks the tree depth first, a before b. A null on either side returns
 * the other listener unwrapped.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.EventMulticaster;
import com.valrerio.creater.data.FieldInfoEventArgs;
import com.valrerio.creater.data.FieldInfoListener;

import java.util.EventListener;

/**
 * Joins two FieldInfoListener instances into one; a is called before b.
 */
public class FieldInfoEventMulticaster extends EventMulticaster implements FieldInfoListener {
    public FieldInfoEventMulticaster(EventListener a, EventListener b) {
        super(a, b);
    }

    @Override
    public void setFieldInfo(FieldInfoEventArgs args) {
        if (a != null) {
            ((FieldInfoListener) a).setFieldInfo(args);
        }
        if (b != null) {
            ((FieldInfoListener) b).setFieldInfo(args);
        }
    }

    /**
     * Order is kept: after add(x, y), x gets setFieldInfo before y.
     */
    public static FieldInfoListener add(FieldInfoListener a, FieldInfoListener b) {
        return addInternal(a, b);
    }

    public static FieldInfoListener remove(FieldInfoListener l, FieldInfoListener oldl) {
        return (FieldInfoListener) removeInternal(l, oldl);
    }

    /**
     * Overrides the untyped hook of EventMulticaster by casting both sides and delegating to the
     * typed static version below.
     */
    @Override
    protected EventListener addInternal(EventListener a, EventListener b) {
        return addInternal((FieldInfoListener) a, (FieldInfoListener) b);
    }

    /**
     * Only two non-null listeners get a new node; otherwise the non-null one, or null, is returned
     * as is.
     */
    protected static FieldInfoListener addInternal(FieldInfoListener a, FieldInfoListener b) {
        if (a == null) return b;
        if (b == null) return a;
        return new FieldInfoEventMulticaster(a, b);
    }
}
