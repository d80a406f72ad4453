/*
 * Opens a report and chooses its renderer. After the privilege, parameter and authority checks
 * pass, it takes the report's file property, following a shortcut ("lnk") with exactly one target
 * to that target. An "htm" file always goes to ReportViewImpl; otherwise the file's
 * ExcelReportMode or ReportWriteable parameter, then the request's reportWriteable value, pick the
 * scene, writable or read-only view, each given this action as context.
 */
package com.valrerio.hrservlet.web;

import com.valrerio.hrservlet.web.ipml.ReportViewImpl;
import com.valrerio.hrservlet.web.ipml.ReportWork;
import com.valrerio.hrservlet.web.ipml.ReportWriteImpl;
import com.valrerio.hrservlet.web.ipml.SenceViewImpl;
import com.valrerio.hrservlet.web.operate.ErrorAction;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Shortcut;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class ReportShow extends ReportWork {

    public ReportShow() {
	}

	@Override
	public void doAction(HttpServletRequest request,HttpServletResponse response, PrintWriter out) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		
		if(!doPrivilege(response)) {
			return;
		}
		
		if(!checkParams(response)) {
			return;
		}
		
		//判断权限
		Map<String,Object> dataMode = getDataMode();
		if(!judgeAuthority(request,response,dataMode)) {
			return;
		}
		out = response.getWriter();
		FileProperty file = getFileproperty();
		if(file != null){
			 // The lnk comparison is case-sensitive, unlike the htm check below; a shortcut list
			 // that is null or has other than one entry leaves the lnk property itself in use.
			 if (file.getFileTypeName().equals(("lnk"))) {
				 	Shortcut[] cutobjlist = getShortcut(file);
				 	if(cutobjlist != null&&cutobjlist.length==1){
			            Shortcut cutobj = cutobjlist[0];
			            String name = cutobj.getTargetName();
			            setFileName(name);
			            // The lnk property is cleared and the target's property is looked up under
			            // its name; a failed lookup sends an error page and stops.
			            setFileproperty(null);
			            file = findFileProperty();
			            if(file == null){
			    			ErrorAction.sendErrorMsg("获取报表属性失败:"+getFileName(), getDataMode(), response);
			    			return;
			    		}
			        }
			    }
			if("htm".equalsIgnoreCase(file.getFileTypeName())) {
				//直接输出内容
				ReportViewImpl reportView = new ReportViewImpl();
				reportView.view(request, response, out, this);
			}else {
				String excelReportMode = file.findParamVaue("ExcelReportMode");
				String reportWriteable = file.findParamVaue("ReportWriteable");
				
				boolean bReportWriteable = false;
				boolean bSenceRpt = false;
				
				// ExcelReportMode wins over ReportWriteable when set: "30" means scene view, "1"
				// writable, any other value read-only; ReportWriteable only counts when
				// ExcelReportMode is blank.
				if(StringUtils.isNotBlank(excelReportMode)) {
					if("30".equals(excelReportMode)) {
						bSenceRpt = true;
					}else if("1".equals(excelReportMode)) {
						bReportWriteable = true;
					}
				}else if(StringUtils.isNotBlank(reportWriteable)) {
					reportWriteable = reportWriteable.trim().toLowerCase();
					if("true".equals(reportWriteable)) {
						bReportWriteable = true;
					}
				}
				
				//再从请求参数中获取，优先级比从文件中获取的高
				if(bReportWriteable) {
					reportWriteable = getReportWriteable();
					if(StringUtils.isNotBlank(reportWriteable)) {
						reportWriteable = reportWriteable.trim().toLowerCase();
						if(!StringUtils.equals("true", reportWriteable) && !StringUtils.equals("1", reportWriteable)) {
							bReportWriteable = false;
						}
					}
				}
				if(bSenceRpt){
				    SenceViewImpl senceView = new SenceViewImpl();
				    senceView.view(request, response, out, this);
				  
				}else if(bReportWriteable) {
					ReportWriteImpl reportWrite = new ReportWriteImpl();
					reportWrite.view(request, response, out, this);
				}else {
					ReportViewImpl reportView = new ReportViewImpl();
					reportView.view(request, response, out, this);
				}
			}
		}else{
			ErrorAction.sendErrorMsg("获取报表属性失败:"+getFileName(), dataMode, response);
		}
	}
}
