/*
 * Lists stored file entries, either the children of one folder or files whose alias matches a
 * search text, and writes them as JSON or XML. doGet takes the authId from the request or, failing
 * that, from the HTTP session, resolves the folder id from a root object name through
 * KnowleadgeVirtualObjectCacheManager, and builds a SelectDNObjectsRequest using either an "in"
 * condition on type names or extra folder and type parameters. It sends that request to
 * DNService.selectDNObjects. A successful result becomes a JSON "files" list or a Response/Files
 * document that can be compressed. Failures are reported through DNHttpResponse.errorResult using
 * messages from the shared resource bundle.
 */
package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.cache.KnowleadgeVirtualObjectCacheManager;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.ServerError;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.toolkit.helper.CompHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

public class GetFileList extends HttpServlet {

	private static final long serialVersionUID = -9186978286746479731L;

	/**
	 * Shared by all requests; the DNSERVER_20xx keys used below are looked up here.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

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
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();

		// Only "json" in any letter case selects JSON output; every other value, including the
		// default, gives XML. The same value chooses the error format.
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType)) {
			resultType = "xml";
		}

		String authId = request.getParameter("authId");
		if (StringUtils.isNotBlank(authId)) {
			authId = URLDecoder.decode(authId, "UTF-8");
		}
		// An authId in the request takes priority; the session's authId is used only when the
		// request has none after decoding.
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		// Without any authId, the error is written and the writer closed before a query is built.
		if (StringUtils.isBlank(authId)) {
			out.println(DNHttpResponse.errorResult(res.getString("DNSERVER_2041"), resultType));
			out.flush();
			out.close();
			return;
		}

		// 根文件夹名称，默认为"/",文件夹别名
		String rootObjectName = request.getParameter("rootObjectName");
		if (StringUtils.isBlank(rootObjectName)) {
			rootObjectName = "/";
		} else {
			// Trimmed and lower-cased before the cache lookup, so " Reports " is looked up as
			// "reports".
			rootObjectName = rootObjectName.trim().toLowerCase();
		}

		String targetVolume = request.getParameter("targetVolume");
		if (StringUtils.isNotBlank(targetVolume)) {
			targetVolume = URLDecoder.decode(targetVolume, "UTF-8");
		}

		// An explicit parentId is used as given; otherwise the folder id is resolved from the
		// user, the volume and the root object name.
		String parentId = request.getParameter("parentId");
		if (StringUtils.isBlank(parentId)) {
			if (StringUtils.isBlank(rootObjectName)) {
				parentId = "0";
			} else {
				parentId = KnowleadgeVirtualObjectCacheManager.getVirtualObjectId(authId, targetVolume,
						rootObjectName);
			}
		}

		String searchValue = request.getParameter("searchValue");
		if (StringUtils.isNotBlank(searchValue)) {
			searchValue = URLDecoder.decode(searchValue, "UTF-8");
		}
		
		// The default type list depends on the search: "hte,-,htm" for folder browsing and
		// "hte,htm" when searching.
		String fileTypes = request.getParameter("fileTypes");
		if (StringUtils.isBlank(fileTypes)) {
			if (StringUtils.isBlank(searchValue)) {
				fileTypes = "hte,-,htm";
			}else{
				fileTypes = "hte,htm";
			}
		}

		String needFileParam = request.getParameter("needFileParam");
		String returnZipData = request.getParameter("returnZipData");
		if (StringUtils.isBlank(returnZipData)) {
			returnZipData = "false";
		}

		String errorMsg = null;
		boolean bSuccess = false;
		SelectDNObjectsResponse requestFilesResponse = null;
		try {
			Header header = new Header();
			header.setAuthId(authId);
			header.setTargetVolume(targetVolume);
			
			SelectDNObjectsRequest requestFiles = new SelectDNObjectsRequest();
			requestFiles.setDnObjectType(Const.ID_FILEPROPERTY);
			if (StringUtils.isNotBlank(fileTypes)){
				// A comma list, or any search, becomes an "in" condition on fileTypeName. Without a
				// search, a single type is sent as a fileType parameter together with the folder id.
				if (fileTypes.indexOf(",")>=0 || StringUtils.isNotBlank(searchValue)){
					List<Condition> list = new ArrayList<Condition>();
					Condition condition = new Condition();
					condition.setPropertyName("fileTypeName");
					condition.setOperator("in");
					// For example, with the default list and no search the condition is
					// fileTypeName in [hte, -, htm] and the folder id is sent as an extra
					// parameter. With searchValue "sales" it is fileTypeName in [hte, htm] plus
					// alias like "%sales%", and no folder id is sent.
					condition.setMatchList(fileTypes.split(","));
					
					list.add(condition);
					if(StringUtils.isBlank(searchValue)){
						requestFiles.setExtraParams(new DNParameter[] {
								new DNParameter("parentFolderId", "", 0, "", parentId)
						});						
					}else{
						condition = new Condition("alias","like","%"+searchValue+"%");
						list.add(condition);						
					}
					requestFiles.setConditionList(list.toArray(new Condition[list.size()]));
				}else{
					// Reached only for a single type without a search, for example fileTypes
					// "hte". The type and the folder id are then both sent as extra parameters.
					requestFiles.setExtraParams(new DNParameter[] {
							new DNParameter("parentFolderId", "", 0, "", parentId),
							new DNParameter("fileType", "", 0, "", fileTypes)
					});						
				}				
			}else{
				requestFiles.setExtraParams(new DNParameter[] {
						new DNParameter("parentFolderId", "", 0, "", parentId)
				});			
			}

			DNService dnService = new DNService();
			requestFilesResponse = dnService.selectDNObjects(header, requestFiles);
			// A null response leaves bSuccess false and errorMsg null, which is handled after the
			// try block.
			if (null != requestFilesResponse) {
				ServerError serverError = requestFilesResponse.getError();
				if (null != serverError && serverError.hasErrored()) {
					errorMsg = serverError.getErrorInfo();
				} else {
					bSuccess = true;
				}
			}
		} catch (Exception e) {
			// Any exception while building or sending the request is reported with this bundle
			// message instead of the exception text.
			errorMsg = res.getString("DNSERVER_2039");
		}

		// A null response, or an error object without info, still gets a non-blank message.
		if (!bSuccess && StringUtils.isBlank(errorMsg)) {
			errorMsg = res.getString("DNSERVER_2040");
		}

		if (bSuccess) {
			if (resultType.equalsIgnoreCase("json")) {
				out.println(DNHttpResponse.successJson("files", requestFilesResponse.getItems()));
			} else {
				Document document = DocumentHelper.createDocument();
				document.setXMLEncoding("UTF-8");
				Element responseElement = document.addElement("Response");

				DNObject[] dnObjects = requestFilesResponse.getItems();
				// Files is added only when the items array is non-null and the reported count is
				// positive; otherwise the Response element may be empty.
				if (null != dnObjects && requestFilesResponse.getItemCount() > 0) {

					Element filesElement = responseElement.addElement("Files");

					for (int i = 0; i < dnObjects.length; i++) {
						DNObject dnObject = dnObjects[i];
						// The cast relies on the request having asked for ID_FILEPROPERTY objects.
						FileProperty fp = (FileProperty) dnObject;

						Element fileElement = filesElement.addElement("File");
						fileElement.addAttribute("Name", dnObject.getName());

						Element idElement = fileElement.addElement("ID");
						idElement.addText(fp.getId());

						Element aliasElement = fileElement.addElement("Alias");
						aliasElement.addText(fp.getAlias());

						Element typeNameElement = fileElement.addElement("TypeName");
						typeNameElement.addText(fp.getFileTypeName());

						Element versionElement = fileElement.addElement("Version");
						versionElement.addText(fp.getVersion() + "");

						Element parentIdElement = fileElement.addElement("ParentId");
						parentIdElement.addText(fp.getParentId());
						
						// ParamsStr is included only when needFileParam is exactly "-1".
						if ("-1".equals(needFileParam)) {
							Element paramsStrElement = fileElement.addElement("ParamsStr");
							paramsStrElement.addText(fp.getParamsString());
						}

						if (StringUtils.isNotBlank(fp.getDescription())) {
							Element descriptElement = fileElement.addElement("Descript");
							descriptElement.addText(fp.getDescription());
						}
					}
				}

				// Log text from the service is passed to the client in an Infos element when it is
				// present.
				String logInfo = requestFilesResponse.getLogInfo();
				if (StringUtils.isNotBlank(logInfo)) {
					Element infosElement = responseElement.addElement("Infos");
					infosElement.addText(logInfo);
				}

				// Only the exact string "true" turns on compression; then the compressed string is
				// written instead of the XML, so "TRUE" gives plain XML.
				if (StringUtils.equals(returnZipData, "true")) {
					String cd = CompHelper.compressToStr(document.asXML(), "UTF-8");
					out.write(cd);
				} else {
					out.write(document.asXML());
				}
			}
		} else {
			out.println(DNHttpResponse.errorResult(errorMsg, resultType));
		}

		// Every path through doGet writes its output before this point, and the writer is flushed
		// and closed here.
		out.flush();
		out.close();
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
		// POST requests run the same listing as GET.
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
