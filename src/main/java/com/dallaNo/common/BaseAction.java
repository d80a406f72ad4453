/*
 * Base for request handlers that UserExtendServlet fills with op, type, template name, auth id and
 * request data before calling doAction or doResouceAction. It offers helpers to load a FreeMarker
 * template from the classpath, run a named BDO through DNServer with a semicolon-separated
 * parameter string, and stream css, js, image or icon font files from the classpath. Resource
 * streaming reads op and templateFileName, so both must be set before doOp is called.
 */
package com.dallaNo.common;

import com.valrerio.bdo.Parameter;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ExecuteBDORequest;
import com.valrerio.knowledge.response.ExecuteBDOResponse;

import freemarker.template.Template;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import com.valrerio.knowledge.Const;

public abstract class BaseAction {

	/**
	 * Picks the output mode; css, js, image and iconfont make doOp stream a resource instead of
	 * returning false.
	 */
	private String op;

	private Map<String, Object> dataMode = new HashMap<String, Object>();// 数据对象

	private String type;// 调用类型

	private String templateFileName;// 模板文件名称

	private String authId;

	public Map<String, Object> getDataMode() {
		return dataMode;
	}

	public void setDataMode(Map<String, Object> dataMode) {
		this.dataMode = dataMode;
	}

	/**
	 * Merges rather than replaces, so existing entries stay unless the incoming map has the same
	 * key.
	 */
	public void addDataMode(Map<String, Object> obj) {
		this.dataMode.putAll(obj);
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public abstract void doAction(HttpServletRequest request, HttpServletResponse response, PrintWriter out)
			throws Exception;

	public abstract void doResouceAction(HttpServletRequest request, HttpServletResponse response) throws Exception;

	public String getTemplateFileName() {
		return templateFileName;
	}

	public void setTemplateFileName(String templateFileName) {
		this.templateFileName = templateFileName;
	}

	/**
	 * Appends .ftl when missing and collapses doubled slashes, so "pages//list" loads
	 * "pages/list.ftl", while the template keeps the caller's name. An IOException while reading
	 * or parsing is printed and null is returned, so callers must check for null.
	 */
	public Template getTemplate(String templateFileName, String charset) {
		String filePath = templateFileName;
		if (filePath.indexOf(".ftl") < 0) {
			filePath += ".ftl";
		}
		filePath = filePath.replaceAll("//", "/");
		Template template = null;

		InputStream in = this.getClass().getClassLoader().getResourceAsStream(filePath);

		try {
			InputStreamReader reader = new InputStreamReader(in, charset);
			template = new Template(templateFileName, reader);
		} catch (IOException e) {
			System.out.println("unload file :" + filePath);
			e.printStackTrace();
		}

		return template;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	/**
	 * For "a=1;b=2" two parameters are sent. Blank pieces and pieces without a value ("c" or "e=")
	 * are dropped, and "d=x=y" keeps only "x". The parameter array is set only if at least one
	 * pair survives.
	 */
	public ExecuteBDOResponse execBDO(Header header, String bdoName, String paramsStr) {
		List<Parameter> parameters;
		ExecuteBDORequest bdoRequest;
		ExecuteBDOResponse responseBDO;

		parameters = new ArrayList<Parameter>();
		bdoRequest = new ExecuteBDORequest();
		bdoRequest.setBdoName(bdoName);
		bdoRequest.setCacheId(-1);
		bdoRequest.setFetchCount(-1);
		bdoRequest.setNeedFieldInfo(false);
		Parameter parameter = null;
		if (StringUtils.isNotBlank(paramsStr)) {
			String[] params = paramsStr.split(";");
			if (params.length > 0) {
				for (int i = 0; i < params.length; i++) {
					if (!StringUtils.isNotBlank(params[i])) {
						continue;
					}
					String[] nameAndValue = params[i].split("=");
					if (nameAndValue.length > 1) {
						String name = nameAndValue[0];
						String value = nameAndValue[1];
						parameter = new Parameter();
						parameter.setName(name);
						parameter.setValue(value);
						parameters.add(parameter);
					}
				}
			}
			if (parameters.size() > 0) {
				bdoRequest.setParameters(parameters.toArray(new Parameter[0]));
			}
		}

		responseBDO = DNServer.getService().executeBDO(header, bdoRequest);
		// A missing response or any error type other than no-error yields null, so callers only
		// need a null check.
		if (responseBDO == null || (responseBDO.getError() != null && responseBDO.getError().getErrorType() != Const.ERRORTYPE_NOERROR)) {
			return null;
		}

		return responseBDO;
	}

	/**
	 * Returns false with no output when op is not a resource kind, so the caller renders normally;
	 * otherwise it streams and returns true even if streaming failed, since exceptions are only
	 * printed.
	 */
	public boolean doOp(HttpServletRequest request, HttpServletResponse response, Object thisClass) {
		if (!"css".equalsIgnoreCase(getOp()) && !"js".equalsIgnoreCase(getOp()) && !"image".equalsIgnoreCase(getOp())
				&& !"iconfont".equalsIgnoreCase(getOp())) {
			return false;
		}
		try {
			doOuputResource(request, response, thisClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Turns backslashes into slashes and reports whether any segment, ignoring spaces around it,
	 * is "..", so both "css/../x" and "a\..\b" count.
	 */
	private static boolean hasParentSegment(String path) {
		for (String segment : path.replace('\\', '/').split("/")) {
			if ("..".equals(segment.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each guard below returns with only the character encoding set and no body.
	 */
	private void doOuputResource(HttpServletRequest request, HttpServletResponse response, Object thisClass)
			throws Exception {
		response.setCharacterEncoding("UTF-8");
		if (null == thisClass) {
			return;
		}
		if (StringUtils.isBlank(getOp())) {
			return;
		}
		if (StringUtils.isBlank(getTemplateFileName())) {
			return;
		}
		// Drops any query suffix, so "app.js?v=3" is looked up as "app.js"; a path that is then
		// blank or has a .. segment is refused.
		String filePath = getTemplateFileName();
		int nPos = filePath.indexOf("?");
		if (nPos >= 0) {
			filePath = filePath.substring(0, nPos);
		}
		if (StringUtils.isBlank(filePath) || hasParentSegment(filePath)) {
			return;
		}
		// 设置页面内容格式类型
		if ("css".equalsIgnoreCase(getOp())) {
			response.setContentType("text/css;charset=" + "UTF-8");
		} else if ("js".equalsIgnoreCase(getOp())) {
			response.setContentType("text/javascript;charset=" + "UTF-8");
		} else if ("image".equalsIgnoreCase(getOp())) {
			StringBuffer contentType = new StringBuffer();
			contentType.append("image/");
			// The extension after the last dot names the type: "logo.png" gives image/png,
			// "arrow.cur" gives image/x-icon, and a name without a dot or ending in one gives
			// image/gif.
			int nIndex = getTemplateFileName().lastIndexOf('.');
			if (nIndex > 0 && nIndex < getTemplateFileName().length() - 1) {
				String dataType = new String(getTemplateFileName().substring(nIndex + 1));
				if ("cur".equals(dataType)) {
					dataType = "x-icon";
				}
				contentType.append(dataType);
			} else {
				contentType.append("gif");
			}
			contentType.append(";charset=");
			contentType.append("utf-8");
			response.setContentType(contentType.toString());
		} else if ("iconfont".equals(getOp())) {
			StringBuffer contentType = new StringBuffer();
			contentType.append("text/font;");
			response.setContentType(contentType.toString());
		} else {
			return;
		}

		Date date = new Date();
		response.setDateHeader("Last-Modified", date.getTime());
		response.setHeader("Cache-Control", "public");
		response.setHeader("Pragma", "Pragma");
		// 将资源文件写入response的输出流

		OutputStream output = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			output = response.getOutputStream();
			InputStream resourceIn = null;
			// A missing resource leaves the body empty but keeps the headers already set.
			resourceIn = this.getClass().getClassLoader().getResourceAsStream(filePath);

			if (null != resourceIn) {
				bis = new BufferedInputStream(resourceIn);
				bos = new BufferedOutputStream(output);

				// Copies 1024-byte chunks until read returns -1.
				byte[] data = new byte[1024];

				int size = 0;
				size = bis.read(data);
				while (size != -1) {
					bos.write(data, 0, size);
					size = bis.read(data);
				}
				bos.close();
			}

		} catch (Exception ex) {
		} finally {
			// Every flush and close failure here is swallowed, so the later streams are still
			// released even after bos was closed above.
			if (null != bis) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (null != bos) {
				try {
					bos.flush();
				} catch (IOException e1) {
				} finally {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
			}
			if (null != output) {
				try {
					output.flush();
				} catch (IOException e1) {
				} finally {
					try {
						output.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

}
