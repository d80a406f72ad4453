/*
 * Serves report requests: it runs Excel-style reports on a shared thread pool, polls their
 * progress and renders pages as HTML or XML, serves pre-built HTML results with optional page
 * caching, reads report parameters and adapter data, and applies fill-in submissions and Excel
 * imports to a cached intermediate structure. Report definitions are loaded as dom4j documents
 * from a file path, a literal XML string or a stored file object. Parameters from a stored file
 * are folded into a semicolon-separated "name=value" string that the get*ParamValue helpers parse
 * later. State shared between calls is the per-volume ReportCacheManager and the static thread
 * pool, whose engine threads are found by a name built from the cache id. A first call registers a
 * cache id; later calls with that id poll, page or interrupt the run. When run tracking is on, run
 * rows are written to the system volume's storage.
 */
package com.valrerio.dnserver;

import com.valrerio.auth.AuthConfig;
import com.valrerio.auth.AuthException;
import com.valrerio.cache.ReportCacheManager;
import com.valrerio.common.context.ServerContext;
import com.valrerio.data.Field;
import com.valrerio.data.datasource.DataSet;
import com.valrerio.db.FieldInfo;
import com.valrerio.dnserver.http.HttpUtils;
import com.valrerio.dnserver.util.ErThreadPoolExecutor;
import com.valrerio.excel.ErService;
import com.valrerio.excel.ErServiceImpl;
import com.valrerio.excel.common.ModelUtil;
import com.valrerio.excel.common.monitor.Monitor;
import com.valrerio.excel.common.monitor.MonitorImpl;
import com.valrerio.excel.common.monitor.MonitorMsg;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.excel.model.Book;
import com.valrerio.excel.model.BookImpl;
import com.valrerio.excel.model.cell.CellIndex;
import com.valrerio.excel.model.param.ParamsAndSchemes;
import com.valrerio.excel.trans.IPaginateMidway;
import com.valrerio.excel.trans.PaginateMidway;
import com.valrerio.export.html.ExcelReportHTMLResult;
import com.valrerio.export.html.HTMLCommutator;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.DNScheme;
import com.valrerio.knowledge.object.FileParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.ParamInfo;
import com.valrerio.knowledge.object.ReportJetPara;
import com.valrerio.knowledge.object.ReportJetResult;
import com.valrerio.knowledge.object.ReportRunFailedInfo;
import com.valrerio.knowledge.object.ReportRunInfo;
import com.valrerio.knowledge.object.Shortcut;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.object.WriteDataError;
import com.valrerio.knowledge.object.WriteDataErrorKit;
import com.valrerio.knowledge.object.WriteDataLogKit;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ExecuteReportRequest;
import com.valrerio.knowledge.request.GetAdapterDatasRequest;
import com.valrerio.knowledge.request.GetDataCondition;
import com.valrerio.knowledge.request.ImportExcel2ReportRequest;
import com.valrerio.knowledge.request.SceneRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.WriteDataRequest;
import com.valrerio.knowledge.response.ExecuteReportResponse;
import com.valrerio.knowledge.response.GetAdapterDatasResponse;
import com.valrerio.knowledge.response.GetReportParamsResponse;
import com.valrerio.knowledge.response.SceneResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.WriteDataResponse;
import com.valrerio.knowledge.scene.SceneTab;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.midway.AuthInfo;
import com.valrerio.midway.ICell;
import com.valrerio.midway.IMetaStruct;
import com.valrerio.midway.IRow;
import com.valrerio.midway.ISection;
import com.valrerio.midway.ISheet;
import com.valrerio.midway.MetaStructImpl;
import com.valrerio.midway.MidwayCell;
import com.valrerio.toolkit.helper.CompHelper;
import com.valrerio.util.CommonFunc;
import com.valrerio.util.CompressedData;
import com.valrerio.util.DNUtil;
import com.valrerio.utils.CommonMethodTools;
import com.valrerio.write.IWrite;
import com.valrerio.write.IWriteStruct;
import com.valrerio.write.WriteImpl;
import com.valrerio.write.data.CellImpl;
import com.valrerio.write.data.IReport;
import com.valrerio.write.data.ReportImpl;
import com.valrerio.write.data.RowImpl;
import com.valrerio.write.data.SheetImpl;
import com.valrerio.write.result.WriteError;
import com.valrerio.write.result.WriteErrorKit;
import com.valrerio.write.result.WriteLogKit;
import com.valrerio.write.result.WriteResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;
import com.valrerio.knowledge.ErrorConst;

public class ExecuteOperation {
    /**
     * Message texts used in error responses are looked up in this bundle by key.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res"); //$NON-NLS-1$
    private static Logger logger = Logger.getLogger(ExecuteOperation.class.getName());
    /**
     * Shared by every request and created on first use by getThreadPool; engine threads are kept
     * in it under names from getERThreadName so that later requests can find them by cache id.
     */
    private static ErThreadPoolExecutor threadPool = null;

    /**
     * Returns the shared pool, building it on the first call; every caller that submits, looks up
     * or removes engine threads goes through here so they all see the same thread map.
     */
    public static ErThreadPoolExecutor getThreadPool() {
        if (threadPool == null) {
            // 100 core threads, up to 500 threads, idle extra threads kept for 1 second, a bounded
            // queue of 200 waiting tasks, and a map from thread name to thread that getThreads
            // exposes for lookups.
            threadPool = new ErThreadPoolExecutor(100, 500, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(200), new HashMap<String, Thread>());
        }
        return threadPool;
    }

    // 创建禁止解析外部实体的XML读取器
    private static SAXReader createSAXReader() {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            logger.debug("SAXReader feature not supported", e);
        }
        return reader;
    }

    /**
     * Dispatches on report type. Type 1 runs an Excel report after a licence check, type 9 serves
     * stored HTML results, types 0 and 2 return the bare response, and any other type gets a
     * not-supported error. A "releaseCache" extra parameter skips all of this and frees the cache
     * node instead. Exceptions thrown outside the type 1 branch are only logged at debug level,
     * and the response is returned as filled so far.
     */
    public static ExecuteReportResponse executeReport(Header header, ExecuteReportRequest request) {
        logger.info("**************** executeReport");
        ExecuteReportResponse response = new ExecuteReportResponse();
        // The type is copied first so that every early return still echoes it back to the caller.
        response.setReportType(request.getReportType());
        try {
            ReportJetPara rptJetPara = request.getReportJetPara();
            DNParameter[] params = null;

            //用于判断是否是释放缓存
            boolean release = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "releaseCache", false);
            // Releasing needs a jet parameter object and a cache id of at least 1; for example an
            // id of 0 or -1 gets error -10614 with the bad id appended to the message.
            if (release) {
                if (null == rptJetPara) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_NULL_OBJECT, res.getString("DNSERVER_2035"));
                    return response;
                }
                int intCacheID = rptJetPara.getCacheID();
                if (intCacheID < 1) {
                    response.getError().fillErrorInfo(-10614, res.getString("DNSERVER_2034") + intCacheID);
                    return response;
                }
                ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
                ErCache erCache = (ErCache) cacheMgr.getCacheObject(String.valueOf(intCacheID));
                if (null != erCache) {
                    erCache.release();
                }
                // The mid-cache entry is removed even when no ErCache was found under the id, so a
                // leftover entry is cleared as well.
                cacheMgr.getMidCache().removeObject(String.valueOf(intCacheID));
                return response;
            } else {
                // Extra parameters are passed on only on the non-release path; they carry flags
                // such as cachePage, resultType and interrupted.
                params = request.getExtraParams();
            }
            switch (request.getReportType()) {
                case 0: // 值为零的时候说明接口程序执行错误
                    return response;
                case 1:
                    logger.debug("Report type is : ExcelReport");
                    logger.debug("Para:" + rptJetPara.toString());
                    try {
                        // The tenant comes from the session of the caller's auth id, and the Excel
                        // module must be enabled in that tenant's licence. Otherwise the
                        // AuthException below is caught and turned into an error response, just
                        // like any failure inside executeExcelReport.
                        String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
                        boolean enabled = DNServer.getAuth(tenantId).isExcelEnabled();
                        if (!enabled) throw new AuthException("ExcelReport模块未被授权，请确认证书信息！");
                        executeExcelReport(header, rptJetPara, request.getReportType(), params, response, request.getSessionId());
                        return response;
                    } catch (Exception ex) {
                        // The exception message is appended to the resource text, and the stack
                        // trace log is attached separately, so the client gets both a short and a
                        // full description.
                        response.getError().fillErrorInfo(3, -30201, res.getString("DNSERVER_619") + ex.getMessage(), CommonFunc.getLogFromError(ex));
                        return response;
                    }
                case 2:
                    return response;
                case 9:
                    // The HTML path fills its own errors into the response and never throws to
                    // here for expected failures.
                    return executeHTM(header, request, response, request.getSessionId());
                default:
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_REPORT_NOTSURPORT, res.getString("DNSERVER_620"));
                    break;
            }
            return response;
        } catch (Exception ex) {
            logger.debug("############################ERROR################################:", ex);
        }
        return response;
    }

    /**
     * Serves a stored HTML report result. Without cachePage the whole text is fetched and returned
     * in one piece, optionally compressed. With cachePage, the first call (negative cache id)
     * registers a cache node, turns the HTML into an intermediate structure held by a new ErCache,
     * and renders the requested page. Later calls reuse that ErCache by id and either return its
     * whole XML (resultType "xml") or render one page (resultType "html"). The result carries the
     * cache id and page count, which the client sends back for the next page.
     */
    private static ExecuteReportResponse executeHTM(Header header, ExecuteReportRequest request, ExecuteReportResponse response, String sessionId) {
        String reportResult = ""; //$NON-NLS-1$

        ReportCacheManager cacheMgr = null;
        IMetaStruct metaStruct = null;
        ErCache erCache = null;
        ExcelReportHTMLResult rptResult = null;
        int pageNo = 1;
        int pageCount = 1;
        //缓存ID
        int intCacheID = request.getReportJetPara().getCacheID();
        //用于判断是否是释放缓存
        boolean release = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "releaseCache", false);
        // Same release as in executeReport but without the id check; a non-positive id simply
        // finds nothing to release.
        if (release) {
            cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
            erCache = (ErCache) cacheMgr.getCacheObject(String.valueOf(intCacheID));
            if (erCache != null) {
                erCache.release();
            }
            cacheMgr.getMidCache().removeObject(String.valueOf(intCacheID));
            return response;
        }

        // resultType selects between the whole cached XML ("xml") and a rendered page ("html");
        // any other value returns a result without content but with the cache id and page count.
        boolean cachePage = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "cachePage", false);
        String resultType = CommonFunc.getStringValueFromParams(request.getExtraParams(), "resultType", "");
        //不分页则返回重新完整获取全部HTML
        if (!cachePage || intCacheID < 0) {
            try {
                //根据打开的HTML报表路径获取完整HTML
                reportResult = getHTM(header, request.getReportJetPara().getContent(), request.getReportJetPara().getParams());
            } catch (Exception ex) {
                response.getError().fillErrorInfo(3, -30201, "报表结果文件获取失败：" + ex.getMessage(), CommonFunc.getLogFromError(ex));
                return response;
            }

            if (StringUtils.isBlank(reportResult)) {
                response.getError().fillErrorInfo(3, "报表结果文件内容为空！");
                return response;
            }
        }
        // Non-paged requests are answered here with the complete text; nothing is cached and the
        // returned result carries no cache id.
        if (!cachePage) {
            //完整的HTM
            ReportJetResult rjr = new ReportJetResult();

            // When the "compressed" flag is set, the result is converted to its compressed form
            // before it is returned.
            boolean compressed = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "compressed", false);
            ExcelReportHTMLResult result = new ExcelReportHTMLResult();
            result.setReportXmlScript(reportResult);
            if (compressed) {
                result.convert2CompressedData();
            }
            rjr.setContent(result);
            rjr.setFinished(true);
            response.setReportJetResult(rjr);
            return response;
        } else {
            cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
            // The page number is used both to pick the page from the cached structure and to tell
            // the HTML converter which page it is rendering.
            pageNo = request.getReportJetPara().getPageNumber();
            //分页缓存的首次访问需要将完整的HTML重新填充到对象中
            if (intCacheID < 0) {
                String cacheId = ""; //$NON-NLS-1$
                // A null id from register becomes 0 and is reported as a registration failure;
                // otherwise the id string is parsed, e.g. "17" becomes 17.
                cacheId = cacheMgr.register(); // 向系统缓存管理器中注册一个缓存节点，获得标识ID
                if (null != cacheId) {
                    intCacheID = Integer.parseInt(cacheId.toString());
                } else {
                    intCacheID = 0;
                }
                if (0 == intCacheID) {
                    response.getError().fillErrorInfo(3, "注册cacheID失败！");
                    return response;
                }
                try {
                    // The HTML text is passed through HttpUtils.getCompData, and the string it
                    // returns is loaded into the new ErCache as its meta structure.
                    String mXML = HttpUtils.getCompData(reportResult);
                    erCache = new ErCache();
                    erCache.setSessionId(sessionId);

                    String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
                    AuthConfig config = DNServer.getAuth(tenantId);
                    // The tenant's licence is attached to the cache as AuthInfo, so later renders
                    // of this cache carry the licence state that applied when it was built.
                    AuthInfo newAuth = buildAuthInfo(config);
                    erCache.setAuthInfo(newAuth);
                    erCache.setCacheId(cacheId);
                    erCache.addMetaStruct(mXML);
                    erCache.setVisited(true);
                    erCache.setTenantId(SessionPool.getInstance().getTenantId(header.getAuthId()));
                    // The cache object is stored before the page is taken, so the next request
                    // with this id finds it even if rendering below fails.
                    cacheMgr.cacheObject(cacheId, erCache);
                    metaStruct = erCache.getMetaStruct(pageNo, true);
                } catch (Exception ex) {
                    response.getError().fillErrorInfo(3, -30201, "转换报表中间结构对象失败：" + ex.getMessage(), CommonFunc.getLogFromError(ex));
                    return response;
                }
            } else {
                // A missing entry means the id was never registered or the cache has already been
                // dropped; the message asks the user to consider a long idle page.
                Object data = cacheMgr.getCacheObject(String.valueOf(intCacheID));
                if (data == null) {
                    response.getError().fillErrorInfo(3, "获取报表缓存[" + intCacheID + "]失败！可能由于Web页面较长时间未与服务器交互导致！");
                    return response;
                }
                erCache = (ErCache) data;
                // The "xml" result returns the entire cached structure instead of one page, and
                // bypasses the HTML conversion completely.
                if ("xml".equals(resultType)) {
                    String xml = null;
                    try {
                        xml = erCache.getMetaStructXml();
                    } catch (Exception ex) {
                        response.getError().fillErrorInfo(3, ex.getMessage());
                        return response;
                    }
                    ReportJetResult rjr = new ReportJetResult();

                    boolean compressed = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "compressed", false);
                    ExcelReportHTMLResult result = new ExcelReportHTMLResult();
                    result.setReportXmlScript(xml);
                    if (compressed) {
                        result.convert2CompressedData();
                    }
                    rjr.setContent(result);
                    rjr.setFinished(true);
                    response.setReportJetResult(rjr);
                    return response;
                }
                metaStruct = erCache.getMetaStruct(pageNo, true);
            }
            try {
                if (null != metaStruct) {
                    // For type 9 reports the display option's mode is forced to 0 before
                    // rendering.
                    if ((9 == request.getReportType()) && (null != metaStruct.getOption())) {
                        metaStruct.getOption().setMode(0);
                    }
                }

                // The total page count goes back to the client with each page, so that it can
                // offer navigation.
                pageCount = metaStruct.getTotalPages();
                boolean firstFetch = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "firstFetch", false);
                // Only an "html" result type produces content. Other types return just the cache
                // id, the page count and the finished flag.
                if ("html".equals(resultType)) {
                    //翻页对象
                    IPaginateMidway pm = new PaginateMidway();
                    IMetaStruct ms = metaStruct;

                    String rptTitle = CommonFunc.getStringValueFromParams(request.getExtraParams(), "rptTitle", "");
                    String pageTitle = CommonFunc.getStringValueFromParams(request.getExtraParams(), "pageTitle", "");
                    String clientType = CommonFunc.getStringValueFromParams(request.getExtraParams(), "clientType", "");
                    String explorerType = CommonFunc.getStringValueFromParams(request.getExtraParams(), "explorerType", "");
                    String scenePageView = CommonFunc.getStringValueFromParams(request.getExtraParams(), "scenePageView", "");
                    String sceneMode = CommonFunc.getStringValueFromParams(request.getExtraParams(), "sceneMode", "");
                    String isPad = CommonFunc.getStringValueFromParams(request.getExtraParams(), "isPad", "");
                    String sheetName = CommonFunc.getStringValueFromParams(request.getExtraParams(), "sheetNames", "");
                    String fileType = request.getReportType() + "";
                    // The converter combines the page structure with the cell and sheet style maps
                    // held on the ErCache.
                    HTMLCommutator commutator = new HTMLCommutator(ms, erCache.getMapCellStyle(), erCache.getMapSheetStyle());
                    
                    // Client and display hints are passed to the converter in a single map; the
                    // report type is passed as text under "fileType".
                    Map<String, String> mapExpParams = new HashMap<String, String>();
                    mapExpParams.put("clientType", clientType);
                    mapExpParams.put("explorerType", explorerType);
                    mapExpParams.put("scenePageView", scenePageView);
                    mapExpParams.put("sceneMode", sceneMode);
                    mapExpParams.put("isPad", isPad);
                    mapExpParams.put("fileType", fileType);
                    mapExpParams.put("sheetName", sheetName);
                    //是否输出清单和树状请求
                    int resultSubType = CommonFunc.getIntValueFromParams(request.getExtraParams(), "resultSubType", 0);
                    rptResult = commutator.convert(header, firstFetch, pageNo, pageCount, rptTitle, pageTitle, mapExpParams, resultSubType);
                    // After conversion the map is cleared and the converter released, so they stop
                    // holding references to the page structure.
                    mapExpParams.clear();
                    commutator.release();
                    commutator = null;
                    pm = null;
                    ms = null;
                }
            } catch (Exception ex) {
                response.getError().fillErrorInfo(3, -30201, "转换单页html内容失败：" + ex.getMessage(), CommonFunc.getLogFromError(ex));
                return response;
            }
        }
        // The paged answer carries the cache id that later page requests must send back, together
        // with the page count.
        ReportJetResult rjr = new ReportJetResult();
        rjr.setCacheId(intCacheID);
        rjr.setFinished(true);
        rjr.setPageCount(pageCount);
        rjr.setContent(rptResult);
        response.setReportJetResult(rjr);
        return response;
    }

    // 统一文档缓存授权信息
    private static void resetHTMAuth(Header header, IMetaStruct metaStruct) {
        boolean oldIsTrial = false;
        AuthInfo oldAuth = metaStruct.getAuthInfo();
        if (oldAuth != null) {
            oldIsTrial = oldAuth.isTrialVersion();
        }
        String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
        AuthConfig config = DNServer.getAuth(tenantId);
        AuthInfo newAuth = buildAuthInfo(config);
        metaStruct.setAuthInfo(newAuth);
        //如果旧授权是试用状态，新授权是正式状态，则需要去掉Report Perspective 标签头
        if (oldIsTrial && newAuth != null && !newAuth.isTrialVersion()) {
            List sheets = metaStruct.getSheets();
            if (CollectionUtils.isNotEmpty(sheets)) {
                Iterator iter = sheets.iterator();
                while (iter.hasNext()) {
                    ISheet sheet = (ISheet) iter.next();
                    if (sheet == null) continue;
                    ISection reportHeader = sheet.getReportHeader();
                    if (reportHeader == null) continue;
                    List rows = reportHeader.getIData().getRows();
                    if (CollectionUtils.isEmpty(rows)) continue;
                    // Only the first header row is cleared; cells of other types in that row keep
                    // their values.
                    IRow row = (IRow) rows.get(0);
                    List cells = row.getCells();
                    if (CollectionUtils.isEmpty(cells)) continue;
                    Iterator iterator = cells.iterator();
                    while (iterator.hasNext()) {
                        ICell cell = (ICell) iterator.next();
                        if ((cell != null) && (cell instanceof MidwayCell)) {
                            ((MidwayCell) cell).setValue("");
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the licence fields from AuthConfig into an AuthInfo for the report engine; a null
     * config gives a null AuthInfo.
     */
    private static AuthInfo buildAuthInfo(AuthConfig conf) {
        if (conf != null) {
            AuthInfo info = new AuthInfo();
            info.setVersionCategory(conf.getVersionCategory());
            info.setVersionType(conf.getVersionType());
            info.setSystemName(conf.getSystemName());
            info.setFinalUser(conf.getFinalUser());
            info.setLicType(conf.getLicType());
            info.setPlatformVersion(conf.getPlatformVersion());
            info.setTradeName(conf.getTradeName());
            info.setAuthorizedUser(conf.getAuthorizedUser());
            info.setTrialVersion(conf.isTrialVersion());
            // An unlimited licence is recorded with a last date of 0 rather than its configured
            // date.
            if (conf.isUnlimitDate()) {
                info.setLastDate(0);
            } else {
                info.setLastDate(conf.getLastDate());
            }
            return info;
        }
        return null;
    }

    /**
     * Loads the text of a stored HTML result by name from the header's target volume, and throws
     * if the volume is unknown. The volume's "saveType" setting chooses the source. The external
     * type posts a "GetReportResult" request to the configured URL and reads the RptResult element
     * of the XML reply. Every other type reads the content of the named file object through
     * selectDNObjects.
     */
    private static String getHTM(Header header, String resultName, String rptParams) throws Exception {
        String reportResult = null;

        Volume vol = VolumePool.getInstance().getVolumeByName(header.getTargetVolume());
        if (null == vol)
            throw new Exception("无效的应用名称" + header.getTargetVolume() + "，AuthID：" + header.getAuthId() + "]");

        int saveType = HttpUtils.SAVA_TYPE_DEFAULT;
        // An empty setting keeps the default type. A non-numeric value makes parseInt throw, which
        // executeHTM reports as a failure to fetch the result file.
        String saveTypeStr = vol.fetchConfig("saveType", "");
        if (!StringUtils.isEmpty(saveTypeStr)) {
            saveType = Integer.parseInt(saveTypeStr);
        }
        if (saveType == HttpUtils.SAVA_TYPE_EXT) {
            String urlString = vol.fetchConfig("getResult", "");
            // The configured URL stores '=' as "@equal@" and is restored before use, e.g.
            // "a@equal@1" becomes "a=1".
            urlString = urlString.replaceAll("@equal@", "=");
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "GetReportResult");
            params.put("resultName", resultName);
            // userExtra is taken from the report parameter string and URL-encoded as UTF-8 before
            // it is posted.
            String userExtra = getStringParamValue(rptParams, "userExtra", "");
            params.put("userExtra", URLEncoder.encode(userExtra, "UTF-8"));

            String httpResponse = HttpUtils.sendHttpPost(urlString, params);
            // A blank reply leaves the result null, which executeHTM reports as empty content.
            if (StringUtils.isNotBlank(httpResponse)) {
                SAXReader reader = createSAXReader();
                httpResponse = httpResponse.replaceAll("]]></D>", "]]]]><![CDATA[></D>");
                Document doc = reader.read(new StringReader(httpResponse));
                Element root = doc.getRootElement();
                // The result is the text of the RptResult child of the reply's root element.
                reportResult = root.element("RptResult").getStringValue();
            }
        } else {
            SelectDNObjectsRequest request = new SelectDNObjectsRequest();
            request.setDnObjectType(Const.ID_FILEPROPERTY); // 请求的是文件属性对象
            request.setName(resultName); // 指定请求的文件对象名称
            request.setExtraParams(
                    new DNParameter[]{new DNParameter("needContent", "true")}); // 指定请求获取文件对象中数据
            SelectDNObjectsResponse response = DNServer.getService().selectDNObjects(header, request);
            // An error id other than 0 in the lookup response is raised with the lookup's own
            // error text.
            if (response.getError() != null && response.getError().getErrorId() != 0) {
                throw new Exception(response.getError().getErrorInfo());
            }
            FileProperty[] files = (FileProperty[]) response.getItems();
            // An empty item list is reported as having no right to the named result file.
            if (files.length <= 0)
                throw new Exception("无权获取报表结果文件(Name：" + resultName + ")-[Volume：" + header.getTargetVolume() + "，AuthID：" + header.getAuthId() + "]");
            // Only the first matching file is used, and its bytes are decoded with the platform's
            // default charset.
            reportResult = new String(files[0].getContent().getContentData());
        }
        return reportResult;
    }

    /**
     * Public wrapper around getReportDoc: a load failure is written into the response as an error
     * and null is returned. File type parameters gathered while loading are discarded.
     */
    public static Document getReportDoc2(Header header, int contentType, String content, ExecuteReportResponse response) {
        Document doc = null;
        StringBuffer fileTypeParams = new StringBuffer();
        try {
            doc = getReportDoc(header, contentType, content, fileTypeParams);
        } catch (Exception e) {
            response.getError().fillErrorInfo(3, -30201, res.getString("DNSERVER_619") + e.getMessage(), CommonFunc.getLogFromError(e));
            return null;
        }
        return doc;
    }

    /**
     * Runs or polls an Excel report. When there is no cache id yet (negative) or a sheet view is
     * requested, it loads the definition, gets a cache id, prepares the ErCache, builds the
     * parameter string and submits an ErThread to the pool under a name taken from the cache id.
     * It then answers as a poll for every call: an "interrupted" flag stops the engine, otherwise
     * the cached structure is returned as XML or as a rendered page. Finally it collects monitor
     * messages and the run state, and removes the thread entry once the run is finished.
     */
    private static void executeExcelReport(final Header header, final ReportJetPara para, int reportType, DNParameter[] params, ExecuteReportResponse response, String sessionId) {
        int intCacheID = para.getCacheID();
        ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
        String runId = para.getRunID();
        String volumeId = VolumePool.getInstance().getVolumeId(header.getTargetVolume());
        String cacheId = null;
        boolean cachePage = CommonFunc.getBooleanValueFromParams(params, "cachePage", false);
        boolean debug = CommonFunc.getBooleanValueFromParams(params, "debug", false);

        // Unlike the other flags, disk caching is on unless the request turns it off.
        boolean needDiskCache = CommonFunc.getBooleanValueFromParams(params, "needDiskCache", true);
        String sheetNames = CommonFunc.getStringValueFromParams(params, "sheetNames", null);
        boolean sheetView = CommonFunc.getBooleanValueFromParams(params, "sheetView", false);
        Monitor logMonitor = new MonitorImpl();
        // A sheet view with an existing id reruns the engine on the same cache id instead of
        // registering a new one.
        if ((intCacheID < 0) || sheetView) {
            Document doc = null;
            if (debug) {
                logMonitor.debug("开始执行executeExcelReport");
            }

            StringBuffer fileTypeParams = new StringBuffer();
            try {
                doc = getReportDoc(header, para.getContentType(), para.getContent(), fileTypeParams);
            } catch (Exception e) {
                response.getError().fillErrorInfo(3, -30201, res.getString("DNSERVER_619") + e.getMessage(), CommonFunc.getLogFromError(e));
                return;
            }

            // Sheet-view reruns keep their id. New runs ask the cache manager for a fresh one,
            // which may be null.
            if (intCacheID >= 0) {
                cacheId = intCacheID + ""; //$NON-NLS-1$
            } else {
                cacheId = cacheMgr.register(); // 向系统缓存管理器中注册一个缓存节点，获得标识ID
            }

            ErCache erCache = null;

            // New runs get a fresh ErCache with run type 0 and the caller's volume, auth id and
            // tenant. A sheet-view rerun marks the existing cache with run type 1. If that cache
            // has gone, erCache stays null and the thread is given null.
            if (intCacheID < 0) {
                erCache = new ErCache();
                erCache.setCacheId(cacheId);
                erCache.setSessionId(sessionId);
                erCache.setFileName(para.getContent());
                erCache.setRunType(0);
                erCache.setVolume(header.getTargetVolume());
                erCache.setAuthId(header.getAuthId());
                erCache.setTenantId(SessionPool.getInstance().getTenantId(header.getAuthId()));
                cacheMgr.cacheObject(cacheId, erCache);
            } else {
                Object data = cacheMgr.getCacheObject(String.valueOf(intCacheID));
                if (data != null) {
                    erCache = (ErCache) data;
                    erCache.setSheetView(true);
                    erCache.setRunType(1);
                }
            }

            // A null id becomes 0 and is reported as a failed registration; the loaded document is
            // then dropped and no thread is started.
            if (null != cacheId) {
                intCacheID = Integer.parseInt(cacheId.toString());
            } else {
                intCacheID = 0;
            }
            if (0 == intCacheID) {
                response.getError().fillErrorInfo(3, "注册cacheID失败！");
                return;
            }


            // Large query mode comes from DN_jetQueryMode in the file type parameters, where any
            // non-zero integer counts as on.
            boolean largeQueryMode = getBooleanParamValue(fileTypeParams.toString(), "DN_jetQueryMode", false);

            // Rows per page: unless DN_paging is -1, DN_pagerows applies (default 30). With paging
            // -1 it still applies in large query mode, but otherwise 10000 rows are used. For
            // example, DN_paging=-1 without DN_jetQueryMode gives 10000 rows per page.
            int pageRows = 30;
            int paging = 1;
            paging = getIntParamValue(fileTypeParams.toString(), "DN_paging", 1);
            if (paging != -1) {
                pageRows = getIntParamValue(fileTypeParams.toString(), "DN_pagerows", 30);
            } else {
                if (largeQueryMode) {
                    pageRows = getIntParamValue(fileTypeParams.toString(), "DN_pagerows", 30);
                } else {
                    pageRows = 10000;
                }
            }
            // read() writes SceneReport=1 for stored reports whose ExcelReportMode is 30; other
            // reports give 0.
            int sceneReport = getIntParamValue(fileTypeParams.toString(), "SceneReport", 0);

            Volume vol = VolumePool.getInstance().getVolumeByName(header.getTargetVolume());
            // The auto-link URL comes from the volume's configuration and is handed to the engine
            // thread.
            String rptAutoLinkURL = vol.fetchConfig("rptAutoLinkURL", "");
            StringBuffer rptParams = new StringBuffer(256);
            // The request's own parameters come first, then the file type parameters. For example
            // "a=1" plus "DN_paging=1;" becomes "a=1;DN_paging=1;".
            if (StringUtils.isNotBlank(para.getParams())) {
                rptParams.append(para.getParams());
            }
            if (fileTypeParams.length() > 0) {
                // For an empty buffer both sides are -1, so no leading ';' is added; a separator
                // is added only when the text does not already end with one.
                if (rptParams.length() - 1 != rptParams.lastIndexOf(";")) {
                    rptParams.append(";");
                }
                rptParams.append(fileTypeParams.toString());
            }
            String requestScheme = "http";
            String serverIP = ServerContext.SERVER_IP;
            String serverPort = ServerContext.SERVER_PORT;
            String webContextPath = ServerContext.SERVER_NAME;
            // Scheme, port, IP and context path default to the server's own values, and each one
            // can be overridden by an extra parameter of the same name.
            if (null != params) {
                requestScheme = CommonFunc.getStringValueFromParams(params, "REQUEST_SCHEME", "http");
                serverIP = CommonFunc.getStringValueFromParams(params, "SERVER_IP", ServerContext.SERVER_IP);
                serverPort = CommonFunc.getStringValueFromParams(params, "SERVER_PORT", ServerContext.SERVER_PORT);
                webContextPath = CommonFunc.getStringValueFromParams(params, "WEB_CONTEXT_PATH", ServerContext.SERVER_NAME);
            }

            boolean deleteOtherSheets = CommonFunc.getBooleanValueFromParams(params, "deleteOtherSheets", false);

            // The same separator rule applies before the server settings are appended, giving for
            // example "a=1;REQUEST_SCHEME=http;SERVER_PORT=…;SERVER_IP=…", with WEB_CONTEXT_PATH
            // added only when it is not blank.
            if (rptParams.length() > 0 && rptParams.length() - 1 != rptParams.lastIndexOf(";")) {
                rptParams.append(";");
            }
            rptParams.append("REQUEST_SCHEME").append("=").append(requestScheme);
            rptParams.append(";").append("SERVER_PORT").append("=").append(serverPort);
            rptParams.append(";").append("SERVER_IP").append("=").append(serverIP);
            if (StringUtils.isNotBlank(webContextPath)) {
                rptParams.append(";").append("WEB_CONTEXT_PATH").append("=").append(webContextPath);
            }


            // The resolved id is written back into the jet parameters, so the caller's object
            // carries the id that later polls must use.
            para.setCacheID(intCacheID);
            String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
            Thread thread = new ErThread(header, doc, rptParams.toString(), cacheId, DNServer.getAuth(tenantId), cachePage, pageRows, para.getPageNumber(), largeQueryMode, rptAutoLinkURL, needDiskCache, erCache, sheetNames, sceneReport, deleteOtherSheets);
            // The name is built from the cache id, which is how getErService and myRemove find
            // this thread on later requests.
            thread.setName(getERThreadName(intCacheID));
            ErThreadPoolExecutor exe = getThreadPool();
            // execute only queues the work and returns; the rest of this call reports whatever
            // state the engine has reached so far.
            exe.execute(thread);
            if (debug) {
                logMonitor.debug("报表引擎开始执行...");
            }

            // A run id is generated (a 25-character GUID) only when a new run starts without one.
            // A start row is inserted when run tracking is on and the target is not the system
            // volume. The id is returned in the result so that later polls can send it back.
            if (StringUtils.isBlank(runId)) {
                runId = DNUtil.createGUID(25);
                if (Config.SERVER_RUN_INFO && !Volume.isSystemVolume(header.getTargetVolume())) {
                    getRptRunInfo_Start(header, para, volumeId, runId);
                }
            }
        }

        // An interrupt request flags the engine service, drops the mid-cache entry, marks the
        // tracked run as interrupted and removes the thread entry. Exceptions while flagging are
        // ignored, and the response gets no jet result.
        boolean interrupted = CommonFunc.getBooleanValueFromParams(params, "interrupted", false);
        if (interrupted) {
            try {
                ErService erService = getErService(intCacheID);
                if (erService != null) {
                    erService.setInterrupted(true);
                    cacheMgr.getMidCache().removeObject(String.valueOf(intCacheID));
                    if (Config.SERVER_RUN_INFO && StringUtils.isNotBlank(runId) && (!Volume.isSystemVolume(header.getTargetVolume()))) {
                        getRptRunInfo_Interrupted(header, runId);
                    }
                }
            } catch (Exception ex) {
            }
            ErService erService = getErService(intCacheID);
            if (erService != null) {
                Monitor monitor = erService.getMonitor();
                monitor.getMsgs();
            }
            ErThreadPoolExecutor exe = getThreadPool();
            exe.myRemove(getERThreadName(intCacheID));
            return;
        }
        ReportJetResult jetResult = new ReportJetResult();
        // Every call, including the one that just started the run, reads the ErCache under the id
        // to see what the engine has produced so far.
        Object data = cacheMgr.getCacheObject(String.valueOf(intCacheID));
        if (data != null) {
            ErCache erCache = (ErCache) data;

            String resultType = CommonFunc.getStringValueFromParams(params, "resultType", "");
            if ("xml".equals(resultType)) {
                int nCount = 0;
                // The XML result waits for the engine: up to 10000 checks 200 ms apart, i.e. at
                // most 2000 seconds (about 33 minutes). After that it returns whatever structure
                // is there.
                while ((!erCache.isFinished()) && (nCount < 10000)) {
                    nCount++;
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                String xml = null;
                try {
                    xml = erCache.getMetaStructXml();
                } catch (Exception ex) {
                    // If getting the XML fails, the error is filled in but a result with null XML
                    // is still returned.
                    response.getError().fillErrorInfo(3, ex.getMessage());
                }

                boolean compressed = CommonFunc.getBooleanValueFromParams(params, "compressed", false);
                ExcelReportHTMLResult result = new ExcelReportHTMLResult();
                result.setReportXmlScript(xml);
                if (compressed) {
                    result.convert2CompressedData();
                }
                jetResult.setContent(result);
                jetResult.setFinished(true);
                jetResult.setCacheId(intCacheID);
                jetResult.setRunID(runId);
                response.setReportJetResult(jetResult);
                ErThreadPoolExecutor exe = getThreadPool();
                exe.myRemove(getERThreadName(intCacheID));
                return;
            }
            boolean largeQueryMode = CommonFunc.getBooleanValueFromParams(params, "largeQueryMode", false);
            // Large query mode always takes page 1 from the cache; finishExcelReport makes the
            // same choice.
            int pageNo = largeQueryMode ? 1 : para.getPageNumber();
            IMetaStruct metaStruct = erCache.getMetaStruct(pageNo, true);

            int resultSubType = CommonFunc.getIntValueFromParams(params, "resultSubType", 0);
            if (metaStruct != null) {
                if ("html".equals(resultType)) {
                    // Rendering happens only for the "html" result type; other types get a result
                    // without content.
                    finishExcelReport(header, erCache, para, reportType, params, response, cachePage, jetResult, metaStruct, resultSubType);
                }
                // When specific sheets are requested, the result is marked finished only once the
                // cache reports the run finished. Otherwise any returned structure counts as
                // finished.
                if (StringUtils.isNotBlank(sheetNames)) {
                    if (erCache.isFinished()) jetResult.setFinished(true);
                } else {
                    jetResult.setFinished(true);
                }
                // The end time and ended state are written each time a structure is returned for a
                // tracked run, so they are overwritten on every page fetch.
                if (Config.SERVER_RUN_INFO && StringUtils.isNotBlank(runId) && (!Volume.isSystemVolume(header.getTargetVolume()))) {
                    getRptRunInfo_End(header, runId);
                }
            }
        }
        String monitorMsg = "";
        try {
            boolean flag = true;
            // flag marks the case with no cache entry or an unfinished run, where messages and
            // state must come from the engine monitor instead of the cache.
            if (data != null) {
                ErCache erCache = (ErCache) data;
                flag = false;
                if (erCache.isFinished()) {
                    jetResult.setFinished(true);
                    // The cache's logs are taken and then cleared, so each message is sent only
                    // once; an empty JSON-like "[]" counts as no message.
                    monitorMsg = erCache.getMonitorLogs();
                    erCache.setMonitorLogs(null);
                    if ("[]".equals(monitorMsg)) {
                        monitorMsg = null;
                    }
                    // Finished run types 30 to 33 map to states 0, 1, 2 and 1; any other run type
                    // leaves the state unset.
                    switch (erCache.getRunType()) {
                        case 30:
                            jetResult.setState(0);
                            break;
                        case 31:
                            jetResult.setState(1);
                            break;
                        case 32:
                            jetResult.setState(2);
                            break;
                        case 33:
                            jetResult.setState(1);
                            break;
                    }
                } else {
                    flag = true;
                }
            }
            if (flag) {
                // The local monitor only holds the debug entries written during this call, so its
                // text is used first and the engine monitor's messages only when it is blank.
                if (null != logMonitor) {
                    monitorMsg = logMonitor.getMsgs();
                }
                if ("[]".equals(monitorMsg)) {
                    monitorMsg = null;
                }
                ErService erService = getErService(intCacheID);
                if (erService != null) {
                    Monitor monitor = erService.getMonitor();
                    if (null != monitor) {
                        if (StringUtils.isBlank(monitorMsg)) {
                            monitorMsg = monitor.getMsgs();
                        }
                        jetResult.setState(monitor.getErState());
                        // Engine state 2 ends the run: the result is marked finished, the
                        // mid-cache entry is dropped, and for tracked runs a failure row and the
                        // failed state are recorded.
                        if (2 == monitor.getErState()) {
                        	System.out.println("error");
                            jetResult.setFinished(true);
                            cacheMgr.getMidCache().removeObject(String.valueOf(intCacheID));
                            boolean isRunSuccessed = true;
                            MonitorMsg msg = monitor.getErrorMsg();
                            if ((null != msg) && Config.SERVER_RUN_INFO && StringUtils.isNotBlank(runId) && (!Volume.isSystemVolume(header.getTargetVolume()))) {
                                isRunSuccessed = getRptRunInfo_Failed(volumeId, runId, isRunSuccessed, msg);
                            }
                            if (Config.SERVER_RUN_INFO && StringUtils.isNotBlank(runId) && (!Volume.isSystemVolume(header.getTargetVolume()))) {
                                getRptRunInfo_State(header, runId, isRunSuccessed);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        jetResult.setCacheId(intCacheID);
        jetResult.setRunID(runId);
        jetResult.setMonitorMsg(monitorMsg);
        response.setReportJetResult(jetResult);
        // Once the run is finished, its thread entry is removed so the name no longer resolves to
        // a finished engine.
        if (jetResult.isFinished()) {
            ErThreadPoolExecutor exe = getThreadPool();
            exe.myRemove(getERThreadName(intCacheID));
        }
    }

    /**
     * Builds a failure record from the monitor message (summary, detail, time and log level) and
     * inserts it into system volume storage. It returns false when a record is written and the
     * flag it was given otherwise.
     */
    private static boolean getRptRunInfo_Failed(String volumeId, String runID, boolean isRunSuccessed, MonitorMsg msg) {
        if ((msg.lever() != "DEBUG") && (msg.lever() != "INFO")) {
            isRunSuccessed = false;
            ReportRunFailedInfo failedInfo = new ReportRunFailedInfo();
            failedInfo.setRunVolumeId(volumeId);
            failedInfo.setRunId(runID);
            failedInfo.setFailedTime(System.currentTimeMillis());
            failedInfo.setSummary(msg.summary());

            String detail = msg.detail();
            // Details longer than 500 characters have their CRLF pairs removed and are cut to the
            // first 475 characters; a 600-character detail, for example, is stored as 475
            // characters.
            if (StringUtils.length(detail) > 500) {
                detail = StringUtils.substring(detail.replaceAll("\\r\\n", ""), 0, 475);
            }
            failedInfo.setDetail(detail);

            if (msg.lever() == "WARN") {
                failedInfo.setLogLevel(0);
            } else if (msg.lever() == "ERROR") {
                failedInfo.setLogLevel(1);
            }
            HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME, failedInfo);
        }
        return isRunSuccessed;
    }

    /**
     * Only for failed runs: finds the run row by login id and run id and sets its state to 0. Only
     * the first match is updated.
     */
    private static void getRptRunInfo_State(Header header, String runID, boolean isRunSuccessed) {
        if (!isRunSuccessed) {
            Condition[] conditions = new Condition[]{
                    new Condition("loginId", header.getAuthId())
                    , new Condition("runId", runID)
            };
            List infos = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
                    new ReportRunInfo().fetchMetadata(),
                    conditions
            );
            if ((infos != null) && (infos.size() > 0)) {
                ReportRunInfo reportRunInfo = (ReportRunInfo) infos.get(0);
                reportRunInfo.setRunState(0);
                HSqldbStorageManager.getInstance().update(Const.SYSTEM_VOLUME, reportRunInfo, conditions);
            }
        }
    }

    /**
     * Marks the run row matching login id and run id as ended, with state 1 and the current time.
     * Together with 0 for failed and 2 for interrupted, these are the run states written here.
     */
    private static void getRptRunInfo_End(Header header, String runID) {
        Condition[] conditions = new Condition[]{
                new Condition("loginId", header.getAuthId())
                , new Condition("runId", runID)
        };
        List infos = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
                new ReportRunInfo().fetchMetadata(),
                conditions
        );
        if ((infos != null) && (infos.size() > 0)) {
            ReportRunInfo reportRunInfo = (ReportRunInfo) infos.get(0);
            reportRunInfo.setEndRunTime(System.currentTimeMillis());
            reportRunInfo.setRunState(1);

            HSqldbStorageManager.getInstance().update(Const.SYSTEM_VOLUME, reportRunInfo, conditions);
        }
    }


    /**
     * Sets the state of the run row matching login id and run id to 2; if no row matches, nothing
     * is written.
     */
    private static void getRptRunInfo_Interrupted(Header header, String runID) {
        Condition[] conditions = new Condition[]{
                new Condition("loginId", header.getAuthId())
                , new Condition("runId", runID)
        };
        List infos = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
                new ReportRunInfo().fetchMetadata(),
                conditions
        );
        if ((infos != null) && (infos.size() > 0)) {
            ReportRunInfo reportRunInfo = (ReportRunInfo) infos.get(0);
            reportRunInfo.setRunState(2);
            HSqldbStorageManager.getInstance().update(Const.SYSTEM_VOLUME, reportRunInfo, conditions);
        }
    }

    /**
     * Only reports loaded from a stored file object (content type 2) are tracked. The row records
     * the file's name, alias and type, the start time and the parameter string.
     */
    private static void getRptRunInfo_Start(Header header, ReportJetPara para, String volumeId, String runID) {
        if (para.getContentType() == 2) {
            ReportRunInfo reportRunInfo = new ReportRunInfo();
            reportRunInfo.setRunVolumeId(volumeId);
            reportRunInfo.setLoginId(header.getAuthId());
            reportRunInfo.setRunId(runID);

            FileProperty report = FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(), para.getContent());
            reportRunInfo.setFileName(report.getName());
            reportRunInfo.setFileAlias(report.getAlias());
            reportRunInfo.setStartRunTime(System.currentTimeMillis());
            reportRunInfo.setFileType(report.getFileTypeName());

            String params = para.getParams();
            // Parameter strings longer than 200 characters are cut to their first 195 characters
            // before storage.
            if (StringUtils.length(params) > 200) {
                params = StringUtils.substring(params, 0, 195);
            }
            reportRunInfo.setFileParameters(params);
            HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME, reportRunInfo);
        }
    }

    /**
     * Finishes the result for one poll. With cachePage, the requested page is rendered to HTML and
     * the page count and rows per page are set. Without it, the isPlugins flag sends compressed
     * XML of the structure instead. The finished flag is set on both paths unless the page comes
     * out null.
     */
    private static void finishExcelReport(Header header, Object data, ReportJetPara para, int reportType, DNParameter[] params, ExecuteReportResponse response, boolean cachePage, ReportJetResult jetResult, IMetaStruct metaStruct, int resultSubType) {
        if (cachePage) {
            // In the paged path the data must be the ErCache, since its style maps and stored
            // structure are used below.
            ErCache e = (ErCache) data;
            boolean largeQueryMode = CommonFunc.getBooleanValueFromParams(params, "largeQueryMode", false);
            // Large query mode reads the page count from the option; otherwise it uses the
            // structure's total page count.
            int pageCount = largeQueryMode ? metaStruct.getOption().getPageCount() : metaStruct.getTotalPages();
            boolean firstFetch = CommonFunc.getBooleanValueFromParams(params, "firstFetch", false);
            int pageRows = metaStruct.getOption().getPageRows();
            try {
                IMetaStruct ms = metaStruct;

                int pageNo = largeQueryMode ? 1 : para.getPageNumber();
                // For sub-types 0 and 4, outside large query mode and when the cache holds a
                // structure, the structure is cut down to just the requested page (from pageNo to
                // pageNo).
                if (((0 == resultSubType) || (4 == resultSubType)) && (e.getMetaStruct() != null) && (!largeQueryMode)) {
                    IPaginateMidway pm = new PaginateMidway();
                    ms = pm.paginateMidway(ms, pageNo, pageNo);
                }
                // A null page returns early, leaving the result without content, page count or
                // finished flag.
                if (ms == null) return;
                String rptTitle = CommonFunc.getStringValueFromParams(params, "rptTitle", "");
                String pageTitle = CommonFunc.getStringValueFromParams(params, "pageTitle", "");
                String clientType = CommonFunc.getStringValueFromParams(params, "clientType", "");
                String explorerType = CommonFunc.getStringValueFromParams(params, "explorerType", "");
                String scenePageView = CommonFunc.getStringValueFromParams(params, "scenePageView", "");
                String sceneMode = CommonFunc.getStringValueFromParams(params, "sceneMode", "");
                String isPad = CommonFunc.getStringValueFromParams(params, "isPad", "");
                String fileType = reportType + "";
                String sheetName = CommonFunc.getStringValueFromParams(params, "sheetNames", "");
                HTMLCommutator commutator = new HTMLCommutator(ms, e.getMapCellStyle(), e.getMapSheetStyle());
                if (largeQueryMode) {
                    // In large query mode a positive pageCount sent by the client overrides the
                    // count from the option.
                    int pageCountIn = CommonFunc.getIntValueFromParams(params, "pageCount", 0);
                    if (pageCountIn > 0) pageCount = pageCountIn;
                }
                Map<String, String> mapExpParams = new HashMap<String, String>();
                mapExpParams.put("clientType", clientType);
                mapExpParams.put("explorerType", explorerType);
                mapExpParams.put("scenePageView", scenePageView);
                mapExpParams.put("sceneMode", sceneMode);
                mapExpParams.put("isPad", isPad);
                mapExpParams.put("fileType", fileType);
                mapExpParams.put("sheetName", sheetName);
                // The converter is given the requested page number even in large query mode, where
                // page 1 was taken from the cache.
                ExcelReportHTMLResult rptResult = commutator.convert(header, firstFetch, para.getPageNumber(), pageCount, rptTitle, pageTitle, mapExpParams, resultSubType);
                mapExpParams.clear();
                commutator.release();
                commutator = null;
                ms = null;
                // Compression is applied only when the jet parameters ask for it and there is a
                // result to compress.
                if ((para.isNeedCompress()) && (null != rptResult)) {
                    rptResult.convert2CompressedData();
                }
                jetResult.setContent(rptResult);
            } catch (Exception ex) {

                ex.printStackTrace();
            }
            jetResult.setPageCount(pageCount);

            jetResult.setPageRows(pageRows);
        } else {
            boolean isPlugins = CommonFunc.getBooleanValueFromParams(params, "isPlugins", false);
            if (isPlugins) {
                CompressedData cData = null;
                // Plugin clients get compressed data: a CompressedData object is used as it is,
                // and anything else is written out as XML and compressed.
                if (data instanceof CompressedData) {
                    cData = (CompressedData) data;
                } else {
                    Element ele = (Element) ((IMetaStruct) data).write();
                    cData = CompressedData.compressedData(ele.asXML());
                }
                response.setCompedData(cData);
            }
        }
        jetResult.setFinished(true);
    }


    /**
     * Finds the engine service of the thread registered under the cache id's thread name; returns
     * null when no such thread is in the pool's map.
     */
    private static ErService getErService(int intCacheID) {
        ErThreadPoolExecutor exe = getThreadPool();
        Map<String, Thread> threads = exe.getThreads();
        ErThread erThread = (ErThread) threads.get(getERThreadName(intCacheID));
        if (erThread != null) {
            return erThread.getErService();
        }
        return null;
    }

    /**
     * Loads a report definition by content type. 0 is a file path that must resolve inside the
     * knowledge base directory; 1 is literal XML text; 2 is the name of a stored file object,
     * whose parameters are added to fileTypeParams. Any other type returns null. For types 0 and
     * 1, parse errors are printed and null is returned.
     */
    private static Document getReportDoc(Header header, int contentType, String content, StringBuffer fileTypeParams) throws Exception {
        Document doc = null;
        switch (contentType) {
            case 0:
                try {
                    // Canonical paths are compared against the base path plus a separator. With
                    // base "/kb", "/kb/../etc/x" resolves to "/etc/x" and "/kb2/a.xml" lacks the
                    // "/kb/" prefix, so both throw FileNotFoundException.
                    if (!new File(content).getCanonicalPath().startsWith(new File(Config.KNOWLEDGEBASE_PATH).getCanonicalPath() + File.separator))
                        throw new FileNotFoundException(content);
                    SAXReader reader = createSAXReader();
                    doc = reader.read(new File(content));
                } catch (DocumentException e1) {
                    e1.printStackTrace();
                }
                break;
            case 1:
                try {
                    SAXReader reader = createSAXReader();
                    doc = reader.read(new StringReader(content));
                } catch (DocumentException e1) {
                    e1.printStackTrace();
                }
                break;
            case 2:
                doc = read(header, content, fileTypeParams);
                break;
            default:
                break;
        }
        return doc;
    }


    /**
     * Looks up a stored file by name, with its content and the "notNeedVerifyAuthId" flag. A
     * lookup error or an empty content array throws; no match returns null. Only the first match
     * is used.
     */
    private static FileProperty findFilePropertyByName(Header header, String reportName) throws Exception {
    	SelectDNObjectsRequest request = new SelectDNObjectsRequest();
    	request.setDnObjectType(Const.ID_FILEPROPERTY); // 请求的是文件属性对象
    	request.setName(reportName); // 指定请求的文件对象名称
    	request.setExtraParams(new DNParameter[] {
    			new DNParameter("needContent", "true")
    			, new DNParameter("notNeedVerifyAuthId", "1")
    	}); // 指定请求获取文件对象中数据

    	SelectDNObjectsResponse response = DNServer.getService().selectDNObjects(header, request);
    	if ((response.getError() != null) && (response.getError().getErrorId() != 0))
    		throw new Exception("获取报表文件出错，错误信息:" + response.getError().getErrorInfo());

    	FileProperty[] files = (FileProperty[]) response.getItems();

    	if ((null != files) && (files.length > 0)) {
    		if (files[0].getContent().getContentData().length == 0)
    			throw new Exception("报表文件为NULL!(Name：" + reportName + ")");
    		return files[0];
    	}
    	return null;
    }

    /**
     * Resolves the named file and parses it. A name that yields no file is reported as having no
     * right to the report, with the volume and auth id in the message.
     */
    private static Document read(Header header, String reportName, StringBuffer fileTypeParams) throws Exception {
    	FileProperty file = findFilePropertyByName(header, reportName);

    	if (file != null) {
    		return read(header, file, fileTypeParams);
    	}
    	throw new Exception("无权获取报表文件(Name：" + reportName + ")-[Volume：" + header.getTargetVolume() + "，AuthID：" + header.getAuthId() + "]");
    }

    /**
     * Parses a stored report file and appends its settings to fileTypeParams, each as
     * "name=value;". sqlParserEnabled comes from the file type parameters. When the file's
     * parameter string is not blank, jetQueryMode, paging and pagerows become DN_jetQueryMode,
     * DN_paging and DN_pagerows, and SceneReport is always written. For example
     * "paging=1;pagerows=50;ExcelReportMode=30" gives "DN_paging=1;DN_pagerows=50;SceneReport=1;".
     */
    private static Document read(Header header, FileProperty file, StringBuffer fileTypeParams) throws Exception {
    	FileParameter[] fileParams = file.getFileTypeParams();
    	String sqlParserEnabled = fetchParamValue(fileParams, "sqlParserEnabled");
    	if (sqlParserEnabled != null) {
    		fileTypeParams.append("sqlParserEnabled=").append(sqlParserEnabled).append(";");
    	}

    	String paramStr = file.getParamsString();
    	if (StringUtils.isNotBlank(paramStr)) {
    		String jetQueryMode = getStringParamValue(paramStr, "jetQueryMode", "");
    		if (StringUtils.isNotBlank(jetQueryMode)) {
    			fileTypeParams.append("DN_jetQueryMode=").append(jetQueryMode).append(";");
    		}

    		String paging = getStringParamValue(paramStr, "paging", "");
    		if (StringUtils.isNotBlank(paging)) {
    			fileTypeParams.append("DN_paging=").append(paging).append(";");
    		}

    		String pagerows = getStringParamValue(paramStr, "pagerows", "");
    		if (StringUtils.isNotBlank(pagerows)) {
    			fileTypeParams.append("DN_pagerows=").append(pagerows).append(";");
    		}
    		int reportMode = getIntParamValue(paramStr, "ExcelReportMode", 0);
    		int sceneReport = 30 == reportMode ? 1 : 0;
    		fileTypeParams.append("SceneReport=").append(sceneReport).append(";");
    	}

    	// The content is parsed with the parser's default encoding first. On a parse error the
    	// UTF-8 encoding is set and parsing is tried once more; a second failure is thrown to the
    	// caller.
    	SAXReader reader = createSAXReader();
    	try {
    		return reader.read(new ByteArrayInputStream(file.getContent().getContentData()));
    	} catch (DocumentException e) {

    		reader.setEncoding("UTF-8");
    	}
    	return reader.read(new ByteArrayInputStream(file.getContent().getContentData()));
    }

    /**
     * Returns the value of the first parameter whose name equals the given name exactly. Null
     * entries and null names are skipped, and an empty array or no match gives null.
     */
    private static String fetchParamValue(FileParameter[] fileParams, String name) {
    	if (ArrayUtils.isEmpty(fileParams)) return null;
    	for (int i = 0; i < fileParams.length; i++) {
    		if ((fileParams[i] == null) || (fileParams[i].getName() == null) || (!fileParams[i].getName().equals(name)))
    			continue;
    		return fileParams[i].getValue();
    	}

    	return null;
    }

    /**
     * Only type 1 (Excel) reports are handled; every other type gets an empty response without an
     * error.
     */
    public static GetReportParamsResponse getReportParams(Header header, ExecuteReportRequest request) {
        logger.debug("*********************getReportParams");
        logger.info("Start get report parameters...");
        GetReportParamsResponse result = new GetReportParamsResponse();
        ReportJetPara para = request.getReportJetPara();
        request.getExtraParams();

        switch (request.getReportType()) {
            case 0:
                break;
            case 1:
                getExcelReportParams(header, para, result, request.getExtraParams());
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Loads a stored report, starts an engine on it and fetches the data set of the named adapter,
     * using server-side paging when pageSize is positive. It then narrows the rows to the columns
     * the caller asked for and returns them plainly or compressed. Warnings from the fetch are
     * joined into a level 2 error while the data is still returned. Other exceptions become an
     * error response.
     */
    public static GetAdapterDatasResponse getAdapterDatas(Header header, GetAdapterDatasRequest request) {
        GetAdapterDatasResponse response = new GetAdapterDatasResponse();
        try {
            StringBuffer fileTypeParams = new StringBuffer();
            Document doc = getReportDoc(header, 2, request.getReportName(), fileTypeParams);

            // The file type parameters already end with ';', so they can be prefixed directly,
            // e.g. "DN_paging=1;" + "a=1".
            String rptParams = request.getParams();
            if (fileTypeParams.length() > 0) {
                rptParams = fileTypeParams.toString() + request.getParams();
            }
            ErServiceImpl erService = new ErServiceImpl();
            erService.init(header, doc, null, 2);

            List warns = new ArrayList();

            String adaterName = request.getAdapterName();
            // The adapter name is checked only after the report has been loaded and the engine
            // started.
            if (StringUtils.isBlank(adaterName)) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DATASOCKET_ADAPTERDATA_NAME_EMPTY, res.getString("DNSERVER_2038"));
                return response;
            }
            int page = request.getPage();
            int pageSize = request.getPageSize();
            DataSet ds = erService.getAdapterDatas(request.getAdapterName(), rptParams, convertConds(request.getConds()), request.getAddonsFields(), warns, pageSize > 0, page, pageSize);

            // Each warning's message goes on its own line of the error text.
            if (warns.size() > 0) {
                String errorMsg = "";
                for (int i = 0; i < warns.size(); i++) {
                    if (i != 0)
                        errorMsg += '\n';
                    java.lang.Exception ex = (java.lang.Exception) warns.get(i);
                    errorMsg += ex.getMessage();
                }
                response.getError().fillErrorInfo(2, errorMsg);
            }
            if (ds != null) {
                Field[] fields = ds.getFields();
                String[][] datas = null;
                // When the request names a cache id that is still cached, rows are read with the
                // binary return type, download file name and ErCache; otherwise they are read
                // plainly.
                if (StringUtils.isNotBlank(request.getCacheId())) {
                    ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
                    Object erCache = cacheMgr.getCacheObject(request.getCacheId());
                    if (erCache != null) {
                        datas = ds.getDatas(request.getBinaryDataReturnType(), request.getDownloadFileName(), (ErCache) erCache);
                    } else {
                        datas = ds.getDatas();
                    }
                } else {
                    datas = ds.getDatas();
                }
                if ((datas != null) && !ArrayUtils.isEmpty(fields)) {

                    String code = request.getCodeField();
                    String name = request.getNameField();
                    // With no name field, the code field is used as the name column as well.
                    if (StringUtils.isEmpty(name)) {
                        name = code;
                    }
                    String parent = request.getParentField();
                    String value = request.getValueField();
                    List colIndexs = new ArrayList();
                    String[] addFields = request.getAddonsFields();
                    // With add-on fields, the code and name columns come first unless they are
                    // already among the add-ons, followed by every add-on that exists. Parent and
                    // value are not included in this mode. For example, code "ID", no name and
                    // add-ons ["ID","X"] give just the ID and X columns.
                    if (!ArrayUtils.isEmpty(addFields)) {
                        if (!Arrays.asList(addFields).contains(code)) {
                            int iCode = getFieldIndex(fields, code);
                            if (iCode > -1) {
                                colIndexs.add(new Integer(iCode));
                            }
                        }
                        if (!Arrays.asList(addFields).contains(name)) {
                            int iName = getFieldIndex(fields, name);
                            if (iName > -1) {
                                colIndexs.add(new Integer(iName));
                            }
                        }
                        int iAddField = -1;
                        for (int i = 0; i < addFields.length; i++) {
                            String addField = addFields[i];
                            iAddField = getFieldIndex(fields, addField);
                            if (iAddField > -1) {
                                colIndexs.add(new Integer(iAddField));
                            }
                        }
                    } else {

                        // Without add-ons the column order is code, name, parent, value, and
                        // columns that cannot be found are left out.
                        int iCode = getFieldIndex(fields, code);
                        if (iCode > -1) {
                            colIndexs.add(new Integer(iCode));
                        }
                        int iName = getFieldIndex(fields, name);
                        if (iName > -1) {
                            colIndexs.add(new Integer(iName));
                        }
                        int iParent = getFieldIndex(fields, parent);
                        // A -1 placeholder is kept for a missing parent when a value field is
                        // named, so the value stays in the fourth column. For example, parent
                        // missing and value "V" give code, name, -1, V.
                        if ((iParent > -1) || (StringUtils.isNotEmpty(value))) {
                            colIndexs.add(new Integer(iParent));
                        }
                        int iValue = getFieldIndex(fields, value);
                        if (iValue > -1) {
                            colIndexs.add(new Integer(iValue));
                        }
                    }
                    if (CollectionUtils.isNotEmpty(colIndexs)) {
                        int colCount = colIndexs.size();
                        FieldInfo[] fInfos = new FieldInfo[colCount];
                        for (int i = 0; i < colCount; i++) {
                            Integer iInt = (Integer) colIndexs.get(i);
                            // A -1 column has no FieldInfo, and its cells stay null in every row.
                            if (iInt.intValue() > -1) {
                                fInfos[i] = convertField(fields[iInt.intValue()]);
                            }
                        }
                        response.setFields(fInfos);
                        // Each output row has exactly the chosen columns; a null or empty source
                        // row becomes a row of nulls.
                        String[][] newDatas = new String[datas.length][colCount];
                        for (int i = 0; i < datas.length; i++) {
                            String[] row = datas[i];
                            String[] newRow = new String[colCount];
                            if (!ArrayUtils.isEmpty(row)) {
                                for (int j = 0; j < colCount; j++) {
                                    Integer iInt = (Integer) colIndexs.get(j);
                                    if (iInt.intValue() > -1) {
                                        newRow[j] = row[iInt.intValue()];
                                    }
                                }
                            }
                            newDatas[i] = newRow;
                        }
                        // Compressed output clears both plain data arrays and carries the rows
                        // only in the compressed payload.
                        if (request.isNeedCompress()) {
                            response.setDatas((String[][]) null);
                            response.setDnDatas(null);
                            CompressedData cmpdata = BDOOperation.compressData(newDatas);
                            response.setCompedData(cmpdata);
                        } else {
                            response.setDatas(newDatas);
                            response.setDnDatas(null);
                        }
                    }
                }
                // The generated SQL is returned only when DN_Debug is set.
                if (CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "DN_Debug", false)) {
                    response.setSql(ds.getSql());
                }
                // Both the number of rows returned and the real total row count are reported, so
                // the client can page.
                response.setRowCount(ds.getRowCount());
                response.setTotalCount(ds.getRealRowCount());
            }
            return response;
        } catch (Exception ex) {
            response.getError().fillErrorInfo(3, -30201, res.getString("DNSERVER_619") + ex.getMessage(), CommonFunc.getLogFromError(ex));
            return response;
        }
    }

    /**
     * Copies each request condition into a data condition, field by field; a null or empty input
     * gives null.
     */
    private static com.valrerio.data.Condition[] convertConds(GetDataCondition[] conds) {
        if (!ArrayUtils.isEmpty(conds)) {
            com.valrerio.data.Condition[] result = new com.valrerio.data.Condition[conds.length];
            for (int i = 0; i < conds.length; i++) {
                com.valrerio.data.Condition cond = new com.valrerio.data.Condition();
                cond.setBoundSymbol(conds[i].getBoundSymbol());
                cond.setFieldName(conds[i].getFieldName());
                cond.setOperator(conds[i].getOperator());
                cond.setValue(conds[i].getValue());
                result[i] = cond;
            }
            return result;
        }
        return null;
    }

    /**
     * Maps a data set field to the response's field description; a null field gives null.
     */
    private static FieldInfo convertField(Field field) {
        if (field != null) {
            FieldInfo f = new FieldInfo();
            f.setFieldName(field.getName());
            f.setDisplayName(field.getDispName());
            f.setBdoId(field.getDsName());
            f.setType(field.getType());
            f.setGrouped(field.isGrouped());
            f.setSortRule(field.getSort());
            f.setAggregateType(convertFieldAgg(field.getAggType()));
            return f;
        }
        return null;
    }

    /**
     * Maps aggregation codes one to one, except that 1 and 2 are swapped (1 becomes 2 and 2
     * becomes 1); unknown codes become 0.
     */
    private static int convertFieldAgg(int aggType) {
        switch (aggType) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Returns the index of the first field whose name matches ignoring case, e.g. "id" matches
     * "ID"; an empty name or no match gives -1.
     */
    private static int getFieldIndex(Field[] fields, String fieldName) {
        int index = -1;
        if (StringUtils.isEmpty(fieldName)) {
            return index;
        }
        int n = fields.length;
        for (int i = 0; i < n; i++) {
            Field f = fields[i];
            if (StringUtils.equalsIgnoreCase(f.getName(), fieldName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Fills the parameter response from the report's parameter and scheme definitions. A load
     * failure is printed and the response is left empty. The effective parameter string is the
     * file type parameters followed directly by the request parameters, which works because the
     * former end with ';'.
     */
    private static void getExcelReportParams(Header header, ReportJetPara para, GetReportParamsResponse result, DNParameter[] dnParams) {
        Document doc = null;
        StringBuffer fileTypeParams = new StringBuffer();
        try {
            doc = getReportDoc(header, para.getContentType(), para.getContent(), fileTypeParams);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String rptParams = null;
        if (fileTypeParams.length() > 0) {
            rptParams = fileTypeParams.toString();
        }
        if (StringUtils.isNotBlank(para.getParams())) {
            rptParams = rptParams == null ? para.getParams() : rptParams + para.getParams();
        }

        String sheetNames = CommonFunc.getStringValueFromParams(dnParams, "sheetNames", null);

        int reportMode = getIntParamValue(fileTypeParams.toString(), "ExcelReportMode", 0);
        int sceneReport = 30 == reportMode ? 1 : 0;
        ErServiceImpl erService = new ErServiceImpl();
        erService.init(header, doc, null, 1, sheetNames, sceneReport);

        ParamsAndSchemes pap = erService.getParamsAndSchemes(rptParams, dnParams);
        // With no parameters and schemes from the engine, the response is left unchanged.
        if (pap == null) return;
        List params = pap.getParams();
        List schemes = pap.getParamSchemes();
        result.setParams((ParamInfo[]) params.toArray(new ParamInfo[0]));
        result.setSchemes((DNScheme[]) schemes.toArray(new DNScheme[0]));
        result.setReportMode(pap.getReportMode());
    }


    /**
     * Applies a fill-in submission to a cached report. The cache must hold a writable structure
     * for page 1. The data comes from the request, or else from its compressed UTF-8 XML. When
     * writing is requested, at least one sheet must define update rules. The data is first merged
     * into the structure; then, if needWrite is set, WriteImpl writes the structure out. Status 1
     * with converted errors marks a failure at any stage.
     */
    public static WriteDataResponse writeData(Header header, WriteDataRequest request) {
        WriteDataResponse response = new WriteDataResponse();
        int cacheId = request.getCacheID();
        ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
        ErCache erCache = (ErCache) cacheMgr.getCacheObject(String.valueOf(cacheId));
        if (null == erCache) {
            response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, "填报提交时获取报表缓存[" + cacheId + "]对象失败，可能由于Web页面较长时间未与服务器交互导致！");
            return response;
        }
        // A missing structure is reported in two ways, depending on whether writing the cache file
        // failed earlier or the file was simply not found.
        Object cacheData = erCache.getMetaStruct(1, false);
        if (cacheData == null) {
            if (erCache.isWriteErro())
                response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, "填报提交时获取报表缓存[" + cacheId + "]的中间结果对象失败，写缓存xml文件失败！");
            else {
                response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, "填报提交时获取报表缓存[" + cacheId + "]的中间结果对象失败，未找到缓存的xml文件！");
            }
            return response;
        }
        if (!(cacheData instanceof IWriteStruct)) {
            response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, "填报提交时获取报表缓存[" + cacheId + "]的中间结果对象失败，非法的对象类型！");
            return response;
        }
        IWriteStruct metaStruct = (IWriteStruct) cacheData;

        IReport data = request.getData();
        if (data == null) {
            CompressedData cmpData = request.getCompedData();
            if (cmpData != null) {
                // The compressed text is decoded as UTF-8, parsed and read into a fresh
                // ReportImpl. Parse or encoding errors end the call with the error message.
                String xmlData = CompHelper.decompress(cmpData.getCompedText(), "utf-8");
                if (StringUtils.isNotEmpty(xmlData)) {
                    SAXReader reader = createSAXReader();
                    try {
                        Document doc = reader.read(new ByteArrayInputStream(xmlData.getBytes("utf-8")));
                        data = new ReportImpl();
                        data.read(doc.getRootElement());
                    } catch (DocumentException e) {
                        response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, e.getMessage());
                        return response;
                    } catch (UnsupportedEncodingException e) {
                        response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, e.getMessage());
                        return response;
                    }
                }
            }
        }

        WriteResult result;
        result = new WriteResult();
        String params = request.getParams();
        boolean needWrite = request.isNeedWrite();
        if (needWrite) {
            // The check below needs the concrete MetaStructImpl for its sheet list. A null sheet
            // aborts at once, and finding any sheet with updates is enough to go on.
            List sheets = ((MetaStructImpl) metaStruct).getSheets();
            boolean flag = false;
            for (int k = 0; k < sheets.size(); k++) {
                if (sheets.get(k) == null) {
                    result.addGlobalError("缓存的报表中间结构工作表数据为NULL！");
                    response.setStatus(1);
                    response.setErrors(transWriteErrs(null, result.getErrors()));
                    return response;
                }
                ISheet sheet = (ISheet) sheets.get(k);
                List updates = sheet.getUpdates();
                if (CollectionUtils.isNotEmpty(updates)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                result.addGlobalError("当前报表未定义任何填报规则！");
                response.setStatus(1);
                response.setErrors(transWriteErrs(null, result.getErrors()));
                return response;
            }
        }
        if (data != null) {
            // When only merging without writing, errors are ignored; when writing, the request's
            // ignore flag decides.
            result = metaStruct.modify(data, needWrite ? request.isIgnoreError() : true);
            if (result != null) {
                if (result.getStatus() != 0) {
                    response.setStatus(1);
                    response.setErrors(transWriteErrs(null, result.getErrors()));
                    return response;
                }
                response.setStatus(0);
                // Logs from the merge are stored first; a later write step appends its own logs to
                // these.
                response.setLogs(transWriteLogs(null, result.getLogs()));
                response.setInfo(result.getInfo());
                response.setModified(result.getModified());
            }
        }
        if (needWrite) {
            IWrite writeOp = new WriteImpl();
            // The write step receives the cache id as text, along with the request parameters.
            result = writeOp.write(header, metaStruct, params, request.isIgnoreError(), String.valueOf(cacheId));
            if (result != null) {
                if (result.getStatus() != 0) {
                    response.setStatus(1);
                    response.setErrors(transWriteErrs(null, result.getErrors()));

                    return response;
                }
                response.setStatus(0);
                response.setLogs(transWriteLogs(response.getLogs(), result.getLogs()));
                response.setInfo(result.getInfo());
                response.setModified(result.getModified());
            }
        }
        return response;
    }

    /**
     * Imports a range of an Excel workbook into a cached list report as new rows, and submits them
     * through writeData with needWrite set and errors ignored. Only report type 2 (list) is
     * supported; other types get a not-supported error. Missing data, a missing cache or a
     * structure of the wrong type ends the call with an error.
     */
    public static WriteDataResponse importExcel2Report(Header header, ImportExcel2ReportRequest request) {
        WriteDataResponse response = new WriteDataResponse();

        byte[] data = request.getData();
        if (ArrayUtils.isEmpty(data)) {
            response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_IMPORTEXCEL2REPORT, "导入的Excel数据为空！");
            return response;
        }

        int cacheId = request.getCacheID();
        ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());

        ErCache erCache = (ErCache) cacheMgr.getCacheObject(String.valueOf(cacheId));
        if (erCache == null) {
            response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_IMPORTEXCEL2REPORT, "中间结构缓存数据为空！");
            return response;
        }
        Object cacheData = erCache.getMetaStruct(1, false);
        if (cacheData == null) {
            response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_IMPORTEXCEL2REPORT, "获取报表缓存[" + cacheId + "]的中间结果对象失败，未找到缓存的xml文件！");
            return response;
        }
        if (!(cacheData instanceof IWriteStruct)) {
            response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_IMPORTEXCEL2REPORT, "获取报表缓存[" + cacheId + "]的中间结果对象失败，非法的对象类型！");
            return response;
        }
        IMetaStruct metaStruct = (IMetaStruct) cacheData;
        // Only the structure's first sheet receives imported rows; its name and current row count
        // place the new rows.
        ISheet mSheet = metaStruct.getSheet(0);
        String mSheetName = mSheet.getName();

        int reportType = metaStruct.getOption() != null ? metaStruct.getOption().getReportType() : 0;
        IReport rptData = null;
        if (reportType == 2) {
            int mRowCount = mSheet.getRowCount();
            // The import start cell anchors the column mapping; the navigation cells get empty
            // cells in each new row.
            CellIndex ci = mSheet.getImportStartCell();
            CellIndex[] navCIs = mSheet.getImportStartNavCells(ci);
            try {
                rptData = createRpt4List(data, request.getSheetName(), request.getStartRow(), request.getStartCol(), request.getEndRow(), request.getEndCol(), mSheetName, mRowCount, ci, navCIs);
            } catch (Exception e) {
                e.printStackTrace();
                response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_IMPORTEXCEL2REPORT, "读取Excel数据构建IReport对象失败:" + e.getMessage());
                return response;
            }
            WriteDataRequest wRequest = new WriteDataRequest();
            wRequest.setCacheID(cacheId);
            wRequest.setData(rptData);
            wRequest.setIgnoreError(true);
            wRequest.setNeedWrite(true);
            wRequest.setParams(request.getParams());
            return writeData(header, wRequest);
        }
        response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_IMPORTEXCEL2REPORT, "卡片模式的后台Excel导入功能暂未支持！");
        return response;
    }

    /**
     * Builds an insert-only report from a workbook range. startRow/endRow and startCol/endCol are
     * 1-based and inclusive. Missing rows are skipped without using up an index. For example, rows
     * 2 to 4 with 10 existing rows read workbook rows 1 to 3 and number the new rows 11, 12 and
     * 13. Reading the workbook or a missing sheet name throws.
     */
    private static IReport createRpt4List(byte[] data, String sheetName, int startRow, int startCol, int endRow, int endCol, String mSheetName, int mRowCount, CellIndex ci, CellIndex[] navCIs)
            throws Exception {
        Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(data));
        Sheet sheet = wb.getSheet(sheetName);
        if (sheet == null) {
            throw new Exception("指定的sheet名称[" + sheetName + "]不存在!");
        }
        IReport report = new ReportImpl();
        List mSheets = new ArrayList();
        SheetImpl mSheet = new SheetImpl();
        mSheet.setName(mSheetName);
        mSheets.add(mSheet);
        report.setSheets(mSheets);

        int rIndex = 0;
        for (int i = startRow - 1; i < endRow; i++) {
            Row row = sheet.getRow(i);
            if (row != null) {
                rIndex++;
                com.valrerio.write.data.IRow mRow = new RowImpl();
                mRow.setIndex(Integer.toString(mRowCount + rIndex));

                // Each navigation cell is added with empty text and value, named by the new row
                // and the navigation column.
                if (!ArrayUtils.isEmpty(navCIs)) {
                    for (CellIndex navCI : navCIs) {
                        com.valrerio.write.data.ICell mCell = new CellImpl();
                        mCell.setSrc(navCI.name());
                        mCell.setName(ModelUtil.toString(mRowCount + rIndex, navCI.col()));
                        mCell.setTxt("");
                        mCell.setVal("");
                        mRow.addCell(mCell);
                    }
                }
                for (int j = startCol - 1; j < endCol; j++) {
                    Cell cell = row.getCell(j);
                    // Missing and blank cells are left out of the row rather than sent as empty
                    // values.
                    if (cell != null && cell.getCellType() != Cell.CELL_TYPE_BLANK) {
                        // Target column is the start cell's column plus the offset in the range;
                        // with start column 3 and startCol 2, workbook index 1 maps to 3 and index
                        // 2 to 4.
                        int col = ci.col() + (j - (startCol - 1));
                        com.valrerio.write.data.ICell mCell = new CellImpl();
                        // src names the template cell in the start cell's row; name places the
                        // value in the new row's own row number.
                        String src = ModelUtil.toString(ci.row(), col);
                        mCell.setSrc(src);
                        String name = ModelUtil.toString(mRowCount + rIndex, col);
                        mCell.setName(name);

                        mCell.setVal(getCellValue(cell));
                        mRow.addCell(mCell);
                    }
                }
                // Each workbook row becomes one insert on the single target sheet.
                mSheet.addInsert(mRow);
            }
        }
        return report;
    }

    /**
     * Converts a cell to text. Strings are trimmed; date-formatted numbers become "yyyy-MM-dd
     * HH:mm:ss"; other numbers get two decimals without grouping, e.g. 3 gives "3.00" and 1234.567
     * gives "1234.57"; booleans give "true" or "false". Every other type gives an empty string.
     */
    private static String getCellValue(Cell cell) {
        String cellValue = "";
        DecimalFormat df = new DecimalFormat("######0.00");
        // A formula cell is read as the type of its cached result.
        int cellType = cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (cellType) {
            case Cell.CELL_TYPE_STRING:
                cellValue = cell.getRichStringCellValue().getString().trim();
                break;
            case Cell.CELL_TYPE_NUMERIC:
                if (DateUtil.isCellDateFormatted(cell) || DateUtil.isCellInternalDateFormatted(cell)) {
                    Date date = cell.getDateCellValue();
                    cellValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                } else {
                    cellValue = df.format(cell.getNumericCellValue()).toString();
                }
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                cellValue = String.valueOf(cell.getBooleanCellValue()).trim();
                break;
            default:
                cellValue = "";
        }
        return cellValue;
    }

    /**
     * Returns the first array unchanged when the second is empty; otherwise the result is the
     * first array's entries followed by a converted copy of each entry of the second.
     */
    private static WriteDataLogKit[] transWriteLogs(WriteDataLogKit[] logs1, WriteLogKit[] logs2) {
        if (ArrayUtils.isEmpty(logs2)) {
            return logs1;
        }
        List list = new ArrayList();
        if (!ArrayUtils.isEmpty(logs1)) {
            for (int i = 0; i < logs1.length; i++) {
                list.add(logs1[i]);
            }
        }
        for (int i = 0; i < logs2.length; i++) {
            WriteDataLogKit result = new WriteDataLogKit();
            result.setCellName(logs2[i].getCellName());
            result.setRowLogs(logs2[i].getRowLogs());
            list.add(result);
        }
        return (WriteDataLogKit[]) list.toArray(new WriteDataLogKit[0]);
    }


    /**
     * Works like transWriteLogs for error kits, also copying each kit's error array field by
     * field; a kit without errors keeps only its cell name.
     */
    private static WriteDataErrorKit[] transWriteErrs(WriteDataErrorKit[] errs1, WriteErrorKit[] errs2) {
        if (ArrayUtils.isEmpty(errs2)) {
            return errs1;
        }
        List list = new ArrayList();
        if (!ArrayUtils.isEmpty(errs1)) {
            for (int i = 0; i < errs1.length; i++) {
                list.add(errs1[i]);
            }
        }
        for (int i = 0; i < errs2.length; i++) {
            WriteDataErrorKit result = new WriteDataErrorKit();
            result.setCellName(errs2[i].getCellName());

            WriteError[] errs = errs2[i].getErrors();
            if (!ArrayUtils.isEmpty(errs)) {
                WriteDataError[] wErrs = new WriteDataError[errs.length];
                for (int j = 0; j < errs.length; j++) {
                    WriteDataError wErr = new WriteDataError();
                    wErr.setError(errs[j].getError());
                    wErr.setType(errs[j].getType());
                    wErr.setSheetName(errs[j].getSheetName());
                    wErr.setName(errs[j].getName());
                    wErr.setDetail(errs[j].getDetail());
                    wErr.setLevel(errs[j].getLevel());
                    wErrs[j] = wErr;
                }
                result.setErrors(wErrs);
            }
            list.add(result);
        }
        return (WriteDataErrorKit[]) list.toArray(new WriteDataErrorKit[0]);
    }

    /**
     * Formats just the first error of the first kit as "error,\ndetail", or as the detail alone
     * when the error text is blank; empty input gives an empty string.
     */
    private static String transWriteErrs1(WriteErrorKit[] errs) {
        StringBuffer errsBuff = new StringBuffer(128);
        if (!ArrayUtils.isEmpty(errs) && errs.length > 0) {
            WriteError[] errsTmp = errs[0].getErrors();
            if (!ArrayUtils.isEmpty(errsTmp)) {
                if (StringUtils.isNotBlank(errsTmp[0].getError())) {
                    errsBuff.append(errsTmp[0].getError());
                    errsBuff.append(",\n");
                }
                errsBuff.append(errsTmp[0].getDetail());
            }
        }
        return errsBuff.toString();
    }

    /**
     * ReportParameter 字符串型数值取值方法
     *
     * @param params
     * @param name
     * @return int int
     */
    public static int getIntParamValue(String params, String name, int def) {
        if (!StringUtils.isEmpty(params)) {
            String[] ps = params.split(";");
            if (!ArrayUtils.isEmpty(ps)) {
                for (int i = 0; i < ps.length; i++) {
                    if (!StringUtils.isEmpty(ps[i])) {
                        String value = "";
                        String[] p = ps[i].split("=");
                        if (!ArrayUtils.isEmpty(p)) {
                            if (p[0].equals(name)) {
                                if (p.length > 1) {
                                    value = p[1];
                                }
                                try {
                                    return Integer.parseInt(value);
                                } catch (Exception e) {
                                    return def;
                                }
                            }
                        }
                    }
                }
            }
        }
        return def;
    }

    /**
     * ReportParameter 字符串型布尔值取值方法
     *
     * @param params
     * @param name
     * @return boolean
     */
    public static boolean getBooleanParamValue(String params, String name, boolean def) {
        if (!StringUtils.isEmpty(params)) {
            String[] ps = params.split(";");
            if (!ArrayUtils.isEmpty(ps)) {
                for (int i = 0; i < ps.length; i++) {
                    if (!StringUtils.isEmpty(ps[i])) {
                        String value = "";
                        String[] p = ps[i].split("=");
                        if (!ArrayUtils.isEmpty(p)) {
                            if (p[0].equals(name)) {
                                if (p.length > 1) {
                                    value = p[1];
                                }
                                try {
                                    return Integer.parseInt(value) != 0;
                                } catch (Exception e) {
                                    return def;
                                }
                            }
                        }
                    }
                }
            }
        }
        return def;
    }

    /**
     * ReportParameter 字符串型字符值取值方法
     *
     * @param params
     * @param name
     * @return String String
     */
    public static String getStringParamValue(String params, String name, String def) {
        if (!StringUtils.isEmpty(params)) {
            String[] ps = params.split(";");
            if (!ArrayUtils.isEmpty(ps)) {
                for (int i = 0; i < ps.length; i++) {
                    if (!StringUtils.isEmpty(ps[i])) {
                        String value = "";
                        String[] p = ps[i].split("=");
                        if (!ArrayUtils.isEmpty(p)) {
                            if (p[0].equals(name)) {
                                if (p.length > 1) {
                                    value = p[1];
                                }
                                return value;
                            }
                        }
                    }
                }
            }
        }
        return def;
    }

    /**
     * The same cache id always yields the same name, which ties a pool thread to its cache across
     * requests.
     */
    private static String getERThreadName(int nCacheID) {
        StringBuffer buffName = new StringBuffer(100);
        buffName.append("ExcelReport引擎线程").append("[cache id:").append(nCacheID).append("]");
        return buffName.toString();
    }

    /**
     * Builds the scene tab list from a comma-separated list of report names. Each name is resolved
     * to a stored file, and a "lnk" file is followed once to its target. Scene reports
     * (ExcelReportMode 30) contribute the tabs the engine builds from their sheets; any other file
     * becomes a single tab, typed 2 for "htm" files and 0 otherwise. Names that do not resolve are
     * skipped, and the alias of the first resolved file becomes the response alias.
     */
    public static void getSceneTab(Header header, SceneRequest request, SceneResponse response) throws Exception {
    	String fileNames = request.getFileNames();
    	Document doc = null;
    	String[] fileNamesArray = fileNames.split(",");
    	String fileName = null;
    	List<SceneTab> result = new ArrayList<SceneTab>();
    	for (int i = 0; i < fileNamesArray.length; i++) {
    		fileName = fileNamesArray[i];
    		FileProperty file = findFilePropertyByName(header, fileName);
    		if (file != null) {
    			//处理 lnk 文件
    			if (file.getFileTypeName().equals("lnk")) {
    				Shortcut[] cutobjlist = null;
    				DNService dnService = new DNService();
    				SelectDNObjectsRequest sdrequest = new SelectDNObjectsRequest();
    				sdrequest.setId(file.getId());
    				sdrequest.setDnObjectType(Const.ID_SHORTCUT);
    				SelectDNObjectsResponse res = dnService.selectDNObjects(header, sdrequest);
    				cutobjlist = (Shortcut[]) res.getItems();
    				// Only a lookup returning exactly one shortcut is followed; if its target
    				// cannot be found, the entry is skipped.
    				if (cutobjlist != null && cutobjlist.length == 1) {
    					Shortcut cutobj = cutobjlist[0];
    					String name = cutobj.getTargetName();
    					file = findFilePropertyByName(header, name);
    					if (file != null) {
    						fileName = file.getName();
    					}
    				}

    			}
    			Map<String, String> map = null;
    			if (file != null) {
    				if (StringUtils.isBlank(response.getAlias())) {
    					response.setAlias(file.getAlias());
    				}
    				String paramString = file.getParamsString(); //获取参数
    				map = CommonMethodTools.strToMap(paramString, ";", "=");
    				int reportMode = 0;
    				String directMakeReport = null;
    				// A non-numeric ExcelReportMode makes parseInt throw, which ends the whole
    				// call.
    				if (StringUtils.isNotBlank(map.get("ExcelReportMode"))) {
    					reportMode = Integer.parseInt(map.get("ExcelReportMode"));
    				}
    				int sceneReport = 30 == reportMode ? 1 : 0;
    				// An explicit flag in the request takes precedence and is used as text.
    				// Otherwise the file's "directMakeReport" value of "true" or "1" gives "true",
    				// and anything else, including no value, gives "false".
    				if (request.getDirectMakeReport() != null) {
    					directMakeReport = request.getDirectMakeReport() + "";
    				} else {
    					directMakeReport = map.get("directMakeReport");
    					if (StringUtils.equals(directMakeReport, "true") || StringUtils.equals(directMakeReport, "1")) {
    						directMakeReport = "true";
    					} else {
    						directMakeReport = "false";
    					}
    				}
    				if (sceneReport == 1) {
    					try {
    						// The file type parameters collected while reading are not needed here
    						// and go into a throwaway buffer; read failures are only printed.
    						doc = read(header, file, new StringBuffer());
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    					Book book = new BookImpl();
    					// A lightweight book read from the root element is passed, with the file
    					// name, to the engine, which builds the tabs from its sheets.
    					book.readSimpleBook(doc.getRootElement());
    					ErServiceImpl erService = new ErServiceImpl();
    					erService.init(header, doc, null, 0, null, sceneReport);
    					List<SceneTab> res = erService.getTabsSheet(book, fileName, directMakeReport);
    					if (res != null && res.size() > 0) {
    						result.addAll(res);
    					}
    				} else {
    					SceneTab sceneTab = new SceneTab();
    					sceneTab.setTabName(file.getAlias());
    					sceneTab.setFileName(file.getName());
    					if ("htm".equals(file.getFileTypeName())) {
    						sceneTab.setType(2);
    					} else {
    						sceneTab.setType(0);
    					}
    					sceneTab.setDirectMakeReport(directMakeReport);
    					result.add(sceneTab);
    				}
    			}

    		}

    	}
    	response.setTabs(result.toArray(new SceneTab[result.size()]));
    }
}
