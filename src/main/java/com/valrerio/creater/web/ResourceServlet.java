package com.valrerio.creater.web;

import com.valrerio.creater.ResourceProcessor;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 由ResourceProcessor输出classpath中resources下的文件，映射为"/res/*"时，
 * "/res/a/b.js"输出classpath的resources/res/a/b.js
 */
public class ResourceServlet extends HttpServlet {
	private static final long serialVersionUID = 4416431519370226393L;

	/**
	 * One processor per servlet instance, shared by every GET request that instance serves.
	 */
	private final ResourceProcessor processor = new ResourceProcessor();

	/**
	 * Only GET is overridden; other methods get HttpServlet's default handling.
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		processor.process(req, resp);
	}
}
