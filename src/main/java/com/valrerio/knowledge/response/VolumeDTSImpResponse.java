package com.valrerio.knowledge.response;

/**
 * Volume import response returning the identity and the names of the imported volumes.
 */
public class VolumeDTSImpResponse extends BaseResponse {
	
	private String identity;

	private static final long serialVersionUID = 9055520672096729427L;

	public VolumeDTSImpResponse() {
		super();
	}
	
	/**
	 * Null until setVolumeNames is called; the array is stored without copying.
	 */
	private String[] volumeNames;

	/**
	 * @return the volumeNames
	 */
	public String[] getVolumeNames() {
		return volumeNames;
	}

	/**
	 * @param volumeNames
	 *            the volumeNames to set
	 */
	public void setVolumeNames(String[] volumeNames) {
		this.volumeNames = volumeNames;
	}

	/**
	 * @return the identity
	 */
	public String getIdentity() {
		return identity;
	}

	/**
	 * @param identity
	 *            the identity to set
	 */
	public void setIdentity(String identity) {
		this.identity = identity;
	}

}
