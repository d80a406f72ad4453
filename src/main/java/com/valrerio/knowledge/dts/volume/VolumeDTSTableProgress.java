/*
 * Tracks the progress of one table's transfer within a volume, keeping the volume name, object
 * type and DTS type fixed at construction and passing every counter call to an owned Progress
 * instance.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.knowledge.dts.AbstractDTSProcessProperty;
import com.valrerio.toolkit.tools.progress.IProgress;
import com.valrerio.toolkit.tools.progress.Progress;

public class VolumeDTSTableProgress extends AbstractDTSProcessProperty implements IProgress {
  private String volumeName;
  private int objType;
  private int dtsType;
  /**
   * Created in the constructor and never replaced, so all getters and setters share this one
   * counter.
   */
  private Progress progress = null;
  public VolumeDTSTableProgress(String volumeName, int objectType ,int dtsType) {
    this.volumeName = volumeName;
    this.objType = objectType;
    this.dtsType = dtsType;
    progress = new Progress();
  }
  public int getObjectType() {
    return objType;
  }
  public int getDTSType() {
    return dtsType;
  }
  public String getVolumeName() {
    return this.volumeName;
  }
  public int getTotal() {
    return this.progress.getTotal();
  }

  public int getCurrProgress() {
    return this.progress.getCurrProgress();
  }

  public void setTotal(int total) {
    this.progress.setTotal(total);
  }

  public int getStep() {
    return this.progress.getStep();
  }

  public void setCurrProgress(int progress) {
    this.progress.setCurrProgress(progress);
  }

  public void reset() {
    this.progress.reset();
  }

  /**
   * Only the increment and decrement are synchronized on this object; set, reset and the getters
   * reach the counter without that lock.
   */
  public synchronized void incCurrProgress() {
    this.progress.incCurrProgress();
  }

  public synchronized void decCurrProgress() {
    this.progress.decCurrProgress();
  }

}
