/*
 * Keeps HttpSessionPool in step with the container's session lifecycle by adding each created
 * session and removing each destroyed one, alongside the adds and removals that HttpSessionFilter
 * makes.
 */
package com.valrerio.dnserver.http.protal.session;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * 监听session的创建和消毁
 */
public class HttpSessionListenerImp implements HttpSessionListener {

	private HttpSessionPool sess = HttpSessionPool.getInstance();

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionCreated(HttpSessionEvent se) {
		sess.addSession(se.getSession());
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionDestroyed(HttpSessionEvent se) {
		HttpSession session = se.getSession();
		sess.delSession(session);
	}
}
