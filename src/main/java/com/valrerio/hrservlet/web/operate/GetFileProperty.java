/*
 * Looks up a file property object through the DNService and replies with its file type and
 * parameters as JSON. The header is built from the authId and targetVolume set before doAction;
 * fileName is searched first as a name and, when nothing matches, again as an id. Each reply path
 * writes and flushes the writer without closing it.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.dnserver.DNService;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.utils.CommonMethodTools;
import com.google.gson.Gson;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetFileProperty extends  BaseAction{

	private String targetVolume;
	
	private String fileName;
	
	private String authId;
	
	@Override
	public void doAction(HttpServletRequest req, HttpServletResponse rep,
			PrintWriter out) throws Exception {
		FileProperty fileproperty = null;
		out = rep.getWriter();
		DNService dnService = null;
		dnService = DNServerContext.getDnService();
		Header header = DNServerContext.getHeader(this.getAuthId(), this.getTargetVolume());
		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		// 21: 文件属性对象类型
		request.setDnObjectType(Const.ID_FILEPROPERTY);
		request.setName(fileName);
		SelectDNObjectsResponse response = dnService.selectDNObjects(header, request);
		StringBuffer resjson = new StringBuffer();
		// Gson quotes and escapes the file name and serialises the params map into the hand-built
		// reply.
		Gson gson = new Gson(); 
		if(response != null) {
			if(response.getError().getErrorType() == Const.ERRORTYPE_NOERROR) {
				// A no-error result with a null or empty item list triggers the id lookup; the
				// same request object is reused with the name cleared so only the id filters.
				if(response.getItems() == null || response.getItems().length < 1)
				{
					//名称未搜索到，按FileId再搜一次
					request.setId(fileName);
					request.setName(null);
					response = dnService.selectDNObjects(header, request);
					if(response.getError().getErrorType() == Const.ERRORTYPE_NOERROR && 
							(response.getItems() == null || response.getItems().length < 1))
					{
						resjson.append("{success:false,errMsg:").append(gson.toJson(fileName + "未被找到!"))
							.append("}");
						out.write(resjson.toString());
						out.flush();
						return;
					}
				}
				// When several objects match, only the first is used.
				fileproperty = (FileProperty) (Object) response.getItems()[0];
				String paramString = fileproperty.getParamsString();
				// Passes ";" as the separator between entries and "=" between key and value.
				Map<String, String> map = CommonMethodTools.strToMap(paramString, ";", "=");
				resjson.append("{success:true,fileName:")
					.append(gson.toJson(fileName)).append(",")
					.append("fileType:")
					.append("\"").append(fileproperty.getFileTypeName()).append("\",")
					.append("params:").append(gson.toJson(map))
					.append("}");
				out.write(resjson.toString());
				out.flush();
				return;
			}
			else if(null != response.getError().getErrorInfo())
			{
				// The service's error text is placed between double quotes as is; an error with no
				// error info leads to a return with nothing written.
				resjson.append("{success:false,errMsg:").append("\"" + response.getError().getErrorInfo() + "\"")
					.append("}");
				out.write(resjson.toString());
				out.flush();
				return;
			}
			
		}
		else {
			// Only a null response from the first lookup reaches this generic failure message.
			resjson.append("{success:false,errMsg:").append("\"接口查询失败!\"")
			.append("}");
			out.write(resjson.toString());
			out.flush();
			return;
		}
	}

	public String getTargetVolume() {
		return targetVolume;
	}

	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	
}
