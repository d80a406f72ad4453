/*
 * Accumulates rows of string data for one result, together with the column metadata from the
 * latest batch and flags for completion and last activity.
 */
package com.valrerio.db;

import java.util.List;
import java.util.Vector;

public class MemoryDataCache {
	/**
	 * Set when the cache is created; neither addDatas nor the getters update it.
	 */
	private long lastActiveTime = System.currentTimeMillis();

	private boolean finish = false;

	private List cacheDatas = new Vector();

	private String[] titles = null;

	private int[] widths = null;

	private int[] aligns = null;

	private String[] fieldNames = null;

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	public boolean isFinish() {
		return finish;
	}

	public long getLastActiveTime() {
		return lastActiveTime;
	}

	public List getCacheDatas() {
		return cacheDatas;
	}

	public String[] getTitles() {
		return titles;
	}

	public int[] getAligns() {
		return aligns;
	}

	public int[] getWidths() {
		return widths;
	}

	public String[] getFieldNames() {
		return fieldNames;
	}

	public List getDatas() {
		return cacheDatas;
	}

	/**
	 * Appends each row array as-is while holding the list's lock, so a whole batch lands
	 * contiguously for other code that synchronizes on the list. The metadata arrays then replace
	 * earlier ones rather than merging. The method always returns true.
	 */
	public boolean addDatas(String[][] datas, String[] titles, int[] widths, int[] aligns, String[] fieldNames) {
		synchronized (cacheDatas) {
			for (int i = 0; i < datas.length; i++) {
				cacheDatas.add(datas[i]);
			}
		}
		this.titles = titles;
		this.widths = widths;
		this.aligns = aligns;
		this.fieldNames = fieldNames;
		return true;
	}
}
