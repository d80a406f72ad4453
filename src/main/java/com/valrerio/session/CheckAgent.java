/*
 * Decides whether a request comes from a mobile device by searching its User-Agent header for any
 * of a fixed list of mobile markers. A missing header counts as a desktop browser.
 */
package com.valrerio.session;

import javax.servlet.http.HttpServletRequest;

/**
 * Tells a mobile client from a desktop browser by its User-Agent header.
 */
public class CheckAgent {

	private static final String[] MOBILE_AGENTS = { "android", "iphone", "ipod", "ipad", "windows phone",
			"mobile", "blackberry", "symbian", "opera mini", "ucweb" };

	public static boolean JudgeIsMoblie(HttpServletRequest request) {
		String agent = request.getHeader("User-Agent");
		if (agent == null) {
			return false;
		}
		// Lower-casing lets the lower-case markers match any spelling; for example, an agent
		// containing iPhone matches iphone.
		agent = agent.toLowerCase();
		for (String mobile : MOBILE_AGENTS) {
			if (agent.indexOf(mobile) >= 0) {
				return true;
			}
		}
		return false;
	}
}
