/*
 * Chains UpdatedRowListener instances so one reference can fan out updatedRow calls to many
 * listeners. add returns the other argument when either is null, and otherwise wraps both in a new
 * multicaster. Dispatch calls a before b, so add(add(l1, l2), l3) fires l1, l2, l3 in the order
 * added. remove delegates to the base removeInternal.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.EventMulticaster;
import com.valrerio.creater.data.UpdatedRowListener;
import com.valrerio.creater.data.UpdatingEventArgs;

import java.util.EventListener;

public class UpdatedRowEventMulticaster extends EventMulticaster implements UpdatedRowListener {

    public UpdatedRowEventMulticaster(EventListener a, EventListener b) {
        super(a, b);
    }

    @Override
    public void updatedRow(UpdatingEventArgs e) {
        if (a != null) {
            ((UpdatedRowListener) a).updatedRow(e);
        }
        if (b != null) {
            ((UpdatedRowListener) b).updatedRow(e);
        }
    }

    public static UpdatedRowListener add(UpdatedRowListener a, UpdatedRowListener b) {
        return addInternal(a, b);
    }

    public static UpdatedRowListener remove(UpdatedRowListener l, UpdatedRowListener oldl) {
        return (UpdatedRowListener) removeInternal(l, oldl);
    }

    /**
     * Routes the base class's untyped addInternal to the typed static version; the casts throw if
     * a listener of another type is passed.
     */
    @Override
    protected EventListener addInternal(EventListener a, EventListener b) {
        return addInternal((UpdatedRowListener) a, (UpdatedRowListener) b);
    }


    protected static UpdatedRowListener addInternal(UpdatedRowListener a, UpdatedRowListener b) {
        if (a == null) return b;
        if (b == null) return a;
        return new UpdatedRowEventMulticaster(a, b);
    }
}
