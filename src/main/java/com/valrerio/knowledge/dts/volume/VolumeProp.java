/*
 * Pairs a volume's id and name with its VolumeDTSTablesProp, and only the id can be changed after
 * construction.
 */
package com.valrerio.knowledge.dts.volume;

public class VolumeProp {
  private String volumeId;
  private String volumeName;
  private VolumeDTSTablesProp tablesProp;
  public VolumeProp(String volumeId, String volumeName, VolumeDTSTablesProp tablesProp) {
    this.volumeId = volumeId;
    this.volumeName = volumeName;
    this.tablesProp = tablesProp;
  }
  public String getVolumeName() {
    return volumeName;
  }

  public VolumeDTSTablesProp getTablesProp() {
    return tablesProp;
  }

  public String getVolumeId() {
    return volumeId;
  }
  
  public void setVolumeId(String volumeId) {
    this.volumeId = volumeId;
  }
}
