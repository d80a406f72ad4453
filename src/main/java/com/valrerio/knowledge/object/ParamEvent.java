/*
 * Holds one parameter validation event as four independent values, mode, script, condition and
 * msg, in a plain Serializable class that is not a DNObject and has no metadata or createObject
 * method.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 参数的校验事件：脚本方式（mode为1）时用脚本，否则用条件及其提示消息。
 */
public class ParamEvent implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nothing in this class reads mode to pick between script and condition; all four fields are
	 * kept whatever mode holds.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int mode;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String script;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String condition;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String msg;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
