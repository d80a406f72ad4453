/*
 * Extends the update request with file permission changes and optional new content. Group and user
 * permissions each come in three arrays, grant, revoke and set, stored as given with no check that
 * they agree or overlap. The content attachment travels with an updateContent flag, and nothing
 * here ties one to the other. toString chains through UpdateDNObjectRequest and
 * SelectDNObjectsRequest, so its text has three sections, each closed by a dashed line.
 */
package com.valrerio.knowledge.request;

import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.UserFileSecurity;

import java.util.ResourceBundle;

public class UpdateFileRequest extends UpdateDNObjectRequest{
	/**
	 * Loaded when the class initializes; a missing bundle makes getBundle throw
	 * MissingResourceException and the class fail to initialize.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
		
	/**
	 * Each permission array is kept by reference, not copied.
	 */
	private GroupFileSecurity[] grantGroupPermissions;
    private GroupFileSecurity[] revokeGroupPermissions;
    private GroupFileSecurity[] setGroupPermissions;
    private UserFileSecurity[] grantUserPermissions;
    private UserFileSecurity[] revokeUserPermissions;
    private UserFileSecurity[] setUserPermissions;
    
    private Attachment content;
    /**
     * Primitive flag defaulting to false; content and updateContent are not printed by toString.
     */
    private boolean updateContent;
    
	public UserFileSecurity[] getSetUserPermissions() {
		return setUserPermissions;
	}
	public GroupFileSecurity[] getSetGroupPermissions() {
		return setGroupPermissions;
	}
	public GroupFileSecurity[] getGrantGroupPermissions() {
		return grantGroupPermissions;
	}
	public GroupFileSecurity[] getRevokeGroupPermissions() {
		return revokeGroupPermissions;
	}
	public UserFileSecurity[] getRevokeUserPermissions() {
		return revokeUserPermissions;
	}
	public void setGrantUserPermissions(UserFileSecurity[] grantUserPermissions) {
		this.grantUserPermissions = grantUserPermissions;
	}
	public void setSetUserPermissions(UserFileSecurity[] setUserPermissions) {
		this.setUserPermissions = setUserPermissions;
	}
	public void setSetGroupPermissions(GroupFileSecurity[] setGroupPermissions) {
		this.setGroupPermissions = setGroupPermissions;
	}
	public void setGrantGroupPermissions(GroupFileSecurity[] grantGroupPermissions) {
		this.grantGroupPermissions = grantGroupPermissions;
	}
	public void setRevokeGroupPermissions(GroupFileSecurity[] revokeGroupPermissions) {
		this.revokeGroupPermissions = revokeGroupPermissions;
	}
	public void setRevokeUserPermissions(UserFileSecurity[] revokeUserPermissions) {
		this.revokeUserPermissions = revokeUserPermissions;
	}
	public void setContent(Attachment content) {
		this.content = content;
	}
	public void setUpdateContent(boolean updateContent) {
		this.updateContent = updateContent;
	}
	public UserFileSecurity[] getGrantUserPermissions() {
		return grantUserPermissions;
	}
	public Attachment getContent() {
		return content;
	}
	public boolean isUpdateContent() {
		return updateContent;
	}
	public String toString() {
		// Each permission array prints its elements each followed by "; ", so grant entries g1 and
		// g2 give grantGroupPermissions=g1; g2; , a null array prints null and an empty one prints
		// nothing after the equals sign.
		StringBuffer sb = new StringBuffer();
		// The parent text already ends in its own dashed line, so this class's fields start after
		// it.
		sb.append(super.toString());
		sb.append("\ngrantGroupPermissions=");
		if (this.grantGroupPermissions != null) {
			for (int i = 0; i < this.grantGroupPermissions.length; i++) {
				sb.append(this.grantGroupPermissions[i]).append("; ");
			}
		} else {
			sb.append(this.grantGroupPermissions);
		}
		sb.append("\nrevokeGroupPermissions=");
		if (this.revokeGroupPermissions != null) {
			for ( int i = 0; i < this.revokeGroupPermissions.length; i++) {
				sb.append(this.revokeGroupPermissions[i]).append("; ");
			}
		} else {
			sb.append(this.revokeGroupPermissions);
		}
		sb.append("\nsetGroupPermissions=");
		if (this.setGroupPermissions != null) {
			for (int i = 0; i < this.setGroupPermissions.length; i++) {
				sb.append(this.setGroupPermissions[i]).append("; ");
			}
		} else {
			sb.append(this.setGroupPermissions);
		}
		sb.append("\ngrantUserPermissions=");
		if (this.grantUserPermissions != null) {
			for (int i = 0; i < this.grantUserPermissions.length; i++) {
				sb.append(this.grantUserPermissions[i]).append("; ");
			}
		} else {
			sb.append(this.grantUserPermissions);
		}
		sb.append("\nrevokeUserPermissions=");
		if (this.revokeUserPermissions != null) {
			for (int i = 0; i < this.revokeUserPermissions.length; i++) {
				sb.append(this.revokeUserPermissions[i]).append("; ");
			}
		} else {
			sb.append(this.revokeUserPermissions);
		}
		sb.append("\nsetUserPermissions=");
		if (this.setUserPermissions != null) {
			for (int i = 0; i < this.setUserPermissions.length; i++) {
				sb.append(this.setUserPermissions[i]).append("; ");
			}
		} else {
			sb.append(this.setUserPermissions);
		}
		// The dashes follow the last setUserPermissions value on the same line.
		sb.append("----------------------\n");
		return sb.toString();
	}
	
}
