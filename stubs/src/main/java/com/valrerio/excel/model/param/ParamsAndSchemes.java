/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.param;

import java.util.ArrayList;
import java.util.List;

/** What a report asks for before it runs: its parameters (ParamInfo), their schemes (DNScheme) and its mode. */
public class ParamsAndSchemes {

    private final List params = new ArrayList();
    private final List paramSchemes = new ArrayList();
    private final int reportMode;

    public ParamsAndSchemes(int reportMode) {
        this.reportMode = reportMode;
    }

    public List getParams() {
        return params;
    }

    public List getParamSchemes() {
        return paramSchemes;
    }

    public int getReportMode() {
        return reportMode;
    }
}
