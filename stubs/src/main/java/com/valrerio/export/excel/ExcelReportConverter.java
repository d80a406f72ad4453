/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.export.excel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import jxl.write.WriteException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;

import com.valrerio.excel.ercache.ErCache;
import com.valrerio.export.ReportConverter;
import com.valrerio.export.SheetGrid;
import com.valrerio.midway.ICell;
import com.valrerio.midway.IMetaStruct;
import com.valrerio.midway.ISheet;

/** Writes run reports into an .xls workbook (POI): one workbook sheet per report sheet, numbers as numbers. */
public class ExcelReportConverter implements ReportConverter {

    private final HSSFWorkbook workbook = new HSSFWorkbook();
    private final Set<String> names = new HashSet<String>();
    private Sheet current;
    private int nextRow;

    public ExcelReportConverter() throws IOException {
    }

    public ExcelReportConverter(ErCache erCache) throws IOException {
    }

    /** Adds every sheet of the report; a report of one sheet takes the given name. */
    public void appendSheet(IMetaStruct report, String name) {
        int count = report.getSheets().size();
        for (int i = 0; i < count; i++) {
            ISheet sheet = report.getSheet(i);
            Sheet target = newSheet(count == 1 && name != null ? name : sheet.getName());
            fill(target, new SheetGrid(sheet, true), 0);
        }
    }

    /**
     * Adds one sheet of a report that comes page by page to one workbook sheet: flag 1 starts it
     * (with the report header), 0 continues it, 2 continues and ends it.
     */
    public void addSheetContent(IMetaStruct report, int sheetIndex, int flag, String name) {
        if (flag == 1 || current == null) {
            current = newSheet(name);
            nextRow = 0;
        }
        ISheet sheet = report.getSheet(sheetIndex);
        if (sheet != null) {
            nextRow = fill(current, new SheetGrid(sheet, flag == 1), nextRow);
        }
        if (flag == 2) {
            current = null;
        }
    }

    private Sheet newSheet(String name) {
        String safe = WorkbookUtil.createSafeSheetName(name == null || name.trim().length() == 0 ? "Sheet" : name);
        String unique = safe;
        for (int n = 2; names.contains(unique.toLowerCase()); n++) {
            String suffix = "(" + n + ")";
            unique = (safe.length() + suffix.length() > 31 ? safe.substring(0, 31 - suffix.length()) : safe) + suffix;
        }
        names.add(unique.toLowerCase());
        return workbook.createSheet(unique);
    }

    private static int fill(Sheet target, SheetGrid grid, int firstRow) {
        int r = firstRow;
        for (ICell[] cells : grid.rows) {
            Row row = target.createRow(r++);
            for (int c = 0; c < cells.length; c++) {
                if (cells[c] == null || cells[c].getValue() == null) {
                    continue;
                }
                Double number = SheetGrid.number(cells[c].getValue());
                if (number != null) {
                    row.createCell(c).setCellValue(number.doubleValue());
                } else {
                    row.createCell(c).setCellValue(cells[c].getValue());
                }
            }
        }
        return r;
    }

    /** The workbook's bytes (jxl's WriteException is declared because callers catch it). */
    public byte[] getWorkBook() throws IOException, WriteException {
        if (workbook.getNumberOfSheets() == 0) {
            newSheet("Sheet");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return out.toByteArray();
    }
}
