/*
 * Holds one group's permission flags on one file, keyed by groupId and fileId. The six boolean
 * flags are plain fields read and written through their accessors. caculatePermission packs the
 * flags into one int. _fetchSelfMetadata hands the persistence layer a new
 * GroupFileSecurityMetadata that describes the columns. toString lists every field on its own line
 * after the superclass text.
 */
package com.valrerio.knowledge.object;

public class GroupFileSecurity extends DNObject {
    
    private static final long serialVersionUID = -2581345399290001039L;
    
    private String groupId;
    
    private String fileId;
    
    private boolean visible;
    
    private boolean readable;
    
    private boolean writable;
    
    private boolean executable;
    
    private boolean deletable;
    
    private boolean grantable;
    
    public String getGroupId() {
        return groupId;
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
    
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public void setReadable(boolean readable) {
        this.readable = readable;
    }
    
    public void setWritable(boolean writable) {
        this.writable = writable;
    }
    
    public void setExecutable(boolean executable) {
        this.executable = executable;
    }
    
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
    
    public void setGrantable(boolean grantable) {
        this.grantable = grantable;
    }
    
    /**
     * A new metadata instance is built on each call, so callers never share its field lists
     * through this method.
     */
    @Override
    public AbstractMetadata _fetchSelfMetadata() {
        return new GroupFileSecurityMetadata();
    }
    
    @Override
    public String toString() {
        StringBuffer str = new StringBuffer();
        // The superclass text comes first, and each field of this class follows on its own line,
        // which starts with "\n".
        str.append(super.toString());
        str.append("\n" + "groupId=").append(groupId);
        str.append("\n" + "fileId=").append(fileId);
        str.append("\n" + "visible=").append(visible);
        str.append("\n" + "readable=").append(readable);
        str.append("\n" + "writable=").append(writable);
        str.append("\n" + "executable=").append(executable);
        str.append("\n" + "deletable=").append(deletable);
        str.append("\n" + "grantable=").append(grantable);
        
        return str.toString();
        
    }
    
    // Combines the permission flags into a bit mask
    public int caculatePermission() {
        // Each flag ORs in its own bit: visible 1, readable 2, writable 4, executable 8, deletable
        // 16 and grantable 32. With only readable and deletable set, the result is 2|16 = 18. With
        // no flags set it is 0, and with all flags set it is 63, so the value stays in 0..63.
        int p = 0;
        if (visible) {
            p = p | 1;
        }
        if (readable) {
            p = p | 2;
        }
        if (writable) {
            p = p | 4;
        }
        if (executable) {
            p = p | 8;
        }
        if (deletable) {
            p = p | 0x10;
        }
        if (grantable) {
            p = p | 0x20;
        }
        return p;
    }
}
