/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.param;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/**
 * A parameter chosen from a list: fixed {@code <Item id="01" value="North"/>} children, or an
 * {@code <ItemsSrc ds=".." codeField=".." nameField=".." fields="A,B"/>} adapter; multi="true"
 * allows several values.
 */
public class ListParam extends AbstParam {

    private boolean multi;
    private ParamSrc itemsSrc;
    private final List<String[]> items = new ArrayList<String[]>();

    public ParamSrc getItemsSrc() {
        return itemsSrc;
    }

    public boolean isMulti() {
        return multi;
    }

    /** The fixed items: {id, value} pairs. */
    public List<String[]> getItems() {
        return items;
    }

    protected void read(Element ele) {
        super.read(ele);
        multi = ModelUtil.attrBool(ele, "multi", false);
        Element src = ele.element("ItemsSrc");
        if (src != null) {
            DsParamSrc ds = new DsParamSrc();
            ds.read(src);
            itemsSrc = ds;
        }
        for (Object o : ele.elements("Item")) {
            Element item = (Element) o;
            items.add(new String[] {item.attributeValue("id"), item.attributeValue("value")});
        }
    }

    protected void write(Element ele) {
        super.write(ele);
        ele.addAttribute("list", "true");
        ModelUtil.attr(ele, "multi", multi);
        if (itemsSrc != null) {
            itemsSrc.write(ele.addElement("ItemsSrc"));
        }
        for (String[] item : items) {
            ele.addElement("Item").addAttribute("id", item[0]).addAttribute("value", item[1]);
        }
    }
}
