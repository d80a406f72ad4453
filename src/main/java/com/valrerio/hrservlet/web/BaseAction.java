package com.valrerio.hrservlet.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The superclass of every hrServlet action: 002's action base (data model, type, authId,
 * doAction) with the operand that hrServlet passes as "opt" (a template, a resource path or an
 * action id).
 */
public abstract class BaseAction extends com.dallaNo.common.BaseAction {

	/**
	 * Set by HrServlet from the trimmed opt parameter; an absent opt gives an empty string, not
	 * null.
	 */
	private String opt;

	public String getOpt() {
		return opt;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	/**
	 * A resource request that reaches an hrServlet action through 002's UserExtendServlet is served
	 * by the base class.
	 */
	@Override
	public void doResouceAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		doOp(request, response, this);
	}
}
