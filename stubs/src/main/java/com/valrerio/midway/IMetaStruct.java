/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.util.List;

/** A run report: its sheets of evaluated cells, its page settings and parameter values. */
public interface IMetaStruct {

    List getSheets();

    ISheet getSheet(int index);

    ISheet getSheet(String name);

    StructOption getOption();

    int getTotalPages();

    AuthInfo getAuthInfo();

    void setAuthInfo(AuthInfo authInfo);

    /** The value the report ran with for a parameter, or null. */
    String getParamValue(String name);

    /** The run report as its XML element (MetaStructImpl describes the form). */
    Object write();
}
