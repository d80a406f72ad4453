/*
 * Holds one user's permissions on one file as six boolean flags, exposed through getters and
 * setters. caculatePermission folds the flags into a single bit mask. Its metadata, including
 * defaults and primary keys, comes from UserFileSecurityMetadata.
 */
package com.valrerio.knowledge.object;

import java.util.ResourceBundle;

/**
 * 用户对某个文件的安全权限
 */
public class UserFileSecurity extends DNObject {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private static final long serialVersionUID = 1096161706805161403L;
	// 用户id
	private String userId;
	// 文件id
	private String fileId;
	// 可见
	private boolean visible;
	// 可读
	private boolean readable;
	// 可写
	private boolean writable;
	// 可执行
	private boolean executable;
	// 可删除
	private boolean deletable;
	// 可授权
	private boolean grantable;

	public String getUserId() {
		return userId;
	}

	public String getFileId() {
		return fileId;
	}

	public boolean getVisible() {
		return visible;
	}

	public boolean getReadable() {
		return readable;
	}

	public boolean getWritable() {
		return writable;
	}

	public boolean getExecutable() {
		return executable;
	}

	public boolean getDeletable() {
		return deletable;
	}

	public boolean getGrantable() {
		return grantable;
	}

	public void setUserId(String value) {
		userId = value;
	}

	public void setFileId(String value) {
		fileId = value;
	}

	public void setVisible(boolean value) {
		visible = value;
	}

	public void setReadable(boolean value) {
		readable = value;
	}

	public void setWritable(boolean value) {
		writable = value;
	}

	public void setExecutable(boolean value) {
		executable = value;
	}

	public void setDeletable(boolean value) {
		deletable = value;
	}

	public void setGrantable(boolean value) {
		grantable = value;
	}

	@Override
	public AbstractMetadata _fetchSelfMetadata() {
		// A new metadata instance is built on each call, so its constructor's field setup runs
		// again every time.
		return new UserFileSecurityMetadata();
	}

	@Override
	public String toString() {
		// Each field is appended on its own line after the base class text, so the result spans
		// several lines.
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\nuserId=").append(this.userId);
		sb.append("\nfileId=").append(this.fileId);
		sb.append("\nvisible=").append(this.visible);
		sb.append("\nreadable=").append(this.readable);
		sb.append("\nwritable=").append(this.writable);
		sb.append("\nexecutable=").append(this.executable);
		sb.append("\ndeletable=").append(this.deletable);
		sb.append("\ngrantable=").append(this.grantable);
		return sb.toString();
	}

	/**
	 * 计算权限，各项权限按位组合
	 */
	public int caculatePermission() {
		// Each flag sets its own bit: visible 1, readable 2, writable 4, executable 8, deletable
		// 0x10 and grantable 0x20. For example, visible, readable and deletable give 1|2|16 = 19.
		// No flags give 0 and all six give 63. Because the bits do not overlap, the checks can run
		// in any order.
		int permission = 0;
		if (this.visible) {
			permission = permission | 1;
		}
		if (this.readable) {
			permission = permission | 2;
		}
		if (this.writable) {
			permission = permission | 4;
		}
		if (this.executable) {
			permission = permission | 8;
		}
		if (this.deletable) {
			permission = permission | 0x10;
		}
		if (this.grantable) {
			permission = permission | 0x20;
		}
		return permission;
	}

}
