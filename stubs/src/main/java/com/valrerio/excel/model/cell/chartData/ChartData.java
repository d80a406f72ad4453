/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.cell.chartData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

import com.valrerio.chart.Option;
import com.valrerio.chart.axis.Axis;
import com.valrerio.chart.axis.CategoryAxis;
import com.valrerio.chart.config.Config;
import com.valrerio.chart.data.AdapterData;
import com.valrerio.chart.data.Category;
import com.valrerio.chart.series.Series;
import com.valrerio.chart.util.ChartUtil;
import com.valrerio.excel.common.ModelUtil;
import com.valrerio.excel.engine.ErEngine;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.midway.ICell;
import com.valrerio.midway.ISheet;

/** The chart of a chart cell, read by the chart part (com.valrerio.chart.Option) from its definition. */
public class ChartData {

    private final Option chart;

    public ChartData(Element definition) throws Exception {
        chart = new Option();
        chart.read(definition);
    }

    public Option getChart() {
        return chart;
    }

    /**
     * Fills the chart for a page: its expressions are evaluated by the engine, which the caller
     * has set on the run report. This engine runs no SQL of its own for charts.
     */
    public void dataHandle(Header header, String variants, Object callback, boolean forceExec, ErEngine engine) {
        chart.evalExp(engine);
    }

    /**
     * Puts the run sheet's cell values into the parts that take them from the grid: each series'
     * data from the cells its Value names (numbers as numbers), and the category names from the
     * cells each category's Code names, on the category axes in order. A series that Option left
     * without axes (pie, radar, gauge, funnel) gets its data as {name, value} items instead, named
     * from the first category's cells, as the chart part's formatters read them.
     */
    public void fillFromGrid(ISheet sheet) {
        List<Category> categories = chart.getCategories();
        AdapterData names = categories == null || categories.isEmpty() ? null : categories.get(0).getAdapterData();
        if (chart.getSeries() != null) {
            for (Series series : chart.getSeries()) {
                AdapterData value = series.getDataSet() == null ? null : series.getDataSet().getValue();
                if (isGrid(value) && StringUtils.isNotBlank(value.getValue())) {
                    List<String> itemNames = series.xAxisIndex() == null && isGrid(names)
                            && StringUtils.isNotBlank(names.getCode()) ? cellValues(sheet, names.getCode()) : null;
                    List<Object> data = new ArrayList<Object>();
                    for (String v : cellValues(sheet, value.getValue())) {
                        Object number = ChartUtil.isNum(v) ? ChartUtil.valueNumber(v.trim()) : v;
                        if (itemNames == null) {
                            data.add(number);
                        } else {
                            Map<String, Object> item = new LinkedHashMap<String, Object>();
                            item.put("name", data.size() < itemNames.size() ? itemNames.get(data.size()) : "");
                            item.put("value", number);
                            data.add(item);
                        }
                    }
                    series.setData(data);
                }
            }
        }
        List<Axis> axes = new ArrayList<Axis>();
        for (List<Axis> list : Arrays.asList(chart.getxAxis(), chart.getyAxis())) {
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i) instanceof CategoryAxis) {
                    axes.add(list.get(i));
                }
            }
        }
        for (int i = 0; categories != null && i < categories.size() && i < axes.size(); i++) {
            AdapterData code = categories.get(i).getAdapterData();
            if (isGrid(code) && StringUtils.isNotBlank(code.getCode())) {
                axes.get(i).setData(new ArrayList<Object>(cellValues(sheet, code.getCode())));
            }
        }
    }

    private static boolean isGrid(AdapterData data) {
        return data != null && data.getDataSourceType() == Config.GRID.intValue();
    }

    /** The values of the cells of areas such as "B2:B4,C2" in row order, "" for a missing cell. */
    private static List<String> cellValues(ISheet sheet, String areas) {
        List<String> values = new ArrayList<String>();
        for (String area : areas.split(",")) {
            String[] ends = area.trim().split(":");
            String last = ends[ends.length - 1];
            for (int r = ModelUtil.getRow(ends[0]); r <= ModelUtil.getRow(last); r++) {
                for (int c = ModelUtil.getCol(ends[0]); c <= ModelUtil.getCol(last); c++) {
                    ICell cell = sheet.getCell(ModelUtil.toString(r, c));
                    values.add(cell == null || cell.getValue() == null ? "" : cell.getValue());
                }
            }
        }
        return values;
    }

    /** The SQL the chart's data came from: none, as the chart reads the run report's cells. */
    public String getChartSQL() {
        return "";
    }
}
