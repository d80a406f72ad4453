/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.cell;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/**
 * A navigation cell: type 0 none, else the cell lists items down (direction 0) or across
 * (direction 1). An Option element with an adapter attribute makes a NavCustomOption.
 */
public class Navigation {

    private int type;
    private int direction;
    private NavOption option;

    public int getType() {
        return type;
    }

    public int getDirection() {
        return direction;
    }

    public NavOption getOption() {
        return option;
    }

    public void read(Element ele) {
        type = ModelUtil.attrInt(ele, "type", 0);
        direction = ModelUtil.attrInt(ele, "direction", 0);
        Element opt = ele.element("Option");
        if (opt != null) {
            option = opt.attributeValue("adapter") != null ? new NavCustomOption() : new NavOption();
            option.read(opt);
        }
    }

    public Element write() {
        Element ele = DocumentHelper.createElement("Navigation");
        ModelUtil.attr(ele, "type", type);
        ModelUtil.attr(ele, "direction", direction);
        if (option != null) {
            option.write(ele.addElement("Option"));
        }
        return ele;
    }
}
