package com.valrerio.chart.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hands the chart requests to the ResourceProcessor: mapped to "/chart/*", "/chart/imageSave"
 * saves a posted chart image and "/chart/a/b.js" serves the classpath's resources/a/b.js.
 */
public class ResourceServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * One processor per servlet instance, shared by every request thread.
	 */
	private final ResourceProcessor processor = new ResourceProcessor();

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		processor.process(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		processor.process(req, resp);
	}
}
