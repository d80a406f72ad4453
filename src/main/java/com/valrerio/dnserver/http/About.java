package com.valrerio.dnserver.http;

import com.valrerio.auth.AuthConfig;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetAuthInfoRequest;
import com.valrerio.knowledge.response.GetAuthInfoResponse;
import com.valrerio.toolkit.helper.CompHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * About entry of servlet
 *
 */
public class About extends HttpServlet {

	private static final long serialVersionUID = -7700261236897285877L;

	/**
	 * Supplies the DNSERVER_2039 and DNSERVER_2040 error texts used below.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	/**
	 * Destruction of the servlet. <br>
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		response.setContentType("text/html;charset=UTF-8");
		// Parameters are read as GBK while the response is UTF-8. targetVolume is then URL-decoded
		// again as UTF-8.
		request.setCharacterEncoding("GBK");
		PrintWriter out = response.getWriter();

		// Defaults are resultType "xml" and returnZipData "false". Only the exact, case-sensitive
		// "true" turns on compression.
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType))
			resultType = "xml";

		String targetVolume = request.getParameter("targetVolume");
		if (targetVolume != null)
			targetVolume = URLDecoder.decode(targetVolume, "UTF-8");
		String returnZipData = request.getParameter("returnZipData");
		if (StringUtils.isBlank(returnZipData))
			returnZipData = "false";

		Header header = new Header();
		header.setTargetVolume(targetVolume);

		boolean success = false;
		String errorMsg = null;
		GetAuthInfoResponse sysInfoRes = null;
		try {
			DNService dnService = new DNService();
			GetAuthInfoRequest sysInfoReq = new GetAuthInfoRequest();
			sysInfoRes = dnService.getAuthInfo(header, sysInfoReq);

			// Success needs both a response and its error object. If either is null, the call
			// falls through to the generic DNSERVER_2040 message.
			if (null != sysInfoRes && null != sysInfoRes.getError()) {
				if (sysInfoRes.getError().hasErrored())
					errorMsg = sysInfoRes.getError().getErrorInfo();
				else
					success = true;
			}
		} catch (Exception e) {
			// The exception detail is dropped, and the client only sees DNSERVER_2039.
			errorMsg = res.getString("DNSERVER_2039");
		}

		if (success) {
			// "json" is matched in any case. Every other value produces XML.
			if (resultType.equalsIgnoreCase("json")) {
				out.println(DNHttpResponse.successJson("authInfo", sysInfoRes.getAuthInfo()));
			} else {
				Document document = DocumentHelper.createDocument();
				document.setXMLEncoding("UTF-8");

				Element responseElement = document.addElement("Response");
				Element errorsElement = null;

				AuthConfig authConfig = sysInfoRes.getAuthInfo();
				// With no auth info, the XML carries only an empty Response element, plus Infos
				// when a log exists.
				if (authConfig != null) {
					Element userNameElement = responseElement.addElement("AuthorizedUser");
					userNameElement.addText(authConfig.getAuthorizedUser());

					Element tradeNameElement = responseElement.addElement("TradeName");
					tradeNameElement.addText(authConfig.getTradeName());

					Element appNameElement = responseElement.addElement("SystemName");
					appNameElement.addText(authConfig.getSystemName());

					Element finalUserElement = responseElement.addElement("FinalUser");
					finalUserElement.addText(authConfig.getFinalUser());

					Element versionElement = responseElement.addElement("SystemVersion");
					versionElement.addText(authConfig.getSystemVersion());

					Element lastDateElement = responseElement.addElement("LastDate");
					// Concatenating with "" writes the value in its string form.
					lastDateElement.addText(authConfig.getLastDate() + "");

					Element trialVersionElement = responseElement.addElement("TrialVersion");
					// Boolean flags are written as "-1" for true and "0" for false, as UnlimitDate
					// is below.
					if (authConfig.isTrialVersion()) {
						trialVersionElement.addText("-1");
					} else {
						trialVersionElement.addText("0");
					}

					Element licTypeElement = responseElement.addElement("LicType");
					licTypeElement.addText(authConfig.getLicType() + "");

					Element unlimitDateElement = responseElement.addElement("UnlimitDate");
					if (authConfig.isUnlimitDate()) {
						unlimitDateElement.addText("-1");
					} else {
						unlimitDateElement.addText("0");
					}
				}

				String logInfo = sysInfoRes.getLogInfo();
				if (StringUtils.isNotBlank(logInfo)) {
					Element infosElement = responseElement.addElement("Infos");
					infosElement.addText(logInfo);
				}

				if (StringUtils.equals(returnZipData, "true")) {
					// The compressed string replaces the XML body, but the content type stays
					// text/html.
					String cd = CompHelper.compressToStr(document.asXML(), "UTF-8");
					out.write(cd);
				} else {
					out.write(document.asXML());
				}
			}
		} else {
			if (StringUtils.isBlank(errorMsg))
				errorMsg = res.getString("DNSERVER_2040");

			// The error is formatted in the requested resultType.
			out.println(DNHttpResponse.errorResult(errorMsg, resultType));
		}

		out.flush();
		out.close();
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		doGet(request, response);

	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occures
	 */
	public void init() throws ServletException {
	}

}
