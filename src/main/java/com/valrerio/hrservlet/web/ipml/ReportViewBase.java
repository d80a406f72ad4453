/*
 * Provides report-view helpers for subclasses. It looks up a default parameter on a report file's
 * type, turns the server variables visible to a request's credentials into a JSON list of
 * name/value pairs, and detects mobile clients from the request.
 */
package com.valrerio.hrservlet.web.ipml;

import com.valrerio.dnserver.ResourceOperation;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.FileParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.FileType;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.session.CheckAgent;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReportViewBase {
	
	/**
	 * Scans the file type's default parameters and returns the value of the first one whose name
	 * matches. It returns def when file or its type is null, when the parameter array is empty, or
	 * when nothing matches.
	 */
	public String getFileTypeParam(FileProperty file,String paramName,String def){
		if(file!=null){
			FileType	fileTypeObj=file.getFileType();
			if(fileTypeObj==null)
				return def;
			FileParameter[] defaultParams=fileTypeObj.getDefaultParams();
			if(ArrayUtils.isEmpty(defaultParams))
				return def;
			for(int i=0;i<defaultParams.length;i++){
				FileParameter param=defaultParams[i];
				// Null entries in the array are skipped rather than ending the scan.
				if(param!=null && param.getName().equals(paramName)){
					return param.getValue();
				}
			}
		}
		return def;
	}
	
	public JSONArray buidVar(ReportWork reportViewAction) throws Exception {
		// The header is built from the action's auth id and target volume, so the variables listed
		// depend on who is asking and in which volume.
		Header header = DNServerContext.getHeader(reportViewAction.getAuthId(),reportViewAction.getTargetVolume());
		JSONArray sysVals = new JSONArray();
		List<?> listVars = ResourceOperation.getVars(header,true);
		if (null != listVars) {

			for (int i = 0; i < listVars.size();i++) {
				DNVariant var = (DNVariant)listVars.get(i);
				if (null != var) {
					// Variables with a blank name are left out entirely; a blank value still
					// produces an entry, with val set to "".
					if (StringUtils.isNotBlank(var.getName())) {
						JSONObject sysVal = new JSONObject();
						// The object is added before it is filled; the array holds the same
						// object, so the later puts still appear in the output.
						sysVals.put(sysVal);
						sysVal.put("name", var.getName());
						String value = var.getValue();
						
						if(StringUtils.isNotBlank(value))
							sysVal.put("val", value);
						else
							sysVal.put("val", "");
							
					}
				}
			}

		}
		return sysVals;

	}
	
	public boolean isMobileClient(HttpServletRequest request) {
		if (CheckAgent.JudgeIsMoblie(request))
			return true;
		return false;
	}
}
