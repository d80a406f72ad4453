/*
 * Chains UpdatingRowListener instances so one listener reference can forward updatingRow to many.
 * add gives back the non-null argument when one side is null and otherwise pairs both in a new
 * multicaster. Nested pairs fire left before right, so listeners run in the order they were added.
 * remove relies on the base removeInternal.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.EventMulticaster;
import com.valrerio.creater.data.UpdatingEventArgs;
import com.valrerio.creater.data.UpdatingRowListener;

import java.util.EventListener;

public class UpdatingRowEventMulticaster extends EventMulticaster implements UpdatingRowListener {

    public UpdatingRowEventMulticaster(EventListener a, EventListener b) {
        super(a, b);
    }

    @Override
    public void updatingRow(UpdatingEventArgs e) {
        if (a != null) {
            ((UpdatingRowListener) a).updatingRow(e);
        }
        if (b != null) {
            ((UpdatingRowListener) b).updatingRow(e);
        }
    }

    public static UpdatingRowListener add(UpdatingRowListener a, UpdatingRowListener b) {
        return addInternal(a, b);
    }

    public static UpdatingRowListener remove(UpdatingRowListener l, UpdatingRowListener oldl) {
        return (UpdatingRowListener) removeInternal(l, oldl);
    }

    /**
     * Sends the base class's untyped call to the typed static addInternal; a listener of another
     * type makes the cast throw.
     */
    @Override
    protected EventListener addInternal(EventListener a, EventListener b) {
        return addInternal((UpdatingRowListener) a, (UpdatingRowListener) b);
    }


    protected static UpdatingRowListener addInternal(UpdatingRowListener a, UpdatingRowListener b) {
        if (a == null) return b;
        if (b == null) return a;
        return new UpdatingRowEventMulticaster(a, b);
    }
}
