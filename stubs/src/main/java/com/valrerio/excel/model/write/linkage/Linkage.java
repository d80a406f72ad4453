/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write.linkage;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** A fill-in cell whose entry fills its neighbours from an adapter: {@code <Linkage adapter=".." codeField=".." nameField=".."/>}. */
public class Linkage implements java.io.Serializable {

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

    public void read(Element ele) {
        adapterName = ele.attributeValue("adapter");
        codeField = ele.attributeValue("codeField");
        nameField = ele.attributeValue("nameField");
    }

    public Element write() {
        Element ele = DocumentHelper.createElement("Linkage");
        ModelUtil.attr(ele, "adapter", adapterName);
        ModelUtil.attr(ele, "codeField", codeField);
        ModelUtil.attr(ele, "nameField", nameField);
        return ele;
    }
}
