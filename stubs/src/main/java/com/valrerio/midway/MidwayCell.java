/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;
import com.valrerio.excel.model.write.Write;

/**
 * A cell of a run report:
 * {@code <Cell name="B4" src="B3" value="12" style=".." hParent=".." vParent=".." children="C4,D4">}
 * with the report cell's {@code <Write>}, {@code <Event>} and {@code <Chart>} children.
 */
public class MidwayCell implements ICell, Serializable {

    private String name;
    private String srcCell;
    private String value;
    private String style;
    private String hParentItem;
    private String vParentItem;
    private List childItems;
    private Write write;
    private final Map<String, String> events = new LinkedHashMap<String, String>();

    public MidwayCell() {
    }

    public MidwayCell(String name, String srcCell, String style, Write write) {
        this.name = name;
        this.srcCell = srcCell;
        this.style = style;
        this.write = write;
    }

    /**
     * A cell, or a chart cell when a chart definition is given. Chart cells are made by name so
     * that the engine does not depend on the chart part; a chart that cannot be read leaves a
     * plain cell.
     */
    public static MidwayCell create(String name, String srcCell, String style, Write write, String sheetName, Element chart) {
        MidwayCell cell = null;
        if (chart != null) {
            try {
                cell = (MidwayCell) Class.forName("com.valrerio.midway.MidwayChartCell")
                        .getConstructor(String.class, Element.class).newInstance(sheetName, chart);
            } catch (Throwable e) {
                cell = null;
            }
        }
        if (cell == null) {
            cell = new MidwayCell();
        }
        cell.name = name;
        cell.srcCell = srcCell;
        cell.style = style;
        cell.write = write;
        return cell;
    }

    static MidwayCell read(Element ele, String sheetName) {
        MidwayCell cell = create(ele.attributeValue("name"), ele.attributeValue("src", ele.attributeValue("name")),
                ele.attributeValue("style"), null, sheetName, ele.element("Chart"));
        cell.value = ele.attributeValue("value");
        cell.hParentItem = ele.attributeValue("hParent");
        cell.vParentItem = ele.attributeValue("vParent");
        String children = ele.attributeValue("children");
        if (StringUtils.isNotBlank(children)) {
            cell.childItems = new ArrayList(Arrays.asList(children.split(",")));
        }
        Element w = ele.element("Write");
        if (w != null) {
            cell.write = new Write();
            cell.write.read(w);
        }
        for (Object o : ele.elements("Event")) {
            Element ev = (Element) o;
            cell.events.put(ev.attributeValue("name"), ev.getText());
        }
        return cell;
    }

    Element write() {
        Element ele = DocumentHelper.createElement("Cell");
        ModelUtil.attr(ele, "name", name);
        ModelUtil.attr(ele, "src", srcCell);
        ModelUtil.attr(ele, "value", value);
        ModelUtil.attr(ele, "style", style);
        ModelUtil.attr(ele, "hParent", hParentItem);
        ModelUtil.attr(ele, "vParent", vParentItem);
        if (childItems != null) {
            ele.addAttribute("children", StringUtils.join(childItems, ","));
        }
        if (write != null) {
            ele.add(write.write());
        }
        for (Map.Entry<String, String> ev : events.entrySet()) {
            ele.addElement("Event").addAttribute("name", ev.getKey()).addText(ev.getValue());
        }
        Element chart = getChartElement();
        if (chart != null) {
            ele.add(chart.createCopy());
        }
        return ele;
    }

    public String getName() {
        return name;
    }

    public String getSrcCell() {
        return srcCell;
    }

    public String getHParentItem() {
        return hParentItem;
    }

    public String getVParentItem() {
        return vParentItem;
    }

    public List getChildItems() {
        return childItems;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStyle() {
        return style;
    }

    public Write getWrite() {
        return write;
    }

    /** Event name to the expression it evaluates. */
    public Map<String, String> getEvents() {
        return events;
    }

    /** The key a page finds this cell's chart under (CacheManager.CHART); null for other cells. */
    public String getChartKey() {
        return null;
    }

    /** The chart definition, for chart cells. */
    protected Element getChartElement() {
        return null;
    }
}
