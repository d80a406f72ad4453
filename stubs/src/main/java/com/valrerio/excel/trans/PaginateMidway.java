/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.trans;

import java.util.List;

import com.valrerio.midway.IMetaStruct;
import com.valrerio.midway.IRow;
import com.valrerio.midway.MetaStructImpl;
import com.valrerio.midway.SheetImpl;

/**
 * A run report of pages fromPage to toPage (1-based, both included) of another: each sheet keeps
 * its report header and the rows of those pages. The cells are shared with the whole report.
 */
public class PaginateMidway implements IPaginateMidway {

    public IMetaStruct paginateMidway(IMetaStruct struct, int fromPage, int toPage) {
        if (struct == null) {
            return null;
        }
        MetaStructImpl whole = (MetaStructImpl) struct;
        int pageRows = whole.getOption().getPageRows();
        MetaStructImpl part = new MetaStructImpl();
        part.getOption().setPageRows(pageRows);
        part.getOption().setPageCount(whole.getTotalPages());
        part.getOption().setMode(whole.getOption().getMode());
        part.getOption().setReportType(whole.getOption().getReportType());
        part.getOption().setRptParams(whole.getOption().getRptParams());
        part.setAuthInfo(whole.getAuthInfo());
        part.getParams().putAll(whole.getParams());
        for (Object s : whole.getSheets()) {
            SheetImpl sheet = (SheetImpl) s;
            SheetImpl page = new SheetImpl(sheet.getName());
            page.setReportHeader((com.valrerio.midway.SectionImpl) sheet.getReportHeader());
            List rows = sheet.getRows();
            int from = pageRows > 0 ? (Math.max(1, fromPage) - 1) * pageRows : 0;
            int to = pageRows > 0 ? Math.min(rows.size(), Math.max(fromPage, toPage) * pageRows) : rows.size();
            for (int i = from; i < to; i++) {
                page.addRow((IRow) rows.get(i));
            }
            part.addSheet(page);
        }
        return part;
    }
}
