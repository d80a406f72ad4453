/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.param;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** The parameter list of a report: {@code <Params><Param .../></Params>}. */
public class ParamMgr {

    private final List<AbstParam> params = new ArrayList<AbstParam>();

    public List getParams() {
        return params;
    }

    public void read(Element ele) {
        for (Object o : ele.elements("Param")) {
            Element p = (Element) o;
            AbstParam param = ModelUtil.attrBool(p, "list", false) ? new ListParam() : new AbstParam();
            param.read(p);
            params.add(param);
        }
    }

    public Element write() {
        Element ele = DocumentHelper.createElement("Params");
        for (AbstParam param : params) {
            param.write(ele.addElement("Param"));
        }
        return ele;
    }
}
