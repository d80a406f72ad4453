/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model;

import com.valrerio.excel.model.param.ParamMgr;

/** The resources a report declares: its parameters. */
public class ResourceMgr {

    private final ParamMgr paramMgr = new ParamMgr();

    public ParamMgr getParamMgr() {
        return paramMgr;
    }
}
