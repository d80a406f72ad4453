/*
 * A response carrying one string, chartContent, next to the BaseResponse fields. The string stays
 * null until setChartContent is called.
 */
package com.valrerio.knowledge.response;

public class ChartContentResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	//返回参数
	private String chartContent;
	
	public String getChartContent() {
		return chartContent;
	}
	public void setChartContent(String chartContent) {
		this.chartContent = chartContent;
	}
	

}
