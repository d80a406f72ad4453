package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

public class CheckReportResult extends HttpServlet {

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
		request.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();

		// authId, volumeId and fileTitle are required, and a missing one throws here before any
		// output is written. fileName and userId are used as received, without decoding.
		String authId = URLDecoder.decode(request.getParameter("authId"), "UTF-8");
		String volumeId = URLDecoder.decode(request.getParameter("volumeId"), "UTF-8");
		String fileName = request.getParameter("fileName");
		String fileTitle = URLDecoder.decode(request.getParameter("fileTitle"), "UTF-8");
		String userId = request.getParameter("userId");
		String paramInfo = "";
		if (StringUtils.isNotBlank(request.getParameter("paramInfo"))) {
			paramInfo = URLDecoder.decode(request.getParameter("paramInfo"), "UTF-8");
			paramInfo = HttpUtils.filterSysParams(paramInfo);
		}

		String remark = "";
		if (null != request.getParameter("remark"))
			remark = URLDecoder.decode(request.getParameter("remark"), "UTF-8");
		String userExtra = "";
		if (null != request.getParameter("userExtra"))
			userExtra = URLDecoder.decode(request.getParameter("userExtra"), "UTF-8");

		// 定义doc，所有根据需要进行设置
		Document doc = HttpUtils.createDoc();
		Element root = doc.getRootElement();

		// 根据volume的配置信息进行配置
		Volume vol = VolumePool.getInstance().getVolumeByName(volumeId);
		// The mode comes from the volume's "saveType" config, and empty means the default. A
		// non-numeric value throws before either branch runs.
		int saveType = HttpUtils.SAVA_TYPE_DEFAULT;
		String saveTypeStr = vol.fetchConfig("saveType", "");
		if (!StringUtils.isEmpty(saveTypeStr))
			saveType = Integer.parseInt(saveTypeStr);
		// In external mode the check is forwarded to the volume's "checkResult" URL. The external
		// reply is written out verbatim instead of the document.
		if (saveType == HttpUtils.SAVA_TYPE_EXT) {
			try {

				String urlString = vol.fetchConfig("checkResult", "");
				// 如果是外部接口，先将@equal@转成=
				urlString = urlString.replaceAll("@equal@", "=");
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "CheckReportResult");
				// Values decoded above are encoded again as UTF-8. fileName and userId go out as
				// received.
				params.put("volumeId", URLEncoder.encode(volumeId, "UTF-8"));
				params.put("fileName", fileName);
				params.put("fileTitle", URLEncoder.encode(fileTitle, "UTF-8"));
				params.put("userId", userId);
				params.put("paramInfo", URLEncoder.encode(paramInfo, "UTF-8"));
				params.put("remark", URLEncoder.encode(remark, "UTF-8"));
				params.put("userExtra", URLEncoder.encode(userExtra, "UTF-8"));

				out.write(HttpUtils.sendHttpPost(urlString, params));
			} catch (Exception e) {
				HttpUtils.addError(root, "外部接口调用失败，错误原因：" + e.getMessage());
				out.write(doc.asXML());
				return;
			}
		} else {
			try {
				// 保存数据在volume中
				String parentId = request.getParameter("parentId");

				// With no parentId, the lookup runs in the root folder "0".
				if (null == parentId) {
					parentId = "0";
				}

				// 实例化对象
				Header header = new Header();
				header.setAuthId(authId);
				header.setTargetVolume(volumeId);

				// 创建查询请求
				SelectDNObjectsRequest selRequest = new SelectDNObjectsRequest();
				selRequest.setDnObjectType(Const.ID_FILEPROPERTY);
				// A report matches when its alias equals fileTitle, its type is htm and it sits
				// under the same parent.
				Condition cond1 = new Condition("alias", fileTitle);
				Condition cond2 = new Condition("fileTypeName", "htm");
				Condition cond3 = new Condition("parentId", parentId);
				selRequest.setConditionList(new Condition[] { cond1, cond2, cond3 });

				// 调用服务
				SelectDNObjectsResponse selResponse = DNServer.getService().selectDNObjects(header, selRequest);
				if (selResponse != null && selResponse.getError() != null
						&& selResponse.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
					HttpUtils.addError(root, selResponse.getError().getErrorInfo());
					// This return still passes through finally, so the error document is written.
					return;
				}

				// Result "0" means no report exists. Result "1" means one exists and the client is
				// asked whether to overwrite it.
				if (selResponse.getItemCount() == 0) {
					root.addElement("Result").addText("0");
				} else {
					root.addElement("Result").addText("1");
					HttpUtils.addInfo(root, "当前报表结果已经存在，是否需要覆盖？");
				}

			} catch (Exception e) {
				HttpUtils.addError(root, "接口调用失败，错误原因：" + e.getMessage());
				return;
			} finally {
				// This is the single write point for the internal branch, and it runs on every
				// path, including error returns.
				out.write(doc.asXML());
			}
		}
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
	 *             if an error occurs
	 */
	public void init() throws ServletException {
	}

}
