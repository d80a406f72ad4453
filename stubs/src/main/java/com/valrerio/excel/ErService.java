/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel;

import org.dom4j.Document;

import com.valrerio.auth.AuthConfig;
import com.valrerio.excel.common.monitor.Monitor;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.knowledge.privilege.Header;

/** Runs a report file. */
public interface ErService {

    /** Reads the report; mode 0 runs it, 1 asks for its parameters, 2 reads its data adapters. */
    void init(Header header, Document doc, ErCache erCache, int mode);

    /**
     * As init; sheetNames (comma separated) are the sheets the caller wants, sceneReport 1 marks a
     * scene report. This engine runs every sheet; the caller drops the others when it asks to.
     */
    void init(Header header, Document doc, ErCache erCache, int mode, String sheetNames, int sceneReport);

    /**
     * Runs the report with "name=value;..." parameters and returns the run report (an IMetaStruct),
     * or null when it could not run; the monitor tells why.
     */
    Object runBook(String params, boolean largeQueryMode, int pageNo, int pageRows, String rptAutoLinkURL, AuthConfig config);

    Monitor getMonitor();

    void setInterrupted(boolean interrupted);
}
