/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.util.UUID;

import org.dom4j.Element;

import com.valrerio.excel.common.cache.CacheManager;
import com.valrerio.excel.model.cell.chartData.ChartData;

/** A cell that shows a chart: {@code <Chart id="..">chart definition</Chart>} in the report cell. */
public class MidwayChartCell extends MidwayCell {

    private final String sheetName;
    private final String chartID;
    private final Element chart;
    private final transient ChartData chartData;
    private String optionJson;
    private String chartKey;
    private boolean filled;

    public MidwayChartCell(String sheetName, Element chart) throws Exception {
        this.sheetName = sheetName;
        this.chart = chart.createCopy();
        this.chartID = chart.attributeValue("id");
        this.chartData = new ChartData(this.chart);
    }

    public String getSheetName() {
        return sheetName;
    }

    public String getChartID() {
        return chartID;
    }

    public ChartData getChartData() {
        return chartData;
    }

    /**
     * Fills the chart's grid data from the run sheet the cell is first added with; the pages cut
     * from it later share its cells and leave the data as it is. Areas that name no cells leave
     * the chart without data, as a chart that cannot be read leaves a plain cell.
     */
    void fillChart(ISheet sheet) {
        if (!filled && chartData != null) {
            try {
                chartData.fillFromGrid(sheet);
            } catch (IllegalArgumentException e) {
                // not cell areas
            }
        }
        filled = true;
    }

    public String getOptionJson() {
        return optionJson;
    }

    public void setOptionJson(String optionJson) {
        this.optionJson = optionJson;
    }

    public synchronized String getChartKey() {
        if (chartKey == null) {
            chartKey = UUID.randomUUID().toString();
            CacheManager.CHART.put(chartKey, this);
        }
        return chartKey;
    }

    protected Element getChartElement() {
        return chart;
    }
}
