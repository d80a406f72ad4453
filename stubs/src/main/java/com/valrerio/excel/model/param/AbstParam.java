/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.param;

import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/**
 * A report parameter:
 * {@code <Param name="YEAR" alias="Year" type="0" default="2024" maxlength="4" writeField="" allowNull="true"/>};
 * type 0 is text, 1 a number, 2 a date. With {@code list="true"} it is a ListParam.
 */
public class AbstParam {

    private String name;
    private String alias;
    private int type;
    private String defaultValue;
    private int maxlength;
    private String writeFieldName;
    private boolean allowNull = true;

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias == null ? name : alias;
    }

    public int getType() {
        return type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public String getWriteFieldName() {
        return writeFieldName;
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    protected void read(Element ele) {
        name = ele.attributeValue("name");
        alias = ele.attributeValue("alias");
        type = ModelUtil.attrInt(ele, "type", 0);
        defaultValue = ele.attributeValue("default");
        maxlength = ModelUtil.attrInt(ele, "maxlength", 0);
        writeFieldName = ele.attributeValue("writeField");
        allowNull = ModelUtil.attrBool(ele, "allowNull", true);
    }

    protected void write(Element ele) {
        ModelUtil.attr(ele, "name", name);
        ModelUtil.attr(ele, "alias", alias);
        ModelUtil.attr(ele, "type", type);
        ModelUtil.attr(ele, "default", defaultValue);
        ModelUtil.attr(ele, "maxlength", maxlength);
        ModelUtil.attr(ele, "writeField", writeFieldName);
        ModelUtil.attr(ele, "allowNull", allowNull);
    }
}
