/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.cell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;
import com.valrerio.excel.model.sheet.PropExpObj;
import com.valrerio.excel.model.write.Write;

/**
 * A cell of a report sheet, read from
 * {@code <Cell name="B2" value="=A1*2" style="font-weight:bold">} with optional children
 * {@code <Write>}, {@code <Navigation>}, {@code <PropExp name="Text">expression</PropExp>},
 * {@code <CellLink type="1" fileName=".."/>}, {@code <Event name="check">expression</Event>} and
 * {@code <Chart id="..">chart definition</Chart>}. A value that starts with "=" is a formula.
 * {@code slave="true"} marks a cell covered by a merged neighbour.
 */
public class Cell {

    private CellIndex index;
    private String value;
    private String style;
    private Write write;
    private Navigation navigation;
    private Map propExp;
    private boolean hasText;
    private boolean exeFailed;
    private final List<CellLink> cellLinks = new ArrayList<CellLink>();
    private final Map<String, String> events = new LinkedHashMap<String, String>();
    private Element chart;

    public static Cell create(Element ele, int row, int col) {
        Cell cell = ModelUtil.attrBool(ele, "slave", false) ? new SlaveCell() : new Cell();
        String name = ele.attributeValue("name");
        cell.index = name != null ? new CellIndexImpl(name) : new CellIndexImpl(row, col);
        cell.read(ele);
        return cell;
    }

    public CellIndex index() {
        return index;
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

    public Navigation getNavigation() {
        return navigation;
    }

    public Map getPropExp() {
        return propExp;
    }

    public void setPropExp(Map propExp) {
        this.propExp = propExp;
    }

    public void setHasText(boolean hasText) {
        this.hasText = hasText;
    }

    /** True after a run could not evaluate the cell's formula. */
    public boolean isExeFailed() {
        return exeFailed;
    }

    public void setExeFailed(boolean exeFailed) {
        this.exeFailed = exeFailed;
    }

    public List getCellLink() {
        return cellLinks;
    }

    /** Event name to the expression the event evaluates. */
    public Map<String, String> getEvents() {
        return events;
    }

    /** The chart definition the cell shows, or null. */
    public Element getChart() {
        return chart;
    }

    private void read(Element ele) {
        value = ele.attributeValue("value");
        style = ele.attributeValue("style");
        hasText = ModelUtil.attrBool(ele, "hasText", false);
        Element e = ele.element("Write");
        if (e != null) {
            write = new Write();
            write.read(e);
        }
        e = ele.element("Navigation");
        if (e != null) {
            navigation = new Navigation();
            navigation.read(e);
        }
        for (Object o : ele.elements("PropExp")) {
            Element p = (Element) o;
            if (propExp == null) {
                propExp = new LinkedHashMap();
            }
            PropExpObj exp = new PropExpObj();
            exp.setExpression(p.getText());
            propExp.put(p.attributeValue("name"), exp);
        }
        for (Object o : ele.elements("CellLink")) {
            CellLink link = new CellLink();
            link.read((Element) o);
            cellLinks.add(link);
        }
        for (Object o : ele.elements("Event")) {
            Element ev = (Element) o;
            events.put(ev.attributeValue("name"), ev.getText());
        }
        chart = ele.element("Chart");
    }

    public Element write() {
        Element ele = DocumentHelper.createElement("Cell");
        ele.addAttribute("name", index.name());
        ModelUtil.attr(ele, "value", value);
        ModelUtil.attr(ele, "style", style);
        if (this instanceof SlaveCell) {
            ele.addAttribute("slave", "true");
        }
        if (hasText) {
            ele.addAttribute("hasText", "true");
        }
        if (write != null) {
            ele.add(write.write());
        }
        if (navigation != null) {
            ele.add(navigation.write());
        }
        if (propExp != null) {
            for (Iterator it = propExp.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Object exp = entry.getValue();
                String text = exp instanceof PropExpObj ? ((PropExpObj) exp).getExpression() : String.valueOf(exp);
                ele.addElement("PropExp").addAttribute("name", String.valueOf(entry.getKey())).addText(text == null ? "" : text);
            }
        }
        for (CellLink link : cellLinks) {
            ele.add(link.write());
        }
        for (Map.Entry<String, String> ev : events.entrySet()) {
            ele.addElement("Event").addAttribute("name", ev.getKey()).addText(ev.getValue());
        }
        if (chart != null) {
            ele.add(chart.createCopy());
        }
        return ele;
    }
}
