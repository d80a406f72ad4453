/*
 * A BaseResponse subclass pairing an identity string, null until set, with a VolumeDTSProgress
 * object; both fields are private and reached only through their getter and setter pairs.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.dts.volume.VolumeDTSProgress;

public class VolumeDTSGetProgressResponse extends BaseResponse {

	private static final long serialVersionUID = 3776596903825160724L;
	
	private VolumeDTSProgress progress;
	
	private String identity=null;

	public VolumeDTSProgress getProgress() {
		return progress;
	}

	public void setProgress(VolumeDTSProgress progress) {
		this.progress = progress;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

}
