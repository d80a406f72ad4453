/*
 * Names a file by id, name and type name, with a getter and setter for each and a toString that
 * prints all three.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class GetFilePropertyRequest extends BaseRequest
{
    /**
     * Loaded once when the class initializes; a missing bundle makes getBundle throw
     * MissingResourceException and the class fails to load.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private String fileId;
    private String fileName;
    private String fileTypeName;

    public GetFilePropertyRequest()
    {
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public String getFileId()
    {
        return this.fileId;
    }

    public String getFileTypeName()
    {
        return this.fileTypeName;
    }

    public void setFileName(String value)
    {
        this.fileName = value;
    }

    public void setFileId(String value)
    {
        this.fileId = value;
    }

    public void setFileTypeName(String value)
    {
        this.fileTypeName = value;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\nfileName=").append(this.fileName);
        sb.append("\nfileId=").append(this.fileId);
        // The type name is labelled fileType in this text, not fileTypeName, and the dashed line
        // follows it with no newline.
        sb.append("\nfileType=").append(this.fileTypeName);
        sb.append("----------------------\n");
        return sb.toString();
    }
}
