/*
 * Carries an export request made of a mode, an identity and the names of the volumes to export.
 * toString adds each of these settings on its own line after the base request's text.
 */
package com.valrerio.knowledge.request;

public class VolumeDTSExpRequest extends BaseRequest
{	
	/**
	 * 普通模式导出
	 */
	public static final int INT_EXP_MODE_NORMAL = 0;
	/**
	 * 严格模式导出
	 */
	public static final int INT_EXP_MODE_STRICT = 1;

	/**
	 * Defaults to INT_EXP_MODE_NORMAL, which is 0. INT_EXP_MODE_STRICT is 1. setMode stores any
	 * int it is given.
	 */
	private int mode = INT_EXP_MODE_NORMAL;
	private String[] volumeNames;
	private String identity = null;
	
	public int getMode()
	{
		return mode;
	}
	
	public void setMode(int mode)
	{
		this.mode = mode;
	}
	
	public String[] getVolumeNames()
	{
		return volumeNames;
	}
	
	public void setVolumeNames(String[] volumeNames)
	{
		this.volumeNames = volumeNames;
	}
	
	public String getIdentity()
	{
		return identity;
	}

	public void setIdentity(String identity)
	{
		this.identity = identity;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append("\n");
		sb.append("identity=").append(identity).append("\n");
		sb.append("mode=").append(mode).append("\n");
		// A null array and an empty array both print as "volume count:0" with no volume lines.
		// Three names print count 3, then volume1= through volume3=, each followed by a newline.
		int size = 0;
		if (volumeNames != null && volumeNames.length > 0)
		{
			size = volumeNames.length;
		}
		sb.append("volume count:").append(size);
		if (size > 0)
		{
			sb.append("\n");
			for (int i = 0; i < volumeNames.length; i++)
			{
				sb.append("volume").append(i + 1).append("=")
						.append(volumeNames[i]);
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	
	
}
