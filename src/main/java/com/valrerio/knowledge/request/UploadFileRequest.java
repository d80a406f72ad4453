/*
 * Pairs a NewFile description with an Attachment of content, plus two flags, one for updating
 * reference info and one for forcing the update.
 */
package com.valrerio.knowledge.request;

import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.NewFile;

public class UploadFileRequest extends BaseRequest
{
    private Attachment content;
    private NewFile newFile;
    /**
     * Both flags start true, so a caller has to set them to false explicitly to turn them off.
     */
    private boolean updateRefInfo = true;
    private boolean forcedUpdate = true;

    

    public UploadFileRequest()
    {
    }

    public Attachment getContent()
    {
        return this.content;
    }

    public void setNewFile(NewFile newFile)
    {
        this.newFile = newFile;
    }

    public void setContent(Attachment content)
    {
        this.content = content;
    }

    public NewFile getNewFile()
    {
        return this.newFile;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Only newFile and content are printed, each through its own toString or as null; the two
        // flags are not printed.
        sb.append("\nnewFile=").append(this.newFile);
        sb.append("\ncontent=").append(this.content);
        sb.append("----------------------\n");
        return sb.toString();
    }

	public boolean isUpdateRefInfo() 
	{
		return updateRefInfo;
	}

	public void setUpdateRefInfo(boolean updateRefInfo) 
	{
		this.updateRefInfo = updateRefInfo;
	}

	public boolean isForcedUpdate() 
	{
		return forcedUpdate;
	}

	public void setForcedUpdate(boolean forcedUpdate) 
	{
		this.forcedUpdate = forcedUpdate;
	}

}
