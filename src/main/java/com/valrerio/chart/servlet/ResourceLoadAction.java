/*
 * Serves a classpath file found under a resources folder, chosen by the request's path info, by
 * copying its bytes into the response body.
 */
package com.valrerio.chart.servlet;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceLoadAction extends Action{
	
	@Override 
	public void execute(HttpServletRequest request, HttpServletResponse response)throws Exception{
		String path = request.getPathInfo();
		// Prefixes resources and ensures exactly one joining slash, e.g. js/a.js and /js/a.js both
		// become resources/js/a.js.
		StringBuilder sb = new StringBuilder("resources").append(path.startsWith("/")?path:"/"+path);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		String name = sb.toString();
		InputStream in = isInsideBase(name) ? loader.getResourceAsStream(name) : null;
		OutputStream out = response.getOutputStream();
		// A missing or rejected resource leaves the body empty.
		if(in != null){
			try{
				int n = 512;
				byte[] buffer = new byte[n];
				// n never changes, so only a read returning -1 ends the copy.
				while(n>0){
					int t = in.read(buffer,0,n);
					if(t>-1){
						out.write(buffer,0,t);
					}else{
						break;
					}
				}
				out.flush();
			}finally{
				in.close();
			}
		}
	}

	/**
	 * Returns false when any segment, split on forward or back slashes, is exactly .., e.g.
	 * resources/../x; a name like a..b still passes.
	 */
	private static boolean isInsideBase(String name){
		for(String segment : name.split("[/\\\\]")){
			if("..".equals(segment)){
				return false;
			}
		}
		return true;
	}
}
