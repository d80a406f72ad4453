/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model;

import java.util.List;

import org.dom4j.Element;

import com.valrerio.data.DataMgr;
import com.valrerio.excel.engine.ErEngine;
import com.valrerio.excel.model.sheet.Sheet;

/** A report definition: its sheets, parameters, data adapters and remarks. */
public interface Book {

    void read(Element root);

    /** Reads a file for the knowledge base's bookkeeping; this engine reads it whole. */
    void read3(Element root);

    /** Reads a file for its sheet names; this engine reads it whole. */
    void readSimpleBook(Element root);

    /** The report file's root element. */
    Object write();

    Object clone();

    Sheet getSheet(int index);

    List getSheets();

    List getRemarks();

    DataMgr getDataMgr();

    ResourceMgr getResourceMgr();

    void setEngine(ErEngine engine);
}
