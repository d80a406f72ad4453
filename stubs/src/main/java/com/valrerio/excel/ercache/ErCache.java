/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.ercache;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import com.valrerio.excel.common.ParamUtil;
import com.valrerio.midway.AuthInfo;
import com.valrerio.midway.IMetaStruct;
import com.valrerio.midway.MetaStructImpl;

/**
 * A run report kept under its cache id: the run's state and log, the run report itself, the
 * styles its pages use, and the files and images added while it is shown. Files are kept on disk
 * under java.io.tmpdir/ercache/&lt;cache id&gt;/, images in memory; release() drops them all.
 * Run types: 0 registered, 1 running, 30 done, 32 failed, 33 done with warnings.
 */
public class ErCache implements java.io.Serializable {

    private String cacheId;
    private String sessionId;
    private String fileName;
    private String volume;
    private String authId;
    private String tenantId;
    private String params;
    private String monitorLogs;
    private int runType;
    private boolean visited;
    private boolean sheetView;
    private boolean writeErro;
    private long startTime = System.currentTimeMillis();
    private long endTime;
    private AuthInfo authInfo;
    private IMetaStruct metaStruct;
    private final Map<String, String> mapCellStyle = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, String> mapSheetStyle = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, File> files = Collections.synchronizedMap(new LinkedHashMap<String, File>());
    private final Map<String, byte[]> images = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    public void addMetaStruct(IMetaStruct struct) {
        this.metaStruct = struct;
    }

    /** Keeps a run report given as its XML; the cache's licence facts replace the report's. */
    public void addMetaStruct(String xml) throws Exception {
        try {
            Element root = new SAXReader().read(new StringReader(xml)).getRootElement();
            MetaStructImpl struct = new MetaStructImpl();
            struct.read(root);
            if (authInfo != null) {
                struct.setAuthInfo(authInfo);
            }
            this.metaStruct = struct;
        } catch (Exception e) {
            writeErro = true;
            throw e;
        }
    }

    public IMetaStruct getMetaStruct() {
        return metaStruct;
    }

    /** The whole run report (every page); null until the run has stored it. */
    public IMetaStruct getMetaStruct(int pageNo, boolean visit) {
        if (visit) {
            visited = true;
        }
        return metaStruct;
    }

    public IMetaStruct getCompleteMetaStruct(int pageNo, boolean visit) {
        return getMetaStruct(pageNo, visit);
    }

    /** The run report as XML, or null before it is stored. */
    public String getMetaStructXml() {
        return metaStruct == null ? null : ((Element) metaStruct.write()).asXML();
    }

    public boolean isFinished() {
        return runType >= 30;
    }

    /** True when a run report given as XML could not be stored. */
    public boolean isWriteErro() {
        return writeErro;
    }

    public void release() {
        metaStruct = null;
        images.clear();
        files.clear();
        mapCellStyle.clear();
        mapSheetStyle.clear();
        FileUtils.deleteQuietly(folder());
    }

    private File folder() {
        return new File(new File(System.getProperty("java.io.tmpdir"), "ercache"), String.valueOf(cacheId));
    }

    /** Stores a file (key null: a new one) and returns its key. */
    public String addFile(byte[] data, String key, String ext) {
        if (StringUtils.isBlank(key)) {
            key = UUID.randomUUID().toString();
        }
        String suffix = StringUtils.isBlank(ext) ? "" : ext.startsWith(".") ? ext : "." + ext;
        File file = new File(folder(), key.replaceAll("[^\\w.-]", "_") + suffix);
        try {
            FileUtils.writeByteArrayToFile(file, data);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot store file " + key + ": " + e.getMessage(), e);
        }
        files.put(key, file);
        return key;
    }

    public String addImage(byte[] data) {
        return addImage(data, null);
    }

    /** Stores an image (key null: a new one) and returns its key. */
    public String addImage(byte[] data, String key) {
        if (StringUtils.isBlank(key)) {
            key = UUID.randomUUID().toString();
        }
        images.put(key, data);
        return key;
    }

    /** The file stored under key, or null. */
    public File getFile(String key) {
        return files.get(key);
    }

    /** The image stored under key, or null. */
    public byte[] getImage(String key) {
        return images.get(key);
    }

    /** scheme://ip:port/context from the run's REQUEST_SCHEME, SERVER_IP, SERVER_PORT and WEB_CONTEXT_PATH; "" without them. */
    public String getServerBaseUrl() {
        Map p = ParamUtil.getParmMap(params);
        if (p.get("SERVER_IP") == null) {
            return "";
        }
        String scheme = p.get("REQUEST_SCHEME") == null ? "http" : (String) p.get("REQUEST_SCHEME");
        StringBuilder url = new StringBuilder(scheme).append("://").append(p.get("SERVER_IP"));
        if (StringUtils.isNotBlank((String) p.get("SERVER_PORT"))) {
            url.append(':').append(p.get("SERVER_PORT"));
        }
        if (StringUtils.isNotBlank((String) p.get("WEB_CONTEXT_PATH"))) {
            url.append('/').append(StringUtils.strip((String) p.get("WEB_CONTEXT_PATH"), "/"));
        }
        return url.toString();
    }

    /** Cell style (CSS declarations) to the class name pages give it. */
    public Map<String, String> getMapCellStyle() {
        return mapCellStyle;
    }

    /** Sheet name to the class name pages give its table. */
    public Map<String, String> getMapSheetStyle() {
        return mapSheetStyle;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getMonitorLogs() {
        return monitorLogs;
    }

    public void setMonitorLogs(String monitorLogs) {
        this.monitorLogs = monitorLogs;
    }

    public int getRunType() {
        return runType;
    }

    public void setRunType(int runType) {
        this.runType = runType;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public void setSheetView(boolean sheetView) {
        this.sheetView = sheetView;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }
}
