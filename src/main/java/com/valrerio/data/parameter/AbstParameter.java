package com.valrerio.data.parameter;

import com.valrerio.data.XmlHelper;
import com.valrerio.data.Xmlable;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 抽象参数
 */
public abstract class AbstParameter implements Parameter, Xmlable {
    /**
     * Type codes stored in the Type element; fromXml falls back to 0, the string type, when Type
     * is absent.
     */
    public static final int PARAM_TYPE_STRING = 0;
    public static final int PARAM_TYPE_INT = 1;
    public static final int PARAM_TYPE_FLOAT = 2;
    public static final int PARAM_TYPE_DATE = 3;
    public static final int PARAM_TYPE_BOOLEAN = 4;

    /** 名称 */
    private String name;
    /** 默认值 */
    private String defaultValue;
    /** 参数值 */
    private Object value;
    /** 参数类型 */
    private int type;
    /** 启用 */
    private boolean enable;
    /** 是否表达式计算项 */
    private boolean calculated;

    @Override
    public void fromXml(Element node) {
        this.name = XmlHelper.attrValue("Name", node, "");
        // The value is read back as text whatever the type, so a value set as a number or date
        // round-trips as a string.
        this.value = XmlHelper.elementValue("Value", node, "");
        this.defaultValue = XmlHelper.elementValue("DefaultValue", node, "");
        // Enable and Calculated both default to true when their elements are absent.
        this.type = XmlHelper.intElementValue("Type", node, 0);
        this.enable = XmlHelper.booleanElementValue("Enable", node, true);
        this.calculated = XmlHelper.booleanElementValue("Calculated", node, true);
    }

    @Override
    public Element toXml() {
        // 参数节点
        Element paramEle = DocumentHelper.createElement("Parameter");
        // 名称属性
        paramEle.addAttribute("Name", this.name);
        // 参数元素
        if (this.value != null) {
            // Value is written only when non-null, so a missing Value element reads back as the
            // empty string, not null.
            paramEle.addElement("Value").addText(value + "");
        }
        // 默认值元素
        paramEle.addElement("DefaultValue").addText(defaultValue == null ? "" : defaultValue);
        // 类型
        paramEle.addElement("Type").addText(type + "");
        // 启用状态
        paramEle.addElement("Enable").addText(enable == false ? "0" : "-1");
        // 表达式计算
        paramEle.addElement("Calculated").addText(calculated == false ? "0" : "-1");
        return paramEle;
    }

    /**
     * @return the enable
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * @param enable the enable to set
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * @return the calculated
     */
    public boolean isCalculated() {
        return calculated;
    }

    /**
     * @param calculated the calculated to set
     */
    public void setCalculated(boolean calculated) {
        this.calculated = calculated;
    }

    /**
     * @return the defaultValue
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @param defaultValue the defaultValue to set
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
