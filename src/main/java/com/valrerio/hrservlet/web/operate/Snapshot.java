/*
 * Serves a file browser in two modes, picked by whether `selectFile` is set. Without it, the
 * action looks up a file property by `fileName`. It puts that file's alias-based path and the last
 * segment of its id-based path into the template model, then renders snapshot.ftl. With it,
 * `selectFile` answers with a JSON object: `newGetFolderItems` stores the current folder, its
 * parent and its filtered children as request attributes. `selectFile` then moves
 * `selectPath`/`showPath` one level down or up and serialises the listing into rows. The fields
 * are per-request inputs filled through the setters before `doAction` runs.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.dnserver.DNService;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.utils.ConfigurationUtil;
import com.valrerio.hrservlet.utils.FilePropertyFilter;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetFolderItemsRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.utils.CommonMethodTools;

import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class Snapshot extends BaseAction {

	private String authId;
	private String targetVolume;

	private String folderId;
	private String direction;
	private String disabledFileId;
	private String disabledParent;
	private String selectFile;
	private String selectFileType;
	private String selectPath;
	private String showPath;
	private String fileName;

	@Override
	public void doAction(HttpServletRequest request,
			HttpServletResponse response, PrintWriter out) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		out = response.getWriter();
		Map<String, Object> map = getDataMode();

		DNService service = DNServerContext.getDnService();
		SelectDNObjectsRequest sdnor = new SelectDNObjectsRequest();
		sdnor.setDnObjectType(Const.ID_FILEPROPERTY);
		sdnor.setName(fileName);
		if (String.valueOf(1).equals("1")) {
			sdnor.setMode(1);
		}
		// The lookup runs in mode 1 by name, and only the first object path of the response is
		// read, so the response must carry at least one path.
		SelectDNObjectsResponse sdnobre = service.selectDNObjects(
				DNServerContext.getHeader(authId, targetVolume), sdnor);
		String filePath = sdnobre.getResponsePropExt().getObjectPaths()[0]
				.getPathBaseOnAlias();
		// The regex matches one backslash, so an alias path such as a\b\c becomes a/b/c.
		filePath = filePath.replaceAll("\\\\", "/");
		map.put("firstFilePath", filePath);

		String parentIds = sdnobre.getResponsePropExt().getObjectPaths()[0]
				.getPathBaseOnId();

		// Keeps only the last id in the id path, e.g. 0/12/57 yields 57; a null or empty path is
		// stored unchanged.
		if (StringUtils.isNotEmpty(parentIds)) {

			parentIds = parentIds.replaceAll("\\\\", "/");
			String[] Paths = parentIds.split("/");
			parentIds = Paths[Paths.length - 1];
		}
		map.put("parentId", parentIds);

		// `selectFile` writes its own JSON body and closes the writer, so the template must not be
		// rendered afterwards.
		if (selectFile != null) {
			selectFile(request, response, out);
			return;
		}
		Template template = ConfigurationUtil.getTemplate(
				"com/valrerio/hrservlet/templates/ftl", "/snapshot.ftl");
		template.process(map, out);
		out.flush();
		out.close();
	}

	public void selectFile(HttpServletRequest request,
			HttpServletResponse response, PrintWriter pw) throws Exception {

		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html");
		String outStr = "";
		if (null == pw) {
			pw = response.getWriter();
		}

		// Must run first, because the request attributes read below are set only by this call.
		newGetFolderItems(request, response);

		if (direction == null)
			direction = "down";
		FileProperty currentFolder = (FileProperty) request
				.getAttribute("currentFolder");
		// Going down appends the current folder to both paths, using the alias for `showPath`
		// unless the alias is empty: selectPath "/" plus folder "reports" gives "/reports", and
		// then "q1" gives "/reports/q1".
		if (direction.equals("down")) {
			if (selectPath != null && !selectPath.equals("")) {
				if (selectPath.equals("/")) {
					selectPath = selectPath + currentFolder.getName();
					showPath = showPath
							+ (currentFolder.getAlias().equals("") ? currentFolder
									.getName() : currentFolder.getAlias());
				} else {
					selectPath = selectPath + "/" + currentFolder.getName();
					showPath = showPath
							+ "/"
							+ (currentFolder.getAlias().equals("") ? currentFolder
									.getName() : currentFolder.getAlias());
				}
			} else {
				// With no incoming path the walk starts at the folder's own name, and a folder
				// named "0" is treated as the root "/".
				selectPath = currentFolder.getName();
				showPath = currentFolder.getName();
				if (showPath.equals("0") && selectPath.equals("0")) {
					showPath = "/";
					selectPath = "/";
				}
			}

		} else {

			// Going up drops the last segment of each path: "/reports/q1" becomes "/reports". For
			// "/reports" the last slash is at index 0, which is not above 0, so both paths reset
			// to "/".
			if (selectPath.lastIndexOf("/") > 0) {
				selectPath = selectPath.substring(0,
						selectPath.lastIndexOf("/"));
				showPath = showPath.substring(0, showPath.lastIndexOf("/"));
			} else {
				selectPath = "/";
				showPath = "/";
			}

		}
		// `files` is null when the listing failed. The allowed types are split on "|", so
		// "rpt|xls" gives two entries.
		FileProperty[] files = (FileProperty[]) request.getAttribute("files");
		String[] selectFileTypes = new String[0];
		if (selectFileType != null) {
			selectFileTypes = selectFileType.split("\\|");
		}

		FileProperty parentFolder = (FileProperty) request
				.getAttribute("parentFolder");
		boolean showUp = parentFolder != null;
		try {
			if (showUp) {
				// The up row is a quoted array literal: icon URL, label, three placeholders, the
				// current paths, the direction and the type filter. It ends with a query string
				// that reopens the parent folder with direction=up. Path values are URL-encoded;
				// the other values go through `jsString`.
				outStr = "['"
						+ getDataMode().get("HrServletUrl").toString()
						+ "?type=img&opt=images/up2.gif"
						+ "','向上','-','-','-','"
						+ jsString(selectPath)
						+ "','"
						+ jsString(showPath)
						+ "','up','"
						+ jsString(selectFileType)
						+ "','&showPath="
						+ URLEncoder.encode(showPath, "UTF-8")
						+ "&folderId="
						+ jsString(parentFolder.getId())
						+ "&disabledFileId="
						+ jsString(disabledFileId)
						+ "&selectFileType="
						+ jsString(selectFileType)
						+ "&disabledParent="
						+ jsString(disabledParent)
						+ "&selectPath="
						+ URLEncoder.encode(selectPath, "UTF-8")
						+ "&direction=up"
						+ (targetVolume != null ? "&volumeName="
								+ URLEncoder.encode(targetVolume, "UTF-8") : "")
						+ "'],";
			}

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					// The entry whose id equals `disabledFileId` is left out of the listing.
					if (disabledFileId != null
							&& disabledFileId.equals(files[i].getId())) {
						continue;
					}
					// A type name of "-" marks a folder, whose row carries a query string for
					// descending into it. Files are listed only if their type appears in the
					// allowed types, and all other entries are dropped.
					if (files[i].getFileTypeName().equals("-")) {
						outStr = outStr
								+ "['"
								+ getDataMode().get("HrServletUrl").toString()
								+ "?type=img&opt=images/folder2.gif','"
								+ jsString(files[i].getAlias().equals("") ? files[i]
										.getName() : files[i].getAlias())
								+ "','" + jsString(files[i].getId()) + "','"
								+ jsString(files[i].getName()) + "','-', '"
								+ jsString(selectPath)
								+ "', '"
								+ jsString(showPath)
								+ "','down','"
								+ jsString(selectFileType)
								+ "','&showPath="
								+ URLEncoder.encode(showPath, "UTF-8")
								+ "&folderId=" + jsString(files[i].getId())
								+ "&disabledFileId=" + jsString(disabledFileId)
								+ "&selectFileType=" + jsString(selectFileType)
								+ "&disabledParent=" + jsString(disabledParent)
								+ "&selectPath="
								+ URLEncoder.encode(selectPath, "UTF-8")
								+ "&direction=down"
								+ (targetVolume != null ? ("&volumeName=" + URLEncoder
										.encode(targetVolume, "UTF-8")) : "")
								+ "'],";
					} else if (inArray(selectFileTypes,
							files[i].getFileTypeName())) {

						//判断文件的参数String中，是否存在ReportWriteable参数，存在且与为true，则表示该报告可编辑
						String params = files[i].getParamsString();
						// The params string is parsed as key=value pairs separated by semicolons.
						// A blank or absent ReportWriteable becomes "false", so the client always
						// receives a value.
						Map map = CommonMethodTools.strToMap(params, ";", "=");
						String ReportWriteable = (String) map
								.get("ReportWriteable");
						if (StringUtils.isBlank(ReportWriteable)) {
							ReportWriteable = "false";
						}

						outStr = outStr
								+ "['"
								+ getDataMode().get("HrServletUrl").toString()
								+ "?type=img&opt=file2.gif','"
								+ jsString(files[i].getAlias().equals("") ? files[i]
										.getName() : files[i].getAlias())
								+ "','" + jsString(files[i].getId()) + "', '"
								+ jsString(files[i].getName()) + "', '"
								+ jsString(files[i].getFileTypeName()) + "','-','-','-','"
								+ jsString(selectFileType) + "','','" + jsString(ReportWriteable)
								+ "'],";
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Removes the trailing comma left by the last row, so the array literal stays well-formed;
		// with no rows the result is "[]".
		if (outStr.endsWith(",")) {
			outStr = outStr.substring(0, outStr.length() - 1);
		}
		//获取当前文件夹的信息中，判断是否可编辑
		String params = currentFolder.getParamsString();
		Map map = CommonMethodTools.strToMap(params, ";", "=");
		String ReportWriteable = (String) map.get("ReportWriteable");
		if (StringUtils.isBlank(ReportWriteable)) {
			ReportWriteable = "false";
		}
		// The whole row array is embedded as one escaped string in "files", so the client has to
		// evaluate it separately from the outer JSON.
		outStr = "{\"files\":\""
				+ jsString("[" + outStr + "]")
				+ "\",\"showPath\":\""
				+ jsString(showPath)
				+ "\",\"selectFileType\":\""
				+ jsString(selectFileType)
				+ "\",\"fileId\":\""
				+ jsString(currentFolder.getId())
				+ "\",\"fileAlias\":\""
				+ jsString(currentFolder.getAlias().equals("") ? currentFolder
						.getName() : currentFolder.getAlias())
				+ "\",\"fileName\":\""
				+ jsString(currentFolder.getName())
				+ "\",\"reportWriteable\":\"" + jsString(ReportWriteable) + "\"}";

		// The writer is fetched again from the response and is closed in the finally block even if
		// printing fails.
		try {
			pw = response.getWriter();
			pw.print(outStr);
			pw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			pw.close();
		}

	}

	/**
	 * Loads the folder `folderId` and its parent, falling back to the folder itself when the
	 * parent lookup returns null. It also loads the filtered children and stores all three as the
	 * request attributes that `selectFile` reads.
	 */
	public void newGetFolderItems(HttpServletRequest request,
			HttpServletResponse response) {
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html");
		FileProperty parentFolder = null;
		FileProperty currentFolder = getFilePropertyById(request, folderId);
		if (!currentFolder.equals("0")) {

			parentFolder = getFilePropertyById(request, currentFolder
					.getParentId());
			if (parentFolder == null)
				parentFolder = currentFolder;
		} else {
			parentFolder = currentFolder;
		}
		FileProperty[] fileReturn = getFolderItemsForFilter(request, folderId);
		request.setAttribute("files", fileReturn);
		request.setAttribute("parentFolder", parentFolder);
		request.setAttribute("currentFolder", currentFolder);
	}

	/**
	 * Returns the first matching item. It returns null when the response is null, carries an
	 * error, has no items, or when any exception is thrown, so callers must handle null.
	 */
	public FileProperty getFilePropertyById(HttpServletRequest request,
			String fileId) {
		SelectDNObjectsResponse response = null;
		try {
			// 获得DNService
			DNService dnService = DNServerContext.getDnService();

			// 构造查询请求
			SelectDNObjectsRequest requestSel = new SelectDNObjectsRequest();

			requestSel.setDnObjectType(Const.ID_FILEPROPERTY);
			requestSel.setId(fileId);
			response = dnService.selectDNObjects(
					DNServerContext.getHeader(authId, targetVolume), requestSel);
			if (response == null || response.getError().getErrorType() != Const.ERRORTYPE_NOERROR
					|| response.getItemCount() <= 0)
				return null;
			return (FileProperty) response.getItems()[0];
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null on any failure. Otherwise it passes the listed items through
	 * `FilePropertyFilter.getFile` with the "rbm" argument before returning them.
	 */
	public FileProperty[] getFolderItemsForFilter(HttpServletRequest request,
			String fileId) {
		SelectDNObjectsResponse response = null;
		try {
			// 获得DNService
			DNService dnService = DNServerContext.getDnService();

			// 获得Header
			response = getFolderItems(dnService, DNServerContext.getHeader(
					authId, targetVolume), fileId);
			if (response == null || response.getError().getErrorType() != Const.ERRORTYPE_NOERROR)
				return null;
			FileProperty[] files = (FileProperty[]) response.getItems();
			files = FilePropertyFilter.getFile(files, "rbm");
			return files;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Prints any exception from the service and returns null, which `getFolderItemsForFilter`
	 * treats as failure.
	 */
	public SelectDNObjectsResponse getFolderItems(DNService dnService,
			Header header, String fileId) {
		GetFolderItemsRequest request = new GetFolderItemsRequest();
		SelectDNObjectsResponse response = null;
		request.setFolderId(fileId);
		try {
			response = dnService.getFolderItems(header, request);

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return response;
	}

	private static String jsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>'
					|| c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Uses an exact, case-sensitive match and returns false when either argument is null.
	 */
	public boolean inArray(String[] strings, String string) {
		if (strings == null || string == null)
			return false;
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].equals(string))
				return true;
		}
		return false;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setDisabledFileId(String disabledFileId) {
		this.disabledFileId = disabledFileId;
	}

	public void setDisabledParent(String disabledParent) {
		this.disabledParent = disabledParent;
	}

	public void setSelectFile(String selectFile) {
		this.selectFile = selectFile;
	}

	public void setSelectFileType(String selectFileType) {
		this.selectFileType = selectFileType;
	}

	public void setSelectPath(String selectPath) {
		this.selectPath = selectPath;
	}

	public void setShowPath(String showPath) {
		this.showPath = showPath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
