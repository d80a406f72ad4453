/*
 * Holds a display alias string and an array of SceneTab, kept by reference in the order given.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.scene.SceneTab;

/**
 * 场景报表的页签及报表的显示名。
 */
public class SceneResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String alias;

	private SceneTab[] tabs;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public SceneTab[] getTabs() {
		return tabs;
	}

	public void setTabs(SceneTab[] tabs) {
		this.tabs = tabs;
	}
}
