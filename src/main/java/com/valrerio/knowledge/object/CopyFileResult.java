/*
 * Reports the outcome of copying one file or folder: the source id and name, the target folder,
 * and the new id and name. Every string field starts non-null, so a getter only returns null after
 * a setter is given null.
 */
package com.valrerio.knowledge.object;

public class CopyFileResult
{
	
	private String sourceFileId = "";
	private String sourceFileName = "";
	
	private String targetFolderId = "";
	private String targetFileId = "";
	private String targetFileName = "";
	
	/**
	 * Set to true when the copied item is a folder rather than a file.
	 */
	private boolean folder = false;

	public String getTargetFileId()
	{
		return targetFileId;
	}

	public String getTargetFileName()
	{
		return targetFileName;
	}

	public String getSourceFileId()
	{
		return sourceFileId;
	}

	public String getSourceFileName()
	{
		return sourceFileName;
	}

	public boolean isFolder()
	{
		return folder;
	}
	
	public String getTargetFolderId()
	{
		return targetFolderId;
	}

	public void setTargetFileId(String targetFileId)
	{
		this.targetFileId = targetFileId;
	}

	public void setTargetFileName(String targetFileName)
	{
		this.targetFileName = targetFileName;
	}

	public void setSourceFileId(String sourceFileId)
	{
		this.sourceFileId = sourceFileId;
	}

	public void setSourceFileName(String sourceFileName)
	{
		this.sourceFileName = sourceFileName;
	}

	public void setFolder(boolean folder)
	{
		this.folder = folder;
	}

	public void setTargetFolderId(String targetFolderId)
	{
		this.targetFolderId = targetFolderId;
	}

	/**
	 * Each line ends with a newline. The other toString methods in this package put the newline
	 * before each line instead.
	 */
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("sourceFileId=").append(sourceFileId).append("\n");
		sb.append("sourceFileName=").append(sourceFileName).append("\n");
		sb.append("isFolder=").append(folder).append("\n");
		sb.append("targetFolderId=").append(targetFolderId).append("\n");
		sb.append("targetFileId=").append(targetFileId).append("\n");
		sb.append("targetFileName=").append(targetFileName).append("\n");
		return sb.toString();
	}
	
	
}
