/*
 * Base request handler whose execute does nothing; subclasses override it to write responses.
 */
package com.valrerio.chart.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Action {
	
	public void execute(HttpServletRequest request, HttpServletResponse response)throws Exception{
		//do nothing
	}
}
