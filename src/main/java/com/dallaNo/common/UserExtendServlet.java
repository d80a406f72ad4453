/*
 * Sends each GET or POST to a BaseAction chosen by the actionClass or actionType parameter. It
 * resolves the auth id, copies request parameters into a map, sets op, type, template and that map
 * on the action, then lets it stream a static resource or gives it a writer to render with.
 * getLastModified gives resource requests a fixed timestamp so repeat GETs can be answered from
 * the client cache.
 */
package com.dallaNo.common;

import com.valrerio.dnserver.http.protal.session.HttpSessionManage;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class UserExtendServlet extends HttpServlet {

	private static final long serialVersionUID = -4566867187900931351L;

	public void init() {

	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Tells doPost to round-trip GET values instead of URL-decoding them.
		request.setAttribute("isGet", true);
		doPost(request, response);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// A blank authId parameter falls back to the session's auth id, and null from there
		// becomes "".
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(
					request.getSession());
		}
		if (null == authId) {
			authId = "";
		}
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html;charset=GBK");
		String actionType = request.getParameter("actionType");
		if (StringUtils.isNotBlank(actionType)) {
			actionType = actionType.trim();
		}

		String templateFileName = request.getParameter("template");
		if (StringUtils.isNotBlank(templateFileName)) {
			templateFileName = templateFileName.trim();
		}
		String op = request.getParameter("op");
		if (StringUtils.isNotBlank(op)) {
			op = op.trim();
		}
		BaseAction action = null;

		ReflexActionUtils reflex = ReflexActionUtils.getInstance();

		Map<String, Object> dataMode = new HashMap<String, Object>();

		// Action
		String actionClass = request.getParameter("actionClass");
		// An explicit class name wins over actionType; the class is loaded without initialising it
		// and is only created if it extends BaseAction. Any failure leaves action null.
		if (StringUtils.isNotBlank(actionClass)) {
			actionClass = actionClass.trim();
			try {
				Class<?> cls = Class.forName(actionClass, false,
						ReflexActionUtils.class.getClassLoader());
				if (BaseAction.class.isAssignableFrom(cls)) {
					action = (BaseAction) reflex.getObjectByClassName(
							actionClass, request);
				}
			} catch (Exception ex) {
			}
		} else {
			if (StringUtils.isEmpty(actionType)) {
				System.out.println("error! param[actionType] is empty.");
				return;
			}
			try {
				action = (BaseAction) reflex.getObject(actionType, request);
			} catch (Exception ex) {
			}
		}
		if (null == action) {
			System.out.println("error! action[ " + actionType
					+ "] is invalid.");
			return;
		}

		Map paramMap = request.getParameterMap();

		Set entrySet = paramMap.entrySet();
		boolean isGet = false;
		if (request.getAttribute("isGet") != null) {
			isGet = Boolean.parseBoolean(request.getAttribute("isGet")
					.toString());
		}
		// Each value of a multi-valued parameter is written to the same key, so the last one wins;
		// a non-array value is wrapped in a one-element array.
		for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Object key = entry.getKey();
			Object rawValue = entry.getValue();
			String[] value = new String[1];
			if (rawValue instanceof String[]) {
				value = (String[]) rawValue;
			} else {
				value[0] = rawValue.toString();
			}
			if (dataMode.get(key + "") != null) {
				continue;
			}

			for (int i = 0; i < value.length; i++) {
				// POST values are URL-decoded, so "a%20b" becomes "a b"; a decoding failure keeps
				// the raw value.
				if (isGet) {
					try {
						value[i] = new String(value[i].getBytes("UTF-8"),
								"UTF-8");
					} catch (UnsupportedEncodingException ex) {
					}
				} else {
					try {
						value[i] = URLDecoder.decode(value[i], "UTF-8");
					} catch (Exception e) {
					}
				}
				dataMode.put(key + "", value[i]);
			}
		}
		// Written after the loop so the resolved auth id replaces any authId request value.
		dataMode.put("authId", authId);
		action.setOp(op);
		action.setType(actionType);
		action.addDataMode(dataMode);
		action.setTemplateFileName(templateFileName);
		action.setAuthId(authId);

		// Resource ops never take the writer, as a servlet response cannot give both a writer and
		// the output stream the resource code uses.
		if ("css".equalsIgnoreCase(op) || "js".equalsIgnoreCase(op)
				|| "image".equalsIgnoreCase(op)
				|| "iconfont".equalsIgnoreCase(op)) {
			try {
				action.doResouceAction(request, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		PrintWriter out = response.getWriter();

		try {
			action.doAction(request, response, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}

	/**
	 * HttpServlet calls this before doGet on GET, so UTF-8 is set before any parameter is read.
	 * Returning 1 makes any If-Modified-Since header produce a 304 for resource ops without
	 * running the action; -1 turns the check off for pages.
	 */
	@Override
	public long getLastModified(HttpServletRequest request) {

		try {
			request.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String op = request.getParameter("op");
		if (StringUtils.isNotBlank(op)) {
			op = op.trim();
		}
		if ("css".equalsIgnoreCase(op) || "js".equalsIgnoreCase(op)
				|| "image".equalsIgnoreCase(op)
				|| "iconfont".equalsIgnoreCase(op)) {
			return 1L;
		}

		return -1;
	}
}
