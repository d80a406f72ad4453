/*
 * Combines the per-table progress objects of one volume's transfer into a single progress view.
 * Table progresses are created through appendTableProgress, or through getTableProgress with
 * autoCreate, and each takes this volume's name and DTS type. getTotal and getCurrProgress sum the
 * values of all non-null table progresses. getCurrDtsingTableProgress picks the table to show as
 * current.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.knowledge.dts.AbstractDTSProcessProperty;
import com.valrerio.toolkit.tools.progress.IProgressGetter;

import java.util.ArrayList;
import java.util.List;

public class VolumeDTSVolumeProgress extends AbstractDTSProcessProperty implements IProgressGetter {
  private String volumeName;
  private String volumeId;
  private List tableProgresses;
  /**
   * The default of 1 is overwritten by the only constructor.
   */
  private int dtsType = 1;
  private String taskName;
  public VolumeDTSVolumeProgress(String volumeId, String volumeName, int dtsType) {
    this.volumeId = volumeId;
    this.volumeName = volumeName;
    this.tableProgresses = new ArrayList();
    this.dtsType = dtsType;
    // Built once at construction from the volume name and the DTS type name supplied by the base
    // class.
    this.taskName = new StringBuffer("应用 ").append(volumeName).append(" 的").append(
        this.getDTSTypeName()).append("操作").toString();
  }

  public VolumeDTSTableProgress[] getTableProgresses() {
    // toArray fills a new array on each call, so a caller can keep it while the list changes.
    return (VolumeDTSTableProgress[]) tableProgresses.toArray(new VolumeDTSTableProgress[0]);
  }

  public String getVolumeName() {
    return volumeName;
  }

  public String getVolumeId() {
    return volumeId;
  }

  /**
   * Appends without checking for an entry of the same object type. Calling it twice gives two
   * table progresses, and getTableProgress only ever returns the first of them.
   */
  public VolumeDTSTableProgress appendTableProgress(int objectType) {
    VolumeDTSTableProgress tblProgress = new VolumeDTSTableProgress(this.volumeName, objectType, this.dtsType);
    this.tableProgresses.add(tblProgress);
    return tblProgress;
  }

  /**
   * Returns the first table progress with this object type. When none exists, a new one is
   * appended and returned if autoCreate is true; otherwise the result is null.
   */
  public VolumeDTSTableProgress getTableProgress(int objectType, boolean autoCreate) {
    VolumeDTSTableProgress tProgress = null;
    for (int i = 0; i < tableProgresses.size(); i++) {
      tProgress = (VolumeDTSTableProgress) tableProgresses.get(i);
      if (tProgress == null)
        continue;
      if (tProgress.getObjectType() == objectType)
        return tProgress;
    }
    if (autoCreate)
      return this.appendTableProgress(objectType);
    return null;
  }

  public VolumeDTSTableProgress getTableProgress(int objectType) {
    return this.getTableProgress(objectType, false);
  }

  public int getTableCount() {
    return this.tableProgresses.size();
  }

  public String getTaskName() {
    return taskName;
  }

  /**
   * Prefers the first table that is still processing. Failing that, it returns the last table only
   * if it is done, and null otherwise.
   */
  public VolumeDTSTableProgress getCurrDtsingTableProgress() {
    VolumeDTSTableProgress tProgress = null;
    for (int i = 0; i < tableProgresses.size(); i++) {
      tProgress = (VolumeDTSTableProgress) tableProgresses.get(i);
      if (tProgress == null)
        continue;
      if (tProgress.isProcessing())
        return tProgress;
    }
    // only the last non-null table progress is considered
    for (int i = tableProgresses.size() - 1; i >= 0; i--) {
      tProgress = (VolumeDTSTableProgress) tableProgresses.get(i);
      if (tProgress == null)
        continue;
      if (tProgress.isDone())
        return tProgress;
      // An unfinished last table ends the search here rather than falling back to an earlier
      // finished one.
      break;
    }
    return null;
  }

  public void clear() {
    this.tableProgresses.clear();
  }

  public int getStep() {
    // The aggregate uses a fixed step of 1, whatever the steps of its table progresses are.
    return 1;
  }

  /**
   * Sums current values over all tables: tables at 3 of 10 and 5 of 5 give 8 here and 15 from
   * getTotal.
   */
  public int getCurrProgress() {
    int result = 0;
    VolumeDTSTableProgress tblProgress = null;
    for (int i = 0; i < this.tableProgresses.size(); i++) {
      tblProgress = (VolumeDTSTableProgress) this.tableProgresses.get(i);
      if (tblProgress != null) {
        result += tblProgress.getCurrProgress();
      }
    }
    return result;
  }

  public int getTotal() {
    int result = 0;
    VolumeDTSTableProgress tblProgress = null;
    for (int i = 0; i < this.tableProgresses.size(); i++) {
      tblProgress = (VolumeDTSTableProgress) this.tableProgresses.get(i);
      if (tblProgress != null) {
        result += tblProgress.getTotal();
      }
    }
    return result;
  }

  public int getDTSType() {
    return this.dtsType;
  }

}
