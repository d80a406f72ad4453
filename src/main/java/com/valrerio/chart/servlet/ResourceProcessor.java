/*
 * Dispatches a resource request. It first sets a content type from the path's extension, then runs
 * ImageSaveAction when the path contains imageSave and ResourceLoadAction otherwise. Exceptions
 * thrown by the action are printed and not rethrown.
 */
package com.valrerio.chart.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceProcessor{
	
	public void process(HttpServletRequest request, HttpServletResponse response)throws IOException,ServletException{
		// Runs before the action so the header is set before any body bytes are written.
		processContent(request,response);
		String path = processPath(request,response);
		Action action = null;
		if(path.indexOf("imageSave")!=-1){
			action = new ImageSaveAction();
		}else{
			action = new ResourceLoadAction();
		}
		try{
			action.execute(request,response);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	protected void processContent(HttpServletRequest request,HttpServletResponse response) {
		String contentType = null;
		String path = processPath(request, response);
		int lastDotIndex = path.lastIndexOf(".");
		// Takes the text after the last dot; a path with no dot, or ending in a dot, gives an
		// empty extension and no content type is set.
		String mime = lastDotIndex > -1 && lastDotIndex < path.length()-1?path.substring(lastDotIndex+1):"";
		if("".equals(mime)){
			return ;
		}else if("swf".equals(mime)){
			contentType = "application/x-shockwave-flash;";
		}else if("js".equals(mime)){
			contentType = "text/js;";
		}
		else if ("css".equals(mime)) {
			contentType = "text/css;";
		}
		else if ("xml".equals(mime)) {
			contentType = "text/xml;";
		}
		else if ("|jpg|jpeg|bmp|gif|png".indexOf(mime)>0) {
			contentType = "image/jpeg;";
		}
		else if ("html".equals(mime) || "htm".equals(mime)) {
			contentType = "text/html;";
		}else{
			contentType = new StringBuilder("text/").append(mime).append(";").toString();
		}
		response.setContentType(contentType);
	}
	/**
	 * Uses path info when it is non-empty and falls back to the servlet path only when it is null,
	 * so an empty path info returns an empty string.
	 */
	protected String processPath(HttpServletRequest request,HttpServletResponse response){
		String path = null;
		path = request.getPathInfo();
		if(path!=null && path.length()>0){
			return path;
		}
		if(path==null){
			path = request.getServletPath();
		}
		return path;
	}
}
