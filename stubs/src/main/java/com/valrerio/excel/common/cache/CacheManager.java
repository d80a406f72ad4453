/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Process-wide stores: files uploaded from report pages, and the chart cells of rendered pages. */
public class CacheManager {

    /** Upload key to the uploaded stream. */
    public static final Map<String, Object> BINARYFILE = new ConcurrentHashMap<String, Object>();

    /** Chart key (written into the rendered page) to its chart cell. */
    public static final Map<String, Object> CHART = new ConcurrentHashMap<String, Object>();
}
