/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.data.Field;
import com.valrerio.excel.common.ModelUtil;

/**
 * One column of a table update and where its value comes from:
 * {@code <FieldMap field="AMOUNT" type="3" value="=B3" key="false" autoIncrease="false"/>}.
 * A value that starts with "=" names a cell ("=B3") or a report parameter ("=@YEAR").
 */
public class FieldMap implements java.io.Serializable {

    private Field field;
    private String updateValue;
    private boolean autoIncrease;
    private boolean primaryKey;

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public String getUpdateValue() {
        return updateValue;
    }

    public void setUpdateValue(String updateValue) {
        this.updateValue = updateValue;
    }

    public boolean isAutoIncrease() {
        return autoIncrease;
    }

    public void setAutoIncrease(boolean autoIncrease) {
        this.autoIncrease = autoIncrease;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void read(Element ele) {
        field = new Field();
        field.setName(ele.attributeValue("field"));
        field.setType(ModelUtil.attrInt(ele, "type", Field.FIELD_TYPE_STRING));
        updateValue = ele.attributeValue("value");
        primaryKey = ModelUtil.attrBool(ele, "key", false);
        autoIncrease = ModelUtil.attrBool(ele, "autoIncrease", false);
    }

    public Element write() {
        Element ele = DocumentHelper.createElement("FieldMap");
        if (field != null) {
            ModelUtil.attr(ele, "field", field.getName());
            ModelUtil.attr(ele, "type", field.getType());
        }
        ModelUtil.attr(ele, "value", updateValue);
        ModelUtil.attr(ele, "key", primaryKey);
        ModelUtil.attr(ele, "autoIncrease", autoIncrease);
        return ele;
    }
}
