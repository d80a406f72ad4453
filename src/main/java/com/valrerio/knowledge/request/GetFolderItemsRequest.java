/*
 * Names a folder by id and by name, with a file type name and a latest-version-only flag. toString
 * prints the folder and the file type but not the flag.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class GetFolderItemsRequest extends BaseRequest
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private String fileTypeName;
    /**
     * Defaults to false; its getter uses the get prefix rather than is.
     */
    private boolean latestVersionOnly;
    private String folderId;
    private String folderName;

    public GetFolderItemsRequest()
    {
    }

    public String getFolderName()
    {
        return this.folderName;
    }

    public void setFolderId(String folderId)
    {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName)
    {
        this.folderName = folderName;
    }

    /**
     * The parameter called fileType is stored into fileTypeName, which getFileTypeName returns.
     */
    public void setFileTypeName(String fileType)
    {
        this.fileTypeName = fileType;
    }

    public void setLatestVersionOnly(boolean latestVersionOnly)
    {
        this.latestVersionOnly = latestVersionOnly;
    }

    public String getFolderId()
    {
        return this.folderId;
    }

    public String getFileTypeName()
    {
        return this.fileTypeName;
    }

    public boolean getLatestVersionOnly()
    {
        return this.latestVersionOnly;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // latestVersionOnly is left out of this text, so logged output does not show it.
        sb.append("\nfolderName=").append(this.folderName);
        sb.append("\nfolderId=").append(this.folderId);
        sb.append("\nfileType=").append(this.fileTypeName);
        sb.append("----------------------\n");
        return sb.toString();
    }


}
