/*
 * Holds the variables read from an HTTP service task's response and writes them into an Activiti
 * execution as one name-to-value map.
 */
package com.valrerio.workflow.engine;

import com.valrerio.core.sys.annotation.ObjectElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

public class HttpTaskResult {

	@ObjectElement(isMultiple = true, objectType = ActivitiVariable.class, useConstructor = true)
	private ArrayList<ActivitiVariable> variables;

	public final ArrayList<ActivitiVariable> getVariables() {
		return this.variables;
	}

	public void setVariables(DelegateExecution execution) {
		// With no variables, nothing is written to the execution.
		if (this.variables == null || this.variables.size() == 0) {
			return;
		}
		Map<String, Object> result = new HashMap<String, Object>();
		for(ActivitiVariable var :this.variables)
		{
			// A repeated name keeps the value of its last occurrence.
			result.put(var.getName(), var.getValue());
		}
		execution.setVariables(result);
	}
}
