/*
 * Keeps an ordered list of VolumeDTSTable entries and serializes it as a tables element. Tables
 * can be looked up by position or by object type. getTaskCount adds up the task counts of every
 * non-null table. fromElement builds a new VolumeDTSTable from each child element and appends it
 * through appendTable.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.knowledge.dts.IDTSCounter;
import com.valrerio.toolkit.io.IXMLSeriable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class VolumeDTSTablesProp implements IDTSCounter, IXMLSeriable {
  private List tables = null;
  public VolumeDTSTablesProp() {
    tables = new ArrayList();
  }

  /**
   * Returns the new size, which is also the one-based position of the table just added.
   */
  public int appendTable(VolumeDTSTable table) {
    tables.add(table);
    return tables.size();
  }

  public void clearTables() {
    tables.clear();
  }

  public int getTableCount() {
    return tables.size();
  }

  /**
   * A linear scan that returns the first match, so when two tables share an object type the later
   * one is never found here.
   */
  public VolumeDTSTable getVolumeDTSTableByType(int objType) {
    VolumeDTSTable table = null;
    for (int i = 0; i < tables.size(); i++) {
      table = (VolumeDTSTable) tables.get(i);
      if (table == null) continue;
      if (table.getObjectType() == objType) return table;
    }
    return null;
  }
  public VolumeDTSTable getVolumeDTSTable(int index) {
    if (index >= 0 && index < tables.size()) {
      return (VolumeDTSTable) tables.get(index);
    }
    return null;
  }
  /**
   * Null entries add nothing, for example tables with 2 and 5 tasks give 7.
   */
  public int getTaskCount() {
    int result = 0;
    VolumeDTSTable table = null;
    for (int i = 0; i < tables.size(); i++) {
      table = (VolumeDTSTable) tables.get(i);
      if (table == null) continue;
      result += table.getTaskCount();
    }
    return result;
  }
  public Element toElement() {
    VolumeDTSTable table = null;
    Element ele = DocumentHelper.createElement("tables");
    for (int i = 0; i < tables.size(); i++) {
      table = (VolumeDTSTable) tables.get(i);
      if (table == null) continue;
      ele.add(table.toElement());
    }
    return ele;
  }

  public void fromElement(Element ele) {
    if (ele == null) return;
    VolumeDTSTable table = null;
    List list = ele.elements();
    // An absent element or one with no children leaves the list unchanged; otherwise the new
    // tables are appended after any already present.
    if (list==null||list.size()<=0) return;
    Element oEle = null;
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      oEle = (Element) iter.next();
      if (oEle == null) continue;
      table = new VolumeDTSTable();
      table.fromElement(oEle);
      this.appendTable(table);
    }
  }


}
