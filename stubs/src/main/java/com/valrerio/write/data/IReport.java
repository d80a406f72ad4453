/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.data;

import java.util.List;

import org.dom4j.Element;

/** Cell values posted from a report page (ReportImpl describes the XML form). */
public interface IReport {

    void read(Element root);

    List getSheets();

    void setSheets(List sheets);
}
