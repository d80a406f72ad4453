/*
 * Deletes a stored binary file, identified by the key request parameter, through the DN service
 * and prints a plain result string. The result is {success:true} by default, or the service's
 * error info when that is non-null.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.BinaryFileBaseRequest;
import com.valrerio.knowledge.response.BinaryFileBaseResponse;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class BinaryFileRemove extends BaseAction {
	/**
	 * @see BaseAction#doAction
	 */
	@Override
	public void doAction(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		out = response.getWriter();
		// A blank or missing key skips the service call and still prints {success:true}.
		String key = request.getParameter("key");
		String result = "{success:true}";
		BinaryFileBaseResponse resp = null;
		if (StringUtils.isNotBlank(key)) {
			// The header is sent empty, with no auth id or target volume set.
			Header header = new Header();
			BinaryFileBaseRequest bfbr = new BinaryFileBaseRequest();
			if (StringUtils.isNotBlank(key)) {
				bfbr.setKey(key);
				resp = DNServerContext.getDnService().binaryFileRemove(header, bfbr);
				if (resp.getError().getErrorInfo() != null) {
					result = resp.getError().getErrorInfo();
				}
			} else {
				result = "{success:false,error:'对应的文件不存在！'}";
			}
		}
		out.print(result);
	}
}
