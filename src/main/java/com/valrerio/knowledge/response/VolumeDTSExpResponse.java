/*
 * A BaseResponse subclass carrying volume names, an identity string and a raw dtsData byte array,
 * all held by reference without copying, plus a toString that prints each of them on its own line.
 */
package com.valrerio.knowledge.response;

public class VolumeDTSExpResponse extends BaseResponse {

	private static final long serialVersionUID = 5921150735311441494L;

	private String[] volumeNames;

	private String identity=null;

	private byte[] dtsData;
	
	public VolumeDTSExpResponse() {
		super();
	}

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
	
	/**
	 * Starts from the base class text, then adds one line each for identity, data length and
	 * volume count, then one numbered line per name; for identity x, no data and names a and b it
	 * adds identity=x, dtsData length=0, volume count:2, volume1=a and volume2=b.
	 */
	@Override
    public String toString(){
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append("\n");
        sb.append("identity=").append(this.identity).append("\n");
        // A null array reports length 0, the same as an empty one.
        sb.append("dtsData length=").append(this.dtsData == null ? 0 : this.dtsData.length);
        sb.append("\n");
        int size = 0;
        // A null or empty array leaves size at 0, which skips the numbered lines below.
        if(this.volumeNames != null && this.volumeNames.length > 0){
            size = this.volumeNames.length;
        }
        sb.append("volume count:").append(size);
        if(size > 0){
            sb.append("\n");
            for(int i = 0; i < this.volumeNames.length; i++){
                sb.append("volume").append(i+1).append("=").append(this.volumeNames[i]);
                sb.append("\n");
            }
        }
        return sb.toString();
        
    }

	/**
	 * @return the dtsData
	 */
	public byte[] getDtsData() {
		return dtsData;
	}

	/**
	 * @param dtsData
	 *            the dtsData to set
	 */
	public void setDtsData(byte[] dtsData) {
		this.dtsData = dtsData;
	}

}
