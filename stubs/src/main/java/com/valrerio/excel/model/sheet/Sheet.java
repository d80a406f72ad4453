/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.sheet;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.model.cell.Cell;

/** A sheet of a report: {@code <Sheet name=".." dataQuotation=".."><Row index="1"><Cell name="A1" .../></Row></Sheet>}. */
public class Sheet {

    private String name;
    private String dataQuotation;
    private final List<Row> rows = new ArrayList<Row>();
    private final List<List<Cell>> cells = new ArrayList<List<Cell>>();

    public String getName() {
        return name;
    }

    /** The cells row by row: one list of cells for each row, in the order of getRows(). */
    public List getCells() {
        return cells;
    }

    public List getRows() {
        return rows;
    }

    public void setDataQuotation(String dataQuotation) {
        this.dataQuotation = dataQuotation;
    }

    public void read(Element ele) {
        name = ele.attributeValue("name");
        dataQuotation = ele.attributeValue("dataQuotation");
        List rowEles = ele.elements("Row");
        for (int i = 0; i < rowEles.size(); i++) {
            Element rowEle = (Element) rowEles.get(i);
            Row row = new Row();
            row.read(rowEle, i + 1);
            rows.add(row);
            List<Cell> rowCells = new ArrayList<Cell>();
            List cellEles = rowEle.elements("Cell");
            for (int j = 0; j < cellEles.size(); j++) {
                rowCells.add(Cell.create((Element) cellEles.get(j), row.getIndex(), j + 1));
            }
            cells.add(rowCells);
        }
    }

    public Element write() {
        Element ele = DocumentHelper.createElement("Sheet");
        ele.addAttribute("name", name);
        if (dataQuotation != null) {
            ele.addAttribute("dataQuotation", dataQuotation);
        }
        for (int i = 0; i < rows.size(); i++) {
            Element rowEle = ele.addElement("Row");
            rows.get(i).write(rowEle);
            for (Cell cell : cells.get(i)) {
                rowEle.add(cell.write());
            }
        }
        return ele;
    }
}
