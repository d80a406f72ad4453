/*
 * Runs as an Activiti service task: it evaluates the method, url and param expressions set on the
 * task against the current execution, sends a GET or POST, and copies the variables from the
 * response into the execution.
 */
package com.valrerio.workflow.engine;

import com.valrerio.workflow.util.NetUtil;
import com.google.common.base.Strings;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.Expression;
import org.activiti.engine.delegate.JavaDelegate;

/** 服务任务的实现接口 */
public class HttpServiceTask implements JavaDelegate {

	private Expression method;

	private Expression url;

	private Expression param;

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		try{
			String methodStr = (String) this.method.getValue(execution);
			String urlStr = (String) this.url.getValue(execution);
			String paramStr = this.param == null ? "" : (String) this.param
					.getValue(execution);
			// The param text becomes a query string for both GET and POST, joined with & when the
			// URL already has one, e.g. "a?x=1" plus "y=2" gives "a?x=1&y=2".
			if (!Strings.isNullOrEmpty(paramStr)) {
				if (urlStr.contains("?")) {
					urlStr = urlStr + "&" + paramStr;
				} else {
					urlStr = urlStr + "?" + paramStr;
				}
			}
			HttpTaskResult data = null;
			if ("get".equalsIgnoreCase(methodStr.toLowerCase())) {
				data = NetUtil.httpGet(urlStr, new HttpTaskResult());
			} else if ("post".equalsIgnoreCase(methodStr.toLowerCase())) {
				data = NetUtil.httpPost(urlStr, "", new HttpTaskResult());
			}
			data.setVariables(execution);
		}catch(Exception e){
		}
	}
}
