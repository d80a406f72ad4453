/*
 * Returns an array of system configuration entries and lists them after the base response text for
 * logging.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.SimpleConfig;

import java.util.ResourceBundle;

/**
 * 获取系统配置的响应.
 */
public class GetSystemConfigsResponse extends BaseResponse {

	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	private SimpleConfig[] configs;

	public SimpleConfig[] getConfigs() {
		return configs;
	}

	public void setConfigs(SimpleConfig[] configs) {
		this.configs = configs;
	}

	/**
	 * Prints "null" when unset, nothing after the label when empty, and otherwise each entry
	 * followed by "; "; the separator follows the last entry directly.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\nconfigs=");
		if(configs == null){
			sb.append(configs);
		} else {
			for (int i = 0; i < configs.length; i++) {
				sb.append(configs[i]).append("; ");
			}
		}
		sb.append("----------------------\n");
		return sb.toString();
	}
}
