/*
 * A rename request that names the target volume by targetVolumeId and carries the new name in
 * updateVolumeName. Both fields start null and change only through their setters.
 */
package com.valrerio.knowledge.request;

public class VolumeRenameRequest extends BaseRequest
{

	private static final long serialVersionUID = -6463268882817247012L;
	private String updateVolumeName;
	private String targetVolumeId;

	public String getUpdateVolumeName()
	{
		return updateVolumeName;
	}

	public void setUpdateVolumeName(String updateVolumeName)
	{
		this.updateVolumeName = updateVolumeName;
	}

	public String getTargetVolumeId()
	{
		return targetVolumeId;
	}

	public void setTargetVolumeId(String targetVolumeId)
	{
		this.targetVolumeId = targetVolumeId;
	}
}
