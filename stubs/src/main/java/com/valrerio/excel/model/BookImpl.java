/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.data.DataMgr;
import com.valrerio.excel.common.ModelUtil;
import com.valrerio.excel.engine.ErEngine;
import com.valrerio.excel.model.sheet.Sheet;

/**
 * A report read from its file. The plain XML form this engine reads and writes:
 * <pre>
 * &lt;Book name="Sales"&gt;
 *   &lt;Option editorShowMode="0"/&gt;
 *   &lt;FileInfo mode="0" reportType="1"/&gt;
 *   &lt;Params&gt;&lt;Param name="YEAR" alias="Year" type="0" default="2024"/&gt;&lt;/Params&gt;
 *   &lt;DataMgr&gt;&lt;Adapters&gt;...&lt;/Adapters&gt;&lt;/DataMgr&gt;          (com.valrerio.data.DataMgr's own form)
 *   &lt;Remarks&gt;&lt;Remark type="0"&gt;A note&lt;/Remark&gt;&lt;/Remarks&gt;
 *   &lt;Sheet name="Sheet1"&gt;
 *     &lt;Row index="1"&gt;&lt;Cell name="A1" value="Region"/&gt;&lt;Cell name="B1" value="Amount"/&gt;&lt;/Row&gt;
 *     &lt;Row index="2"&gt;&lt;Cell name="A2" value="North"/&gt;&lt;Cell name="B2" value="120.5"/&gt;&lt;/Row&gt;
 *     &lt;Row index="3"&gt;&lt;Cell name="A3" value="=@YEAR"/&gt;&lt;Cell name="B3" value="=B2*2"/&gt;&lt;/Row&gt;
 *   &lt;/Sheet&gt;
 * &lt;/Book&gt;
 * </pre>
 * A cell value starting with "=" is a formula: numbers, "text", cell names (B2, Sheet1!B2),
 * parameters (@YEAR), + - * / and &amp; (joins text). See Cell and Write for a cell's other parts.
 */
public class BookImpl implements Book, Cloneable {

    private String name;
    private final BookOption option = new BookOption();
    private final FileInfo fileInfo = new FileInfo();
    private final ResourceMgr resourceMgr = new ResourceMgr();
    private DataMgr dataMgr = new DataMgr();
    private final List<Remark> remarks = new ArrayList<Remark>();
    private final List<Sheet> sheets = new ArrayList<Sheet>();
    private ErEngine engine;

    public void read(Element root) {
        name = root.attributeValue("name");
        Element e = root.element("Option");
        if (e != null) {
            option.setEditorShowMode(ModelUtil.attrInt(e, "editorShowMode", 0));
        }
        e = root.element("FileInfo");
        if (e != null) {
            fileInfo.setMode(ModelUtil.attrInt(e, "mode", 0));
            fileInfo.setReportType(ModelUtil.attrInt(e, "reportType", 1));
        }
        e = root.element("Params");
        if (e != null) {
            resourceMgr.getParamMgr().read(e);
        }
        e = root.element("DataMgr");
        if (e != null) {
            dataMgr.fromXml(e);
        }
        e = root.element("Remarks");
        if (e != null) {
            for (Object o : e.elements("Remark")) {
                Remark remark = new Remark();
                remark.read((Element) o);
                remarks.add(remark);
            }
        }
        for (Object o : root.elements("Sheet")) {
            Sheet sheet = new Sheet();
            sheet.read((Element) o);
            sheets.add(sheet);
        }
    }

    public void read3(Element root) {
        read(root);
    }

    public void readSimpleBook(Element root) {
        read(root);
    }

    public Object write() {
        Element root = DocumentHelper.createElement("Book");
        ModelUtil.attr(root, "name", name);
        root.addElement("Option").addAttribute("editorShowMode", String.valueOf(option.getEditorShowMode()));
        root.addElement("FileInfo").addAttribute("mode", String.valueOf(fileInfo.getMode()))
                .addAttribute("reportType", String.valueOf(fileInfo.getReportType()));
        root.add(resourceMgr.getParamMgr().write());
        if (dataMgr != null) {
            root.add(dataMgr.toXml());
        }
        Element e = root.addElement("Remarks");
        for (Remark remark : remarks) {
            e.add((Element) remark.write());
        }
        for (Sheet sheet : sheets) {
            root.add(sheet.write());
        }
        return root;
    }

    public Object clone() {
        BookImpl copy = new BookImpl();
        copy.read((Element) write());
        copy.engine = engine;
        return copy;
    }

    public String getName() {
        return name;
    }

    public Sheet getSheet(int index) {
        return index >= 0 && index < sheets.size() ? sheets.get(index) : null;
    }

    public List getSheets() {
        return sheets;
    }

    public List getRemarks() {
        return remarks;
    }

    public DataMgr getDataMgr() {
        return dataMgr;
    }

    public void setDataMgr(DataMgr dataMgr) {
        this.dataMgr = dataMgr;
    }

    public ResourceMgr getResourceMgr() {
        return resourceMgr;
    }

    public BookOption getOption() {
        return option;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setEngine(ErEngine engine) {
        this.engine = engine;
    }
}
