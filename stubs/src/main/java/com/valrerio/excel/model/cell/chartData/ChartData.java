/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.cell.chartData;

import org.dom4j.Element;

import com.valrerio.chart.Option;
import com.valrerio.excel.engine.ErEngine;
import com.valrerio.knowledge.privilege.Header;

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

    /** The SQL the chart's data came from: none, as the chart reads the run report's cells. */
    public String getChartSQL() {
        return "";
    }
}
