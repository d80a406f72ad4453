/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;
import com.valrerio.excel.model.write.editor.Editor;
import com.valrerio.excel.model.write.rule.DataRule;

/**
 * What a fill-in cell holds:
 * {@code <General name="AMOUNT" dataType="3" primeKey="false" remark=".." autoCalcExp=".."><Editor .../><DataRule .../></General>}.
 * The data types are those of com.valrerio.data.Field.
 */
public class General implements java.io.Serializable {

    private String name;
    private String remark;
    private int dataType = 1;
    private boolean primeKey;
    private String autoCalcExp;
    private Editor editor;
    private final List<DataRule> dataRules = new ArrayList<DataRule>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public int getDataType() {
        return dataType;
    }

    public boolean isPrimeKey() {
        return primeKey;
    }

    public void setAutoCalcExp(String autoCalcExp) {
        this.autoCalcExp = autoCalcExp;
    }

    public Editor getEditor() {
        return editor;
    }

    public List getDataRules() {
        return dataRules;
    }

    void read(Element ele) {
        name = ele.attributeValue("name");
        remark = ele.attributeValue("remark");
        dataType = ModelUtil.attrInt(ele, "dataType", 1);
        primeKey = ModelUtil.attrBool(ele, "primeKey", false);
        autoCalcExp = ele.attributeValue("autoCalcExp");
        Element e = ele.element("Editor");
        if (e != null) {
            editor = Editor.create(e);
        }
        for (Object o : ele.elements("DataRule")) {
            DataRule rule = DataRule.create((Element) o);
            if (rule != null) {
                dataRules.add(rule);
            }
        }
    }

    Element write() {
        Element ele = DocumentHelper.createElement("General");
        ModelUtil.attr(ele, "name", name);
        ModelUtil.attr(ele, "remark", remark);
        ModelUtil.attr(ele, "dataType", dataType);
        ModelUtil.attr(ele, "primeKey", primeKey);
        ModelUtil.attr(ele, "autoCalcExp", autoCalcExp);
        if (editor != null) {
            ele.add(editor.write());
        }
        for (DataRule rule : dataRules) {
            ele.add(rule.write());
        }
        return ele;
    }
}
