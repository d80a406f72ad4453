/*
 * Web session hooks. When a session is created, the listener stores a SessionGlobal under
 * "_GlobalSession", keyed by the session id, which WebBasePage reads. It then passes the event to
 * every registered module initializer that is an IWebInitialization. Session destruction is
 * forwarded the same way. Each hook's exception is printed and skipped.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IModuleInitialization;
import com.valrerio.creater.sys.SessionGlobal;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WebSessionListener implements HttpSessionListener {
    @Override
    public void sessionCreated(HttpSessionEvent se) {
        // The attribute is set before the module hooks run, so they can already read it from the
        // session.
        se.getSession().setAttribute("_GlobalSession", new SessionGlobal(se.getSession().getId()));
        for (IModuleInitialization init : GlobalVariable.getInstance().getModuleInits()) {
            // A failing hook only has its stack trace printed, so the remaining modules still get
            // the event.
            if (init instanceof IWebInitialization)
                try {
                    ((IWebInitialization) init).sessionCreated(se);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        // Nothing is removed from the session here; only the module hooks are notified.
        for (IModuleInitialization init : GlobalVariable.getInstance().getModuleInits()) {
            if (init instanceof IWebInitialization) {
                if (init instanceof IWebInitialization)
                    try {
                        ((IWebInitialization) init).sessionDestroyed(se);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }
}
