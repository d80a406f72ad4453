/*
 * Loads chart content for a chart key from the DN service and writes it as the raw response body.
 * The setters receive the request-bound values, and all of them are copied into one
 * ChartContentRequest. The writer is flushed and closed after printing.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.dnserver.DNService;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ChartContentRequest;
import com.valrerio.knowledge.response.ChartContentResponse;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 图表数据加载
 */
public class ChartData extends BaseAction {
	private String variants;
	private String authId;
	private String key;
	private String targetVolume;
	private String tdId;
	/**
	 * Defaults to false when the request does not set it.
	 */
	private boolean forceExec;
	private String cacheId;//默认不传

	/**
	 * @see BaseAction#doAction
	 */
	@Override
	public void doAction(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		out = response.getWriter();

		// 设置Header
		Header header = new Header();
		// The auth id and target volume go into both the header and the request body.
		header.setTargetVolume(targetVolume);
		header.setAuthId(authId);

		DNService dnService = null;
		dnService = DNServerContext.getDnService();
		ChartContentRequest serRequest = new ChartContentRequest();
		serRequest.setKey(key);
		serRequest.setTdId(tdId);
		serRequest.setVariants(variants);
		serRequest.setForceExec(forceExec);
		serRequest.setCacheId(cacheId);
		serRequest.setAuthId(authId);
		serRequest.setTargetVolume(targetVolume);
		ChartContentResponse serResponse = dnService.loadChartContent(header,serRequest);
		out.print(serResponse.getChartContent());
		out.flush();
		out.close();
	}

	public void setVariants(String variants) {
		this.variants = variants;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}

	public void setTdId(String tdId) {
		this.tdId = tdId;
	}

	public void setForceExec(boolean forceExec) {
		this.forceExec = forceExec;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}
}
