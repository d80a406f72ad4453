/*
 * Holds the rows of one split table, tagged with an object type, and converts them to and from a
 * dom4j table element. Rows are added with appendRowDatas and read by index. toElement writes each
 * non-null row as a row element under rows. fromElement builds new row objects from such an
 * element and adds them to the list.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.toolkit.io.IXMLSeriable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 分表的数据
 */
public class VolumeDTSTableData implements IXMLSeriable {
  private int objectType;
  /**
   * Raw list of VolumeDTSRowData whose entries are cast on every read, so only that type may be
   * added.
   */
  private List rowDatas = new ArrayList();
  public VolumeDTSTableData() {
    super();
  }
  public VolumeDTSTableData(int objectType) {
    this();
    this.objectType = objectType;
  }

  public int getObjectType() {
    return objectType;
  }

  public void setObjectType(int objectType) {
    this.objectType = objectType;
  }
  public void clearDatas() {
    rowDatas.clear();
  }
  public void appendRowDatas(VolumeDTSRowData rowDatas) {
    this.rowDatas.add(rowDatas);
  }

  public int getRowCount() {
    return rowDatas.size();
  }

  public VolumeDTSRowData getRowData(int index) {
    // An out-of-range index, for example -1 or 3 on a three-row table, yields null instead of an
    // exception.
    if (index < rowDatas.size() && index >= 0) {
      return (VolumeDTSRowData) rowDatas.get(index);
    }
    return null;
  }

  public Element toElement() {
    Element root = DocumentHelper.createElement("table");
    IOUtil.setIntValue(root, "objType", objectType);
    Element rowEle = null;
    VolumeDTSRowData rowDataObject = null;
    Element rowsEle = root.addElement("rows");
    for (int i = 0; i < rowDatas.size(); i++) {
      rowDataObject = (VolumeDTSRowData) rowDatas.get(i);
      // Null entries are skipped, so the written element can hold fewer rows than getRowCount
      // reports.
      if (rowDataObject == null)
        continue;
      rowEle = rowsEle.addElement("row");
      // A blank value gets no attribute at all, so a row with both values blank is written as an
      // empty row element.
      if (!StringUtils.isBlank(rowDataObject.getNormalRowData())) {
        rowEle.addAttribute("nomalValue",rowDataObject.getNormalRowData());
      }
      if (!StringUtils.isBlank(rowDataObject.getBinaryRowData())) {
        rowEle.addAttribute("binaryValue",rowDataObject.getBinaryRowData());
      }
    }
    return root;
  }
  public void fromElement(Element ele) {
    if (ele == null) return;
    objectType = IOUtil.getIntValue(ele, "objType", 0);
    String rowData = null;
    Element rowElement = null;
    VolumeDTSRowData rowDataObject = null;
    Element rowsEle = ele.element("rows");
    // Every child of rows is read as a row, whatever its tag name.
    List list = rowsEle.elements();
    for (int i = 0; i < list.size(); i++) {
      rowElement = (Element) list.get(i);
      if (rowElement == null)
        continue;
      rowDataObject = new VolumeDTSRowData();
      // A missing value comes back as null. The attribute names must match those written in
      // toElement, including the nomalValue spelling.
      rowData = IOUtil.getStringValue(rowElement, "nomalValue", null);
      rowDataObject.setNormalRowData(rowData);
      rowData = IOUtil.getStringValue(rowElement, "binaryValue", null);
      rowDataObject.setBinaryRowData(rowData);
      // Rows are added after any rows already held, so call clearDatas first to load into an empty
      // table.
      rowDatas.add(rowDataObject);
    }
  }
}
