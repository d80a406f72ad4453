/*
 * Carries chart image data under a cacheId and chartId.
 */
package com.valrerio.knowledge.request;

import com.valrerio.util.CompressedData;

public class ChartImageRequest extends BaseRequest {
	private String cacheId;
	private String chartId;

	/**
	 * Two separate forms of the image data, compressed and as a string; nothing here requires
	 * either one or stops both from being set.
	 */
	private CompressedData compedData;
	private String picData;

	public String getCacheId() {
		return this.cacheId;
	}

	public void setCacheId(String value) {
		this.cacheId = value;
	}

	public String getChartId() {
		return this.chartId;
	}

	public void setChartId(String value) {
		this.chartId = value;
	}

	public CompressedData getCompedData() {
		return this.compedData;
	}

	public void setCompedData(CompressedData value) {
		this.compedData = value;
	}

	public String getPicData() {
		return picData;
	}

	public void setPicData(String picData) {
		this.picData = picData;
	}
}
