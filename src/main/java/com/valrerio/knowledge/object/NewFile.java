/*
 * Carries the options for uploading a new file on top of the inherited file properties. These
 * cover whether to replace an existing file, whether an existing alias is an error, the versioning
 * mode, and the version limit and strategy. The setters store values without checks, and toString
 * lists its own and inherited values one per line.
 */
package com.valrerio.knowledge.object;

/**
 * 
 * 封装了上传新文件时所需要的参数
 *
 */
public class NewFile extends FileProperty {
	private static final long serialVersionUID = 6002007409864572735L;
	/**
	 * Both boolean flags start false until a setter changes them.
	 */
	private boolean replaceExisting;
	private boolean aliasExitsError;
	private String versioning;
	/**
	 * maxVersions and versionStrategy are longs that default to 0, while versioning is free text
	 * and starts null.
	 */
	private long maxVersions;
	private long versionStrategy;

	/**
	 * 如果存在是否替换.
	 */
	public boolean getReplaceExisting() {
		return replaceExisting;
	}

	/**
	 * 文件存在时的版本策略.
	 */
	public String getVersioning() {
		return versioning;
	}

	/**
	 * 最多保存的版本数.
	 */
	public long getMaxVersions() {
		return maxVersions;
	}

	/**
	 * 版本策略,主版本还是次级版本.
	 */
	public long getVersionStrategy() {
		return versionStrategy;
	}

	/**
	 * 如果存在是否替换.
	 */
	public void setReplaceExisting(boolean value) {
		this.replaceExisting = value;
	}

	/**
	 * 文件存在时的版本策略.
	 */
	public void setVersioning(String value) {
		this.versioning = value;
	}

	/**
	 * 最多保存的版本数.
	 */
	public void setMaxVersions(long value) {
		this.maxVersions = value;
	}

	/**
	 * 版本策略,主版本还是次级版本.
	 */
	public void setVersionStrategy(long value) {
		this.versionStrategy = value;
	}

	public boolean isAliasExitsError() {
		return aliasExitsError;
	}

	public void setAliasExitsError(boolean aliasExitsError) {
		this.aliasExitsError = aliasExitsError;
	}

	@Override
	public String toString() {
		// Each entry begins with a newline, so the result starts with a line break before
		// parentId=. The id and name values are read as inherited fields, and the other inherited
		// values are read through getters.
		StringBuffer sb = new StringBuffer();
		sb.append("\nparentId=").append(super.getParentId());
		sb.append("\nid=").append(this.id);
		sb.append("\nname=").append(this.name);
		sb.append("\nversionName=").append(super.getVersionName());
		sb.append("\nreplaceExisting=").append(replaceExisting);
		sb.append("\naliasExitsError=").append(aliasExitsError);
		sb.append("\nversioning=").append(versioning);
		sb.append("\nmaxVersions=").append(maxVersions);
		sb.append("\nversionStrategy=").append(versionStrategy);
		sb.append("\ndescription=").append(super.getDescription());
		sb.append("\naccessType=").append(super.getAccessType());
		return sb.toString();
	}
}
