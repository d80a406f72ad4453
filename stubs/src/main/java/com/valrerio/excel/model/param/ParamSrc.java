/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.param;

import org.dom4j.Element;

/** Where a list parameter takes its items from. */
public abstract class ParamSrc {

    private String codeField;
    private String nameField;

    public String getCodeField() {
        return codeField;
    }

    public String getNameField() {
        return nameField;
    }

    protected void read(Element ele) {
        codeField = ele.attributeValue("codeField");
        nameField = ele.attributeValue("nameField");
    }

    protected void write(Element ele) {
        if (codeField != null) {
            ele.addAttribute("codeField", codeField);
        }
        if (nameField != null) {
            ele.addAttribute("nameField", nameField);
        }
    }
}
