/*
 * Handles a report data submission. It reads the submitted text and options from request
 * parameters and compresses the text into a WriteDataRequest. The request goes with a Header to
 * the DNService taken from DNServerContext, and the result is written to the response writer as
 * JavaScript-object-style text. The reply takes one of three shapes: an error array when the
 * service reports no error but status 1, a success or "nothing modified" object built from
 * modified cells and row logs, or a failure message when the error type is not
 * Const.ERRORTYPE_NOERROR.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.dnserver.DNService;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.object.WriteDataError;
import com.valrerio.knowledge.object.WriteDataErrorKit;
import com.valrerio.knowledge.object.WriteDataLogKit;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.WriteDataRequest;
import com.valrerio.knowledge.response.WriteDataResponse;
import com.valrerio.toolkit.helper.CompHelper;
import com.valrerio.toolkit.string.JsonStringUtils;
import com.valrerio.util.CompressedData;
import com.valrerio.write.result.ModifiedObject;

import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

/**
 * 提交数据
 * 
 *
 */
public class ReportSubmit extends BaseAction {

	/**
	 * Reads the parameters submitData, params, needWrite, ignoreError, cacheId, targetVolume and
	 * authId.
	 */
	public void doAction(HttpServletRequest request,
			HttpServletResponse response,PrintWriter out) throws Exception {
		
		response.setContentType("text/html;charset=UTF-8");
		// The servlet API applies the request encoding only if it is set before the first
		// parameter is read, so this must stay ahead of every getParameter call.
		request.setCharacterEncoding("UTF-8");
		// The writer passed in is replaced by the response's own writer, and every reply below
		// goes to it.
		out = response.getWriter();
		
		String dataStr = request.getParameter("submitData");
		if(StringUtils.isNotBlank(dataStr)) {
			try {
				// Decodes once more on top of the container's decoding; if this fails the
				// exception is swallowed and the undecoded text is kept.
				dataStr = URLDecoder.decode(dataStr, "UTF-8");
			} catch(Exception ie) {}
		}else{
			dataStr = "";
		}
		// submitData
		String params = request.getParameter("params");
		if(StringUtils.isNotBlank(params)) {
			// Unlike submitData, a malformed escape here is not caught, so it propagates out of
			// doAction before any reply is written.
			params = URLDecoder.decode(params, "UTF-8");
		}else{
			params = "";
		}
		// 是否向库中写数据
		String needWrite = request.getParameter("needWrite");
		if(StringUtils.isBlank(needWrite)) {
			needWrite = "true";
		}
		// 是否忽略写数据出现的错误继续写数据
		String ignoreError = request.getParameter("ignoreError");
		int lCacheId = -1;
		// cacheid
		String cacheId = request.getParameter("cacheId");
		if (StringUtils.isBlank(cacheId)) {
			out.print("{failure:true,msg:'cacheId为空！'}");
			out.close();
			return;
		} else {
			// A non-numeric cacheId throws NumberFormatException here and no reply is written.
			lCacheId = Integer.parseInt(cacheId);
		}
		// 目标名
		String targetVolume = request.getParameter("targetVolume");
		// 登录用户id
		String authId = request.getParameter("authId");

		Header header = new Header();
		header.setTargetVolume(targetVolume);
		header.setAuthId(authId);

		// 获取dnService从工厂中
		DNService dnService = null;
		dnService = DNServerContext.getDnService();

		WriteDataRequest wdReq = new WriteDataRequest();
		// 设置原始cacheid
		wdReq.setCacheID(lCacheId);
		// 设置传递参数
		wdReq.setParams(params);
		// 设置是否需要写回（保存注入的值）
		wdReq.setNeedWrite(StringUtils.equals(needWrite, "true"));
		
		// Any value other than exactly "true" leaves the request's own default for ignoreError
		// untouched.
		if(StringUtils.equals(ignoreError, "true")) {
			wdReq.setIgnoreError(true);
		}

		// 创建压缩对象，设置压缩的数据和数据的原始长度
		CompressedData compedData = new CompressedData();
		byte[] bytes = CompHelper.getBytes(dataStr, "UTF-8");

		if (bytes != null) {
			byte[] compressedBytes = CompHelper.compress(bytes);
			compedData = new CompressedData();
			// The original length is the UTF-8 byte count before compression, for example 3 for a
			// single CJK character.
			compedData.setOrigLength(bytes.length);
			compedData.setCompedText(compressedBytes);
		}

		// 设置压缩的数据
		wdReq.setCompedData(compedData);

		// 调用dnServer的写数据方法
		WriteDataResponse wdResp = dnService.writeData(header, wdReq);

		// 结果判断。
		if (wdResp.getError().getErrorType() == Const.ERRORTYPE_NOERROR) {
			// 设置返回结果状态，是否有异常
			int status = wdResp.getStatus();
			//直接使用请注意。
			if (status == 1) {
				// 编辑app端异常对象
				WriteDataErrorKit[] errors = wdResp.getErrors();
				StringBuffer errorMsg = new StringBuffer("[");
				// Becomes true once any entry has level 0 and then stays true for the rest of the
				// loop.
				boolean isError = false;
				// 进行app的异常对象
				if (errors != null && errors.length > 0) {
					// Only type 1 and type 2 entries take a number, counting from 1 across all
					// kits.
					int seq = 0;
					for (int i = 0; i < errors.length; i++) {
						WriteDataErrorKit errorkit = errors[i];
						String cellName = errorkit.getCellName();
						WriteDataError[] errorStrs = errorkit.getErrors();
						if (errorStrs != null) {
							for (int j = 0; j < errorStrs.length; j++) {
								WriteDataError errorStr = errorStrs[j];
								String detail = StringUtils.isNotBlank(errorStr.getDetail()) ? errorStr.getDetail() : "";
								String error = StringUtils.isNotBlank(errorStr.getError()) ? errorStr.getError() : "";
								//0：运行时错误  1：编辑时错误 2：数据验证错误 3：系统异常错误
								int level = errorStr.getLevel();
								if(!isError && level == 0) {
									isError = true;
								}
								//2：数据验证错误
								if(2 == errorStr.getType()) {
									// For validation errors the entry's name is sent as the row
									// index.
									String rowIndex = StringUtils.isNotBlank(errorStr.getName()) ? errorStr.getName() : "";
									errorMsg.append("{index:\"" + (++seq)+"\",type:\"" + errorStr.getType() + "\",sheetName:\"" + errorStr.getSheetName() + "\",rowIndex:\"" + rowIndex + "\",msg:\"" + JsonStringUtils.toJsonString(error) + "\",detail:\"" + JsonStringUtils.toJsonString(detail) + "\",level:" + level + "},");
								//1：编辑时错误
								}else if(1 == errorStr.getType()) {
									// For edit-time errors the entry's name is sent as the cell
									// name.
									String realCellName = StringUtils.isNotBlank(errorStr.getName()) ? errorStr.getName() : "";
									errorMsg.append("{index:\"" + (++seq)+"\",type:\"" + errorStr.getType() + "\",sheetName:\"" + errorStr.getSheetName() + "\",cellName:\"" + realCellName + "\",msg:\"" + JsonStringUtils.toJsonString(error) + "\",detail:\"" + JsonStringUtils.toJsonString(detail) + "\",level:"+level+"},");
								//0：运行时错误  3：系统异常错误
								}else{
									// Other types carry no index, sheet or location, only message,
									// type, detail and level.
									errorMsg.append("{msg:\"" + JsonStringUtils.toJsonString(error) + "\",type:\"" + errorStr.getType() + "\",msg:\"" + JsonStringUtils.toJsonString(error) + "\",detail:\"" + JsonStringUtils.toJsonString(detail) + "\",level:"+level+"},");
								}
							}
						}
					}
				}
				if(errorMsg.toString().endsWith(",")) {
					errorMsg = new StringBuffer(errorMsg.substring(0, errorMsg.length() - 1));
				}
				errorMsg.append("]");
				out.print("{success:false,isError:" + isError + ",msgArray:" + errorMsg + "}");
			} else {
				StringBuffer sb = new StringBuffer("");
				String info = wdResp.getInfo();
				if (StringUtils.isEmpty(info)) {
					info = "";
				}
				// Without a write-back, the reply is a bare success and modified cells and logs
				// are ignored.
				if (!"true".equals(needWrite.toLowerCase())) {
					out.print("{success:true}");
					if (out != null) {
						out.close();
					}
					return;
				}
				ModifiedObject[] mos = wdResp.getModified();
				StringBuffer ms = new StringBuffer();
				if (mos != null && mos.length > 0) {
					ms.append("[");
					for (int i = 0; i < mos.length; i++) {
						ms.append("{").append("name:\"").append(mos[i].getCellName()).append("\",").append("sheetName:\"").append(mos[i].getSheetName()).append("\",").append("value:\"").append(mos[i].getValue()).append("\"}");
						if (i != mos.length - 1) {
							ms.append(",");
						}
					}
					ms.append("]");
				}
				WriteDataLogKit[] logs = wdResp.getLogs();
				if (logs != null && logs.length > 0) {
					for (int i = 0; i < logs.length; i++) {
						WriteDataLogKit log = logs[i];
						String cellName = log.getCellName();
						String rowLogs[] = log.getRowLogs();
						if (rowLogs != null) {
							for (int j = 0; j < rowLogs.length; j++) {
								// The Java literal gives the characters backslash, backslash, n,
								// not a newline.
								sb.append(rowLogs[j]).append("\\\\n");
							}
						}
					}
				}
				String isError = "false";
				String result = "";
				// No row logs is taken to mean nothing was changed, so success is false even
				// though the service reported no error.
				if (StringUtils.isBlank(sb.toString())) {
					sb = new StringBuffer("未修改任何数据！");
					// The hint is added and isError set unless ignoreError parses as true,
					// ignoring case; for example "TRUE" skips it, while a missing value adds it.
					if (StringUtils.isBlank(ignoreError) || (StringUtils.isNotBlank(ignoreError)) && !Boolean.parseBoolean(ignoreError)) {
						sb.append("\\\\n可能原因：提交数据所对应的单元格未设置回写规则！");
						isError = "true";
					}
					result = "{success:false,isError:" + isError + ",msg:\"" + JsonStringUtils.toJsonString(sb.toString()) + "\"}";
				} else {
					// modifiedObjects is sent as an escaped string holding the array text, so the
					// client must parse it a second time.
					result = "{success:true,msg:\"" + JsonStringUtils.toJsonString(sb.toString()) + "\",info:\"" + JsonStringUtils.toJsonString(info) + "\",modifiedObjects:\"" + JsonStringUtils.toJsonString(ms.toString()) + "\"}";
				}
				out.print(result);
			}
			if (out != null) {
				out.close();
			}
			// Runs after the writer is closed, on every path through the no-error branch.
			response.flushBuffer();
			return;
		} else {
			// 编辑app端异常对象
			WriteDataErrorKit[] errors = wdResp.getErrors();
			StringBuffer errorMsg = new StringBuffer("");
			// All messages from all kits are joined with spaces into one msg value.
			errorMsg.append("{failure:true,msg:\"");
			// 进行app的异常对象
			if (errors != null && errors.length > 0) {
				for (int i = 0; i < errors.length; i++) {
					WriteDataErrorKit errorkit = errors[i];
					WriteDataError[] errorStrs = errorkit.getErrors();
					if (errorStrs != null) {
						for (int j = 0; j < errorStrs.length; j++) {
							WriteDataError errorStr = errorStrs[j];
							String error = StringUtils.isNotBlank(errorStr.getError()) ? errorStr.getError() : "";
							errorMsg.append(JsonStringUtils.toJsonString(error)).append(" ");
						}
					}
				}
			} else {
				// With no error entries, falls back to the service's errorInfo, or to a fixed
				// message when that is blank.
				errorMsg.append(StringUtils.isBlank(wdResp.getError().getErrorInfo()) ? "未知错误！" : JsonStringUtils.toJsonString(wdResp.getError().getErrorInfo()));
			}
			errorMsg.append("\"}");
			if (out != null) {
				out.print(errorMsg);
				out.close();
			}
			response.flushBuffer();
			return;
		}
	}
}
