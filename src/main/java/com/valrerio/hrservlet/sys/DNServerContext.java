/*
 * Keeps one process-wide DNService and a default Header. The DNService is created by reflection in
 * init(), and only when SysConfig.INSERVER is true. The getHeader overloads that take arguments
 * build a fresh Header on each call and leave the shared one untouched.
 */
package com.valrerio.hrservlet.sys;

import com.valrerio.dnserver.DNService;
import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.knowledge.privilege.Header;

public class DNServerContext {
	private static DNService dnService;
	private static Header header;
	
	public static boolean inited = false;
	
	/**
	 * If class loading or instantiation fails, the stack trace is printed and getDnService()
	 * returns null.
	 */
	public static void init() {
		if (SysConfig.INSERVER) {
			try {
				Class<?> cls = Class.forName("com.valrerio.dnserver.DNService");
				dnService = (DNService) cls.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		header = new Header();	
	
	}
	
	/**
	 * @return the dnService
	 */
	public static DNService getDnService() {
		return dnService;
	}
	
	/**
	 * @return the header
	 */
	public static Header getHeader() {
		return header;
	}
	
	public static Header getHeader(String authId) {
		Header header = new Header();
		header.setAuthId(authId);
		return header;	
	}
	
	public static Header getHeader(String authId, String targetVolume) {
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(targetVolume);
		return header;
	}
	
	
	
	
}
