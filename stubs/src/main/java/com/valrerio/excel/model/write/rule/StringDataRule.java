/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write.rule;

import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** Text no longer than maxLength characters; a maxLength below 1 sets no limit. */
public class StringDataRule extends DataRule {

    private int maxLength;

    public int getMaxLength() {
        return maxLength;
    }

    public String check(String value) {
        if (maxLength > 0 && value != null && value.length() > maxLength) {
            return "longer than " + maxLength + " characters";
        }
        return null;
    }

    protected void read(Element ele) {
        maxLength = ModelUtil.attrInt(ele, "maxLength", 0);
    }

    protected void writeAttrs(Element ele) {
        ele.addAttribute("type", "string");
        ModelUtil.attr(ele, "maxLength", maxLength);
    }
}
