/*
 * Process-wide registry mapping generated ids to MemoryDataCache objects. putData creates or
 * extends an entry, finishData marks it complete, findData looks it up and destroyData removes it.
 */
package com.valrerio.db;

import com.valrerio.toolkit.string.GuidCreator;

import java.util.Hashtable;
import java.util.Map;

public class MemoryDataPool {

	public static final String TITLE_PRE = "T_";

	private static MemoryDataPool instance = null;

	private Map pool = new Hashtable();

	private MemoryDataPool() {
	}

	public static MemoryDataPool getInstance() {
		if (instance == null)
			instance = new MemoryDataPool();
		return instance;
	}

	/**
	 * An unknown id, including null mapped to "", creates a new cache under a fresh id from
	 * GuidCreator.createGUID(16) and drops the id passed in. Callers must therefore keep the
	 * returned id to append more batches: null yields a new id X, and a second call with X appends
	 * to the same cache.
	 */
	public String putData(String uuid, String[][] datas, String[] titles, int[] widths, int[] aligns, String[] fieldNames) {
		MemoryDataCache cache = null;
		if (uuid == null)
			uuid = "";
		synchronized (pool) {
			cache = (MemoryDataCache) pool.get(uuid);
			if (cache == null) {
				cache = new MemoryDataCache();
				uuid = GuidCreator.createGUID(16);
				pool.put(uuid, cache);
			}
		}
		synchronized (cache) {
			cache.addDatas(datas, titles, widths, aligns, fieldNames);
		}
		return uuid;
	}

	public boolean finishData(String uuid) {
		if (uuid == null)
			uuid = "";
		MemoryDataCache cache = null;
		synchronized (pool) {
			cache = (MemoryDataCache) pool.get(uuid);
			if (cache != null) {
				cache.setFinish(true);
				// Also marks the companion entry keyed by TITLE_PRE plus the id, when one exists.
				// The return value reflects only the main id.
				cache = (MemoryDataCache) pool.get(TITLE_PRE + uuid);
				if (cache != null)
					cache.setFinish(true);
				return true;
			} else
				return false;
		}
	}

	public synchronized boolean destroyData(String uuid) {
		if (uuid == null)
			return false;
		pool.remove(uuid);
		return true;
	}

	public MemoryDataCache findData(String uuid) {
		MemoryDataCache cache = null;
		if (uuid == null)
			return null;
		synchronized (pool) {
			cache = (MemoryDataCache) pool.get(uuid);
		}
		return cache;
	}
}
