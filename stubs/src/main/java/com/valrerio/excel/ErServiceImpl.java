/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;

import com.valrerio.auth.AuthConfig;
import com.valrerio.data.Condition;
import com.valrerio.data.DataMgr;
import com.valrerio.data.datasource.DataSet;
import com.valrerio.excel.common.ParamUtil;
import com.valrerio.excel.common.monitor.Monitor;
import com.valrerio.excel.common.monitor.MonitorImpl;
import com.valrerio.excel.engine.Formula;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.excel.model.Book;
import com.valrerio.excel.model.BookImpl;
import com.valrerio.excel.model.cell.Cell;
import com.valrerio.excel.model.cell.SlaveCell;
import com.valrerio.excel.model.param.AbstParam;
import com.valrerio.excel.model.param.ListParam;
import com.valrerio.excel.model.param.ParamsAndSchemes;
import com.valrerio.excel.model.sheet.Row;
import com.valrerio.excel.model.sheet.Sheet;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.ParamInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.scene.SceneTab;
import com.valrerio.midway.MetaStructImpl;
import com.valrerio.midway.MidwayCell;
import com.valrerio.midway.RowImpl;
import com.valrerio.midway.SectionImpl;
import com.valrerio.midway.SheetImpl;

/**
 * Runs a report read from its file (BookImpl gives the form): every cell of every sheet gets its
 * value, literal or evaluated (Formula), with the parameters taken from the report's parameter
 * list and the values passed in. A cell whose formula cannot be evaluated is left empty, marked
 * failed and logged as a warning. Large-query paging and data adapters are not used by the run;
 * getAdapterDatas hands an adapter's query on to the data layer.
 */
public class ErServiceImpl implements ErService {

    private Header header;
    private Book book;
    private MonitorImpl monitor = new MonitorImpl();
    private volatile boolean interrupted;

    public void init(Header header, Document doc, ErCache erCache, int mode) {
        init(header, doc, erCache, mode, null, 0);
    }

    public void init(Header header, Document doc, ErCache erCache, int mode, String sheetNames, int sceneReport) {
        this.header = header;
        this.book = null;
        if (doc == null) {
            monitor.error("The report file could not be read", null);
            return;
        }
        try {
            Book b = new BookImpl();
            b.read(doc.getRootElement());
            this.book = b;
        } catch (RuntimeException e) {
            monitor.error("The report file is not a report", e.toString());
        }
    }

    /** Engine-wide start: clears the files run reports left on disk. */
    public void sysInit() {
        FileUtils.deleteQuietly(new File(System.getProperty("java.io.tmpdir"), "ercache"));
    }

    public Monitor getMonitor() {
        return monitor;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public Object runBook(String params, boolean largeQueryMode, int pageNo, int pageRows, String rptAutoLinkURL, AuthConfig config) {
        if (book == null) {
            return null;
        }
        monitor.debug("Report run started");
        final Map<String, String> values = paramValues(params, null);
        MetaStructImpl struct = new MetaStructImpl();
        struct.getParams().putAll(values);
        struct.getOption().setPageRows(pageRows);
        struct.getOption().setRptParams(params);
        struct.getOption().setMode(((BookImpl) book).getFileInfo().getMode());
        struct.getOption().setReportType(((BookImpl) book).getFileInfo().getReportType());
        Evaluation evaluation = new Evaluation(values);
        for (Object s : book.getSheets()) {
            if (interrupted) {
                monitor.warn("The run was interrupted", null);
                return null;
            }
            Sheet sheet = (Sheet) s;
            SheetImpl result = new SheetImpl(sheet.getName());
            List rows = sheet.getRows();
            for (int i = 0; i < rows.size(); i++) {
                RowImpl row = new RowImpl(((Row) rows.get(i)).getIndex());
                for (Object c : (List) sheet.getCells().get(i)) {
                    row.addCell(runCell(evaluation, sheet, (Cell) c));
                }
                result.addRow(row);
            }
            if (config != null && config.isTrialVersion()) {
                result.setReportHeader(trialHeader(sheet.getName()));
            }
            struct.addSheet(result);
        }
        monitor.debug("Report run finished");
        return struct;
    }

    private MidwayCell runCell(Evaluation evaluation, Sheet sheet, Cell cell) {
        String name = cell.index().name();
        if (cell instanceof SlaveCell) {
            MidwayCell slave = new MidwayCell(name, name, cell.getStyle(), null);
            slave.setValue("");
            return slave;
        }
        MidwayCell result = MidwayCell.create(name, name, cell.getStyle(), cell.getWrite(), sheet.getName(), cell.getChart());
        result.getEvents().putAll(cell.getEvents());
        try {
            result.setValue(evaluation.valueOf(sheet, name));
        } catch (IllegalArgumentException e) {
            cell.setExeFailed(true);
            result.setValue("");
            monitor.warn("Cell " + sheet.getName() + "!" + name + " could not be evaluated", e.getMessage());
        }
        return result;
    }

    /** The row the report header shows while the licence is a trial. */
    private static SectionImpl trialHeader(String sheetName) {
        SectionImpl header = new SectionImpl();
        RowImpl row = new RowImpl(0);
        MidwayCell label = new MidwayCell("A0", "A0", "font-weight:bold;color:#c00", null);
        label.setValue("试用版 / Trial version");
        row.addCell(label);
        header.addRow(row);
        return header;
    }

    /** The book's parameter defaults, then the passed "name=value;..." values, then the request's. */
    private Map<String, String> paramValues(String params, DNParameter[] dnParams) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (Object o : book.getResourceMgr().getParamMgr().getParams()) {
            AbstParam p = (AbstParam) o;
            values.put(p.getName(), p.getDefaultValue() == null ? "" : p.getDefaultValue());
        }
        Map passed = ParamUtil.getParmMap(params);
        for (Object k : passed.keySet()) {
            put(values, (String) k, (String) passed.get(k));
        }
        if (dnParams != null) {
            for (DNParameter p : dnParams) {
                if (p != null && p.getName() != null) {
                    put(values, p.getName(), p.getValue());
                }
            }
        }
        return values;
    }

    private static void put(Map<String, String> values, String name, String value) {
        for (String key : values.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                values.put(key, value);
                return;
            }
        }
        values.put(name, value);
    }

    private static String get(Map<String, String> values, String name) {
        for (Map.Entry<String, String> v : values.entrySet()) {
            if (v.getKey().equalsIgnoreCase(name)) {
                return v.getValue();
            }
        }
        return null;
    }

    /** Cell values of one run, each evaluated once; a cell that refers back to itself fails. */
    private class Evaluation {

        private final Map<String, String> params;
        private final Map<String, String> done = new HashMap<String, String>();
        private final Map<String, String> failed = new HashMap<String, String>();
        private final List<String> active = new ArrayList<String>();

        Evaluation(Map<String, String> params) {
            this.params = params;
        }

        String valueOf(final Sheet sheet, String cellName) {
            String key = sheet.getName() + "!" + cellName;
            if (done.containsKey(key)) {
                return done.get(key);
            }
            if (failed.containsKey(key)) {
                throw new IllegalArgumentException(failed.get(key));
            }
            Cell cell = find(sheet, cellName);
            if (cell == null) {
                return null;
            }
            if (active.contains(key)) {
                throw new IllegalArgumentException("circular reference to " + key);
            }
            active.add(key);
            try {
                String raw = cell.getValue();
                String value = raw != null && raw.startsWith("=") ? Formula.eval(raw.substring(1), resolver(sheet)) : raw == null ? "" : raw;
                done.put(key, value);
                return value;
            } catch (IllegalArgumentException e) {
                failed.put(key, e.getMessage());
                throw e;
            } finally {
                active.remove(key);
            }
        }

        private Formula.Resolver resolver(final Sheet sheet) {
            return new Formula.Resolver() {
                public Object cell(String sheetName, String name) {
                    Sheet target = sheetName == null ? sheet : sheetNamed(sheetName);
                    if (target == null) {
                        return null;
                    }
                    String v = valueOf(target, name);
                    return v == null ? "" : v;
                }

                public Object param(String name) {
                    return get(params, name);
                }
            };
        }
    }

    private Sheet sheetNamed(String name) {
        for (Object s : book.getSheets()) {
            if (((Sheet) s).getName().equals(name)) {
                return (Sheet) s;
            }
        }
        return null;
    }

    private static Cell find(Sheet sheet, String name) {
        for (Object r : sheet.getCells()) {
            for (Object c : (List) r) {
                Cell cell = (Cell) c;
                if (cell != null && cell.index().name().equalsIgnoreCase(name)) {
                    return cell;
                }
            }
        }
        return null;
    }

    /** The report's parameters with the values they would run with, for the parameter page. */
    public ParamsAndSchemes getParamsAndSchemes(String rptParams, DNParameter[] dnParams) {
        if (book == null) {
            return null;
        }
        ParamsAndSchemes result = new ParamsAndSchemes(((BookImpl) book).getFileInfo().getMode());
        Map<String, String> values = paramValues(rptParams, dnParams);
        for (Object o : book.getResourceMgr().getParamMgr().getParams()) {
            AbstParam p = (AbstParam) o;
            ParamInfo info = new ParamInfo();
            info.setParamName(p.getName());
            info.setParamTitle(p.getAlias());
            info.setDefaultValue(get(values, p.getName()));
            info.setAllowNull(p.isAllowNull());
            info.setParamType(p.getType() == 2 ? ParamInfo.DATETIME : ParamInfo.COMMON);
            if (p instanceof ListParam) {
                ListParam list = (ListParam) p;
                info.setParamType(list.isMulti() ? ParamInfo.MULTILIST : ParamInfo.SIMPLELIST);
                String[] ids = new String[list.getItems().size()];
                String[] names = new String[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = list.getItems().get(i)[0];
                    names[i] = list.getItems().get(i)[1];
                }
                info.setIdList(ids);
                info.setValueList(names);
            }
            result.getParams().add(info);
        }
        return result;
    }

    /** One scene tab for each sheet of the report. */
    public List<SceneTab> getTabsSheet(Book book, String fileName, String directMakeReport) {
        List<SceneTab> tabs = new ArrayList<SceneTab>();
        for (Object s : book.getSheets()) {
            SceneTab tab = new SceneTab();
            tab.setTabName(((Sheet) s).getName());
            tab.setFileName(fileName);
            tab.setType(0);
            tab.setDirectMakeReport(directMakeReport);
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * The rows of one of the report's data adapters, queried by the data layer. Only this adapter is
     * filled, so the params carry reportParamFill: a union adapter fills its parts itself.
     */
    public DataSet getAdapterDatas(String adapterName, String rptParams, Condition[] conds, String[] addonsFields, List warns,
            boolean paging, int page, int pageSize) throws Exception {
        DataMgr dataMgr = book == null ? null : book.getDataMgr();
        if (dataMgr == null || dataMgr.getAdapter(adapterName) == null) {
            throw new IllegalArgumentException("The report has no data adapter " + adapterName);
        }
        dataMgr.setHeader(header);
        Map<String, String> params = paramValues(rptParams, null);
        params.put("reportParamFill", "true");
        return dataMgr.getDataSet(adapterName, params, null, conds, addonsFields, warns, paging, page, pageSize);
    }
}
