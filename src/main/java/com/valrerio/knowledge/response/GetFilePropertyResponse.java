/*
 * Returns a file's properties with per-user and per-group permission arrays, and lists all three
 * after the base response text for logging. The arrays are stored and returned as the same
 * references, and each stays null until the producer sets it.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.UserFileSecurity;

import java.util.ResourceBundle;

/**
 * 获取文档属性... getBDOProperty消息的处理结果.
 */
public class GetFilePropertyResponse extends BaseResponse {

	static ResourceBundle res = ResourceBundle
	.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * 一些文档的属性...
	 */
	private FileProperty file; 
	
	/**
	 * 指定的用户-文档的安全信息.
	 */
	private UserFileSecurity[] userPermissions; 
	
	/**
	 * 指定的组-文档的安全信息.
	 */
	private GroupFileSecurity[] groupPermissions; 

	/**
	 * 获文件信息.
	 * @return
	 */
	public FileProperty getFile() {
		return file;
	}
	/**
	 * 获用户分别对于此文件的读 写和可见的权限.
	 * @return
	 */
	public UserFileSecurity[] getUserPermissions() {
		return userPermissions;
	}
	/**
	 * 组分别对于此文件的读 写和可见的权限.
	 * @return
	 */
	public GroupFileSecurity[] getGroupPermissions() {
		return groupPermissions;
	}

	public void setFile(FileProperty value) {
		this.file = value;
	}

	public void setUserPermissions(UserFileSecurity[] value) {
		this.userPermissions = value;
	}

	public void setGroupPermissions(GroupFileSecurity[] value) {
		this.groupPermissions = value;
	}

	/**
	 * The file prints through its own toString. Each permission array prints "null" when absent,
	 * nothing when empty, or otherwise each entry followed by "; "; for example, two user entries
	 * give "userPermissions=u1; u2; ". The separator is joined to the last group entry.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		
		sb.append("\nfile=").append(file);
		
		sb.append("\nuserPermissions=");
		if(userPermissions == null){
			sb.append(userPermissions);
		} else {
			for (int i = 0; i < userPermissions.length; i++) {
				sb.append(userPermissions[i]).append("; ");
			}
		}
		
		sb.append("\ngroupPermissions=");
		if(groupPermissions == null){
			sb.append(groupPermissions);
		} else {
			for (int i = 0; i < groupPermissions.length; i++) {
				sb.append(groupPermissions[i]).append("; ");
			}
		}
		sb.append("----------------------\n");
		return sb.toString();
	}
}
