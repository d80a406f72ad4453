/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.param;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/**
 * A parameter handed on to what a report links to:
 * {@code <Param name="ID" value="=A3" enable="true" calculated="true"/>}; a calculated value is a formula.
 */
public class LinkParam implements java.io.Serializable {

    private String name;
    private String value;
    private boolean enable = true;
    private boolean calculated;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isCalculated() {
        return calculated;
    }

    public void read(Element ele) {
        name = ele.attributeValue("name");
        value = ele.attributeValue("value");
        enable = ModelUtil.attrBool(ele, "enable", true);
        calculated = ModelUtil.attrBool(ele, "calculated", false);
    }

    public Element write() {
        Element ele = DocumentHelper.createElement("Param");
        ModelUtil.attr(ele, "name", name);
        ModelUtil.attr(ele, "value", value);
        ModelUtil.attr(ele, "enable", enable);
        ModelUtil.attr(ele, "calculated", calculated);
        return ele;
    }
}
