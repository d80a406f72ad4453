package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.VolumeInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetSystemVolumeNamesRequest;
import com.valrerio.knowledge.response.GetSystemVolumeNamesResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

/**
 * 获取应用的相关信息
 *
 */
public class GetVolumeInfo extends HttpServlet {

	/**
	 * Destruction of the servlet. <br>
	 */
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
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// The content type is set before getWriter so the writer encodes in GBK, and the request
		// encoding is set before any parameter is read.
		response.setContentType("text/html;charset=GBK");
		request.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();
		String targetVolume = URLDecoder.decode(request.getParameter("targetVolume"), "UTF-8");

		//root
		Document doc = HttpUtils.createDoc();
		// The XML declaration takes the response's charset (GBK here), so the declared encoding
		// matches the bytes the writer emits.
		doc.setXMLEncoding(response.getCharacterEncoding());
		Element root = doc.getRootElement();
		
		// Every return inside this try still reaches the finally, so an error answer is always
		// written as the Response document.
		try {
			GetSystemVolumeNamesRequest vRequest = new GetSystemVolumeNamesRequest();
			// Only online volumes are listed, and userVolumeOnly narrows them to user volumes; a
			// volume outside that list answers as not existing.
			vRequest.setOnlineOnly(true);
			vRequest.setExtraParams(new DNParameter[] {new DNParameter("userVolumeOnly", "true")});
			GetSystemVolumeNamesResponse vResponse = DNServer.getService().getSystemVolumeNames(
					new Header(),
					vRequest);
			
			// error type 0 means no error
			if (vResponse != null && vResponse.getError() != null
					&& vResponse.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
				HttpUtils.addError(root, vResponse.getError().getErrorInfo());
				return;
			}
			
			VolumeInfo volume = null;
			VolumeInfo[] volumes = vResponse.getVolumeInfos();
			if(!ArrayUtils.isEmpty(volumes)){
				// The first volume whose name equals targetVolume exactly, case included, is
				// taken.
				for(int i=0;i<volumes.length;i++){
					VolumeInfo info = volumes[i];
					if(info.getName().equals(targetVolume)){
						volume = info;
						break;
					}
				}
			}
			// Reached when no name matched, including an empty or missing volume list.
			if(volume == null){
				HttpUtils.addError(root,"获取的应用不存在["+targetVolume+"]");
				return;
			}
			root.add(buildVolumeInfo(volume));
		} catch (Exception e) {
			HttpUtils.addError(root, "接口调用失败，错误原因："+e.getMessage());
			return;
		}finally{
			// The document is written once, whichever path ended the try.
			out.write(doc.asXML());
		}
	}

	/**
	 * Authorized holds -1 only for an authorized volume. SystemName and Descript appear whenever
	 * they are not blank, whatever the authorization.
	 */
	private Element buildVolumeInfo(VolumeInfo volume) {
		Element volumeEle = DocumentHelper.createElement("Volume");
    	volumeEle.addAttribute("Name", volume.getName());
    	if(volume.isAuthorized()){
			Element authorizedElement = volumeEle.addElement("Authorized");
			authorizedElement.addText("-1");
		}
    	if (StringUtils.isNotBlank(volume.getSystemName())) {
    		volumeEle.addElement("SystemName")
					.addText(volume.getSystemName());
    	}
    	if (StringUtils.isNotBlank(volume.getDescript())) {
    		volumeEle.addElement("Descript")
					.addText(volume.getDescript());
    	}
    	return volumeEle;
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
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
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		this.doGet(request, response);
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
