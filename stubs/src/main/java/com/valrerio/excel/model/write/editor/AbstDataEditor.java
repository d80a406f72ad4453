/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write.editor;

import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** An editor that offers the items of a data adapter: adapter, codeField and nameField attributes. */
public abstract class AbstDataEditor extends Editor {

    private String adapterName;
    private String codeField;
    private String nameField;

    public String getAdapterName() {
        return adapterName;
    }

    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    public String getCodeField() {
        return codeField;
    }

    public String getNameField() {
        return nameField;
    }

    protected void readAttrs(Element ele) {
        super.readAttrs(ele);
        adapterName = ele.attributeValue("adapter");
        codeField = ele.attributeValue("codeField");
        nameField = ele.attributeValue("nameField");
    }

    protected void writeAttrs(Element ele) {
        super.writeAttrs(ele);
        ModelUtil.attr(ele, "adapter", adapterName);
        ModelUtil.attr(ele, "codeField", codeField);
        ModelUtil.attr(ele, "nameField", nameField);
    }
}
