package com.valrerio.knowledge.response;

import com.valrerio.knowledge.dts.volume.DTSProgress;

/**
 * Progress response using the general DTSProgress type rather than VolumeDTSProgress.
 */
public class VolumeDTSProgressResponse extends BaseResponse {

	private static final long serialVersionUID = -773230832276241169L;

	private String identity=null;

	private DTSProgress progress;


	/**
	 * @return the identity
	 */
	public String getIdentity() {
		return identity;
	}

	/**
	 * @param identity the identity to set
	 */
	public void setIdentity(String identity) {
		this.identity = identity;
	}

	/**
	 * @return the progress
	 */
	public DTSProgress getProgress() {
		return progress;
	}

	/**
	 * @param progress the progress to set
	 */
	public void setProgress(DTSProgress progress) {
		this.progress = progress;
	}

}
