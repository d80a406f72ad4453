/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.data;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * Posted cell values, read from
 * <pre>
 * &lt;Report&gt;
 *   &lt;Sheet name="Sheet1"&gt;
 *     &lt;Update&gt;&lt;Row index="3"&gt;&lt;Cell name="B3" src="B3" val="12" txt="12"/&gt;&lt;/Row&gt;&lt;/Update&gt;
 *     &lt;Insert&gt;&lt;Row index="4"&gt;&lt;Cell name="A4" src="A3" val="East"/&gt;&lt;/Row&gt;&lt;/Insert&gt;
 *     &lt;Delete&gt;&lt;Row index="5"/&gt;&lt;/Delete&gt;
 *   &lt;/Sheet&gt;
 * &lt;/Report&gt;
 * </pre>
 */
public class ReportImpl implements IReport {

    private List sheets = new ArrayList();

    public void read(Element root) {
        sheets = new ArrayList();
        for (Object o : root.elements("Sheet")) {
            Element s = (Element) o;
            SheetImpl sheet = new SheetImpl();
            sheet.setName(s.attributeValue("name"));
            for (IRow row : rows(s.element("Update"))) {
                sheet.addUpdate(row);
            }
            for (IRow row : rows(s.element("Insert"))) {
                sheet.addInsert(row);
            }
            for (IRow row : rows(s.element("Delete"))) {
                sheet.addDelete(row);
            }
            sheets.add(sheet);
        }
    }

    private static List<IRow> rows(Element part) {
        List<IRow> rows = new ArrayList<IRow>();
        if (part == null) {
            return rows;
        }
        for (Object o : part.elements("Row")) {
            Element r = (Element) o;
            IRow row = new RowImpl();
            row.setIndex(r.attributeValue("index"));
            for (Object c : r.elements("Cell")) {
                Element e = (Element) c;
                ICell cell = new CellImpl();
                cell.setName(e.attributeValue("name"));
                cell.setSrc(e.attributeValue("src"));
                cell.setVal(e.attributeValue("val"));
                cell.setTxt(e.attributeValue("txt"));
                row.addCell(cell);
            }
            rows.add(row);
        }
        return rows;
    }

    public List getSheets() {
        return sheets;
    }

    public void setSheets(List sheets) {
        this.sheets = sheets;
    }
}
