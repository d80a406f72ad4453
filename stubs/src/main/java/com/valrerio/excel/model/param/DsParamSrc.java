/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.param;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/** List items from the rows of a data adapter (ds), reading the named fields. */
public class DsParamSrc extends ParamSrc {

    private String dsName;
    private List<String> fields = new ArrayList<String>();

    public String getDsName() {
        return dsName;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public List getFields() {
        return fields;
    }

    protected void read(Element ele) {
        super.read(ele);
        dsName = ele.attributeValue("ds");
        String f = ele.attributeValue("fields");
        if (StringUtils.isNotBlank(f)) {
            fields = new ArrayList<String>(Arrays.asList(f.split(",")));
        }
    }

    protected void write(Element ele) {
        super.write(ele);
        if (dsName != null) {
            ele.addAttribute("ds", dsName);
        }
        if (!fields.isEmpty()) {
            ele.addAttribute("fields", StringUtils.join(fields, ","));
        }
    }
}
