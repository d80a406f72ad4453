/*
 * Names one item, a source type code, a target type code and a mode.
 */
package com.valrerio.knowledge.request;

/**
 * 查询知识项之间的关系：mode 为2时按左边的名称查右边，否则反之。
 */
public class SelectRelationsRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String name;

	private int sourceType;

	private int targetType;

	/**
	 * Mode 2 selects one direction. Every other value, including the unset default 0, selects the
	 * opposite direction.
	 */
	private int mode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
