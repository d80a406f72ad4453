/*
 * WorkFlowConfig is a DNObject annotated with regName "workFlowConfig" that holds a workflow key,
 * a task name, configuration text and a description. All four fields carry @SimpleAttribute with
 * camel naming. Its storage layout comes from WorkFlowConfigMetadata, and createObject hands back
 * the instance itself.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.object.config.DNObjectConfig;

@DNObjectConfig(namespaceType = NamespaceType.DataNew, regName = "workFlowConfig")
public class WorkFlowConfig extends DNObject implements IConfigCreator<DNObject> {
	private static final long serialVersionUID = 1255856031468282865L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String workFlowKey;
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String taskName;
	/**
	 * The configuration is kept as raw text and is not parsed or checked in this class.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String configJson;
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String description;

	public String getWorkFlowKey() {
		return workFlowKey;
	}

	public void setWorkFlowKey(String workFlowKey) {
		this.workFlowKey = workFlowKey;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getConfigJson() {
		return configJson;
	}

	public void setConfigJson(String configJson) {
		this.configJson = configJson;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new WorkFlowConfigMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}

}
