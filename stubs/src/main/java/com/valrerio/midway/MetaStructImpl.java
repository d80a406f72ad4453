/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.data.Field;
import com.valrerio.excel.common.ModelUtil;
import com.valrerio.excel.model.write.General;
import com.valrerio.excel.model.write.rule.DataRule;
import com.valrerio.write.IWriteStruct;
import com.valrerio.write.data.IReport;
import com.valrerio.write.result.ModifiedObject;
import com.valrerio.write.result.WriteError;
import com.valrerio.write.result.WriteResult;

/**
 * A run report. Its XML form:
 * <pre>
 * &lt;MetaStruct&gt;
 *   &lt;Option pageCount="1" pageRows="30" mode="0" reportType="1" rptParams="YEAR=2024"/&gt;
 *   &lt;AuthInfo .../&gt;
 *   &lt;Params&gt;&lt;Param name="YEAR" value="2024"/&gt;&lt;/Params&gt;
 *   &lt;Sheet name="Sheet1"&gt;
 *     &lt;Header&gt;&lt;Row index="0"&gt;&lt;Cell .../&gt;&lt;/Row&gt;&lt;/Header&gt;
 *     &lt;Row index="1"&gt;&lt;Cell name="A1" src="A1" value="Region"/&gt;&lt;/Row&gt;
 *   &lt;/Sheet&gt;
 * &lt;/MetaStruct&gt;
 * </pre>
 */
public class MetaStructImpl implements IMetaStruct, IWriteStruct, Serializable {

    private final List<SheetImpl> sheets = new ArrayList<SheetImpl>();
    private StructOption option = new StructOption();
    private AuthInfo authInfo;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void addSheet(SheetImpl sheet) {
        sheet.setStruct(this);
        sheets.add(sheet);
        for (Object r : sheet.getRows()) {
            for (Object c : ((IRow) r).getCells()) {
                if (c instanceof MidwayChartCell) {
                    ((MidwayChartCell) c).fillChart(sheet);
                }
            }
        }
    }

    /** The parameter values the report ran with. */
    public Map<String, String> getParams() {
        return params;
    }

    public List getSheets() {
        return sheets;
    }

    public ISheet getSheet(int index) {
        return index >= 0 && index < sheets.size() ? sheets.get(index) : null;
    }

    public ISheet getSheet(String name) {
        for (SheetImpl sheet : sheets) {
            if (sheet != null && sheet.getName().equals(name)) {
                return sheet;
            }
        }
        return null;
    }

    public StructOption getOption() {
        return option;
    }

    public int getTotalPages() {
        int pageRows = option.getPageRows();
        int pages = 1;
        if (pageRows > 0) {
            for (SheetImpl sheet : sheets) {
                if (sheet != null) {
                    pages = Math.max(pages, (sheet.getRows().size() + pageRows - 1) / pageRows);
                }
            }
        }
        return pages;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public String getParamValue(String name) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getKey().equalsIgnoreCase(name)) {
                return p.getValue();
            }
        }
        return null;
    }

    public void read(Element root) {
        sheets.clear();
        params.clear();
        option = new StructOption();
        Element e = root.element("Option");
        if (e != null) {
            option.read(e);
        }
        e = root.element("AuthInfo");
        if (e != null) {
            authInfo = new AuthInfo();
            authInfo.read(e);
        }
        e = root.element("Params");
        if (e != null) {
            for (Object o : e.elements("Param")) {
                Element p = (Element) o;
                params.put(p.attributeValue("name"), p.attributeValue("value"));
            }
        }
        for (Object o : root.elements("Sheet")) {
            Element s = (Element) o;
            SheetImpl sheet = new SheetImpl(s.attributeValue("name"));
            Element header = s.element("Header");
            if (header != null) {
                SectionImpl section = new SectionImpl();
                for (Object r : header.elements("Row")) {
                    section.addRow(readRow((Element) r, sheet.getName()));
                }
                sheet.setReportHeader(section);
            }
            for (Object r : s.elements("Row")) {
                sheet.addRow(readRow((Element) r, sheet.getName()));
            }
            addSheet(sheet);
        }
    }

    private static IRow readRow(Element ele, String sheetName) {
        RowImpl row = new RowImpl(ModelUtil.attrInt(ele, "index", 0));
        for (Object c : ele.elements("Cell")) {
            row.addCell(MidwayCell.read((Element) c, sheetName));
        }
        return row;
    }

    public Object write() {
        Element root = DocumentHelper.createElement("MetaStruct");
        option.write(root.addElement("Option"));
        if (authInfo != null) {
            authInfo.write(root.addElement("AuthInfo"));
        }
        Element ps = root.addElement("Params");
        for (Map.Entry<String, String> p : params.entrySet()) {
            ps.addElement("Param").addAttribute("name", p.getKey()).addAttribute("value", p.getValue());
        }
        for (SheetImpl sheet : sheets) {
            Element s = root.addElement("Sheet").addAttribute("name", sheet.getName());
            if (sheet.getReportHeader() != null) {
                Element header = s.addElement("Header");
                for (Object r : sheet.getReportHeader().getIData().getRows()) {
                    writeRow(header, (IRow) r);
                }
            }
            for (Object r : sheet.getRows()) {
                writeRow(s, (IRow) r);
            }
        }
        return root;
    }

    private static void writeRow(Element parent, IRow row) {
        Element r = parent.addElement("Row").addAttribute("index", String.valueOf(row.getIndex()));
        for (Object c : row.getCells()) {
            r.add(((MidwayCell) c).write());
        }
    }

    public WriteResult modify(IReport data, boolean ignoreError) {
        WriteResult result = new WriteResult();
        post(data, result, false);
        if (result.getStatus() != 0 || (result.hasErrors() && !ignoreError)) {
            result.setStatus(1);
            return result;
        }
        post(data, result, true);
        result.setInfo(result.getModified().length + " cells changed");
        return result;
    }

    /** Checks the posted rows (errors go to the result) or, when apply is set, puts the valid ones in. */
    private void post(IReport data, WriteResult result, boolean apply) {
        WriteResult checks = apply ? new WriteResult() : result;
        for (Object o : data.getSheets()) {
            com.valrerio.write.data.SheetImpl posted = (com.valrerio.write.data.SheetImpl) o;
            SheetImpl sheet = (SheetImpl) getSheet(posted.getName());
            if (sheet == null) {
                checks.addGlobalError("The report has no sheet " + posted.getName());
                continue;
            }
            for (com.valrerio.write.data.IRow row : posted.getUpdates()) {
                int index = Integer.parseInt(row.getIndex());
                for (Object c : row.getCells()) {
                    com.valrerio.write.data.ICell pc = (com.valrerio.write.data.ICell) c;
                    MidwayCell cell = (MidwayCell) sheet.getCell(pc.getName());
                    String value = pc.getVal() != null ? pc.getVal() : pc.getTxt();
                    if (check(checks, sheet, index, pc.getName(), cell, value, true) && apply) {
                        cell.setValue(value);
                        sheet.getChangedRows().add(ModelUtil.getRow(cell.getName()));
                        result.addModified(new ModifiedObject(sheet.getName(), cell.getName(), value));
                    }
                }
            }
            for (com.valrerio.write.data.IRow row : posted.getInserts()) {
                int index = Integer.parseInt(row.getIndex());
                if (sheet.getRow(index) != null) {
                    checks.addError(null, new WriteError(2, 0, sheet.getName(), row.getIndex(), "Row " + index + " already exists", null));
                    continue;
                }
                RowImpl newRow = new RowImpl(index);
                for (Object c : row.getCells()) {
                    com.valrerio.write.data.ICell pc = (com.valrerio.write.data.ICell) c;
                    MidwayCell src = (MidwayCell) sheet.getCell(pc.getSrc() == null ? "" : pc.getSrc());
                    String value = pc.getVal() != null ? pc.getVal() : pc.getTxt();
                    if (!check(checks, sheet, index, pc.getName(), src, value, false)) {
                        continue;
                    }
                    MidwayCell cell = new MidwayCell(pc.getName(), src.getSrcCell(), src.getStyle(), src.getWrite());
                    cell.setValue(value);
                    newRow.addCell(cell);
                }
                if (apply) {
                    sheet.addRow(newRow);
                    sheet.getInsertedRows().add(index);
                    for (Object c : newRow.getCells()) {
                        MidwayCell cell = (MidwayCell) c;
                        result.addModified(new ModifiedObject(sheet.getName(), cell.getName(), cell.getValue()));
                    }
                }
            }
            for (com.valrerio.write.data.IRow row : posted.getDeletes()) {
                int index = Integer.parseInt(row.getIndex());
                if (sheet.getRow(index) == null) {
                    checks.addError(null, new WriteError(2, 0, sheet.getName(), row.getIndex(), "Row " + index + " does not exist", null));
                } else if (apply) {
                    IRow removed = sheet.removeRow(index);
                    sheet.getChangedRows().remove(index);
                    if (!sheet.getInsertedRows().remove(index)) {
                        sheet.getDeletedRows().add(removed);
                    }
                }
            }
        }
    }

    /** Whether a posted value may go into a cell; a failure is added to the result. */
    private static boolean check(WriteResult result, SheetImpl sheet, int row, String name, MidwayCell cell, String value, boolean mustBeFillIn) {
        if (cell == null) {
            result.addError(name, new WriteError(1, 0, sheet.getName(), name, "No such cell", null));
            return false;
        }
        General general = cell.getWrite() == null ? null : cell.getWrite().getGeneral();
        if (general == null) {
            if (mustBeFillIn) {
                result.addError(name, new WriteError(1, 0, sheet.getName(), name, "The cell is not filled in", null));
                return false;
            }
            return true;
        }
        if (value != null && value.length() > 0 && isNumeric(general.getDataType())) {
            try {
                new java.math.BigDecimal(value.trim());
            } catch (NumberFormatException e) {
                result.addError(name, new WriteError(2, 0, sheet.getName(), String.valueOf(row), name + ": not a number", value));
                return false;
            }
        }
        for (Object r : general.getDataRules()) {
            String failure = ((DataRule) r).check(value);
            if (failure != null) {
                result.addError(name, new WriteError(2, 0, sheet.getName(), String.valueOf(row), name + ": " + failure, value));
                return false;
            }
        }
        return true;
    }

    private static boolean isNumeric(int type) {
        return type == Field.FIELD_TYPE_INT || type == Field.FIELD_TYPE_LONG || type == Field.FIELD_TYPE_FLOAT;
    }
}
