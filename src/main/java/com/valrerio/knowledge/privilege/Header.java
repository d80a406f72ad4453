/*
 * Serializable carrier for a request's authId, tenantId and target volume name. fetchVolumeId
 * turns the stored volume name into an id through the VolumePool singleton. toString prints authId
 * and targetVolume but not tenantId.
 */
package com.valrerio.knowledge.privilege;

import com.valrerio.knowledge.pool.VolumePool;

import java.io.Serializable;

public class Header implements Serializable {
	private static final long serialVersionUID = 2142944012180696810L;

	private String authId;
	private String tenantId;
	private String targetVolume;

	public String getAuthId() {
		return this.authId;
	}

	public String getTargetVolume() {
		return this.targetVolume;
	}

	public void setAuthId(String value) {
		this.authId = value;
	}

	public void setTargetVolume(String value) {
		this.targetVolume = value;
	}

	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenant_id) {
		this.tenantId = tenant_id;
	}

	/**
	 * Resolves the id of the target volume.
	 * @return
	 */
	public String fetchVolumeId(){
		// Looks the id up again on every call; the header keeps no copy of the result.
		return VolumePool.getInstance().getVolumeId(targetVolume);
	}


	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nauthId=").append(this.authId);
		sb.append("\ntargetVolume=").append(this.targetVolume);
		return sb.toString();
	}
}
