/*
 * Describes one volume by id, name and task count, and carries these three values to and from a
 * volume element with id, name and count attributes.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.knowledge.dts.IDTSCounter;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.toolkit.io.IXMLSeriable;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class VolumeDTSVolume implements IDTSCounter, IXMLSeriable {
  private int taskCount = 0;

  private String volumeName;
  private String volumeId;
  public VolumeDTSVolume() {
    super();
  }
  
  public String getVolumeId() {
    return volumeId;
  }

  public void setVolumeId(String volumeId) {
    this.volumeId = volumeId;
  }

  public String getVolumeName() {
    return volumeName;
  }

  public void setVolumeName(String volumeName) {
    this.volumeName = volumeName;
  }

  public void setTaskCount(int count) {
    this.taskCount = count;
  }

  public int getTaskCount() {
    return this.taskCount;
  }
  public Element toElement() {
    Element result = DocumentHelper.createElement("volume");
    result.addAttribute("id",this.volumeId);
    result.addAttribute("name",this.volumeName);
    // The count is written as decimal text, for example 12 becomes "12", and fromElement reads it
    // back as an int.
    result.addAttribute("count",String.valueOf(this.taskCount));
    return result;
  }

  public void fromElement(Element ele) {
    if (ele == null) return;
    // Values missing from the element fall back to empty strings and a count of zero.
    this.volumeId = IOUtil.getStringValue(ele, "id", "");
    this.volumeName = IOUtil.getStringValue(ele,"name","");
    this.taskCount = IOUtil.getIntValue(ele,"count",0);
  }

}
