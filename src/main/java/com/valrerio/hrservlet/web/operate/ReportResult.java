/*
 * Runs a report through the DN service for one web request and writes the result back to the
 * client. Setters bind request values into the fields; doAction turns them into an
 * ExecuteReportRequest, with getParameters supplying the extra named parameters, and sends it with
 * a Header built from the auth id and target volume. Paging and cache state go back in headers
 * such as cacheId, runID, pageRows, pageCount and isFinished. The body depends on resultType and
 * resultSubType: XML script, progress text, a FreeMarker page, or bare CSS, JSON or HTML.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.dnserver.DNService;
import com.valrerio.export.html.ExcelReportHTMLResult;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.hrservlet.utils.ConfigurationUtil;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.ReportJetPara;
import com.valrerio.knowledge.object.ReportJetResult;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ExecuteReportRequest;
import com.valrerio.knowledge.response.ExecuteReportResponse;
import com.valrerio.toolkit.helper.CompHelper;
import com.valrerio.util.CompressedData;

import freemarker.template.Template;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

/**
 * doAction reads and rewrites fields such as cacheId, pageCount and pageRows, so an instance's
 * fields hold the state of a single request before and after the report runs.
 */
public class ReportResult  extends BaseAction{

    private String interrupted;
    /**
     * Only the exact text "true" selects release mode, where the report runs with a two-entry
     * parameter set and nothing is written on success.
     */
    private String releaseCache;
    private String debug;
    private String cachePage;//(true、false)
    private int pageRows;
    private String firstFetch;
    private String title;
    private String pageTitle;
    private String clientType;
    private String explorerType;
    private String largeQueryMode;
    /**
     * The client's value is forwarded as the "pageCount" parameter only in large query mode;
     * doAction then replaces it with the result's page count as text.
     */
    private String pageCount;
    /**
     * Blank becomes "-1" in doAction, which asks for a new cache; after a successful run "-1" is
     * replaced by the id the server assigned. It must parse as a number.
     */
    private String cacheId;
    /**
     * Sent as the report type of the request; 1 unless the client sets another.
     */
    private int fileType = 1;
    private boolean padDevice;//表示是否是pad设备查看的，默认false
    /**
     * Page number to fetch; blank becomes "-1", and the text is parsed as a long and cut to int.
     */
    private String pageNow;
    private String variants;
    private String linkCommandBase;
    private String runID;

    /**
     * Forwarded to ReportJetPara together with fileName as the content; 2 unless set.
     */
    private int contentType = 2;

    private String authId;
    private String targetVolume;

    private String fileName;

    private String resultType;//取值有xml、html
    /**
     * Only "true" selects hex-encoded compressed XML and adds the "compressed" parameter.
     */
    private String compressed;

    /**
     * In XML mode the full script is written only when this is non-blank, not "false" in any
     * letter case, and the server reports the run finished.
     */
    private String finished;
    private String needDiskCache;
    private boolean sheetView = false;//表示是否是单sheet展示
    private String sheetNames;
    private int resultSubType = 0; //取值有 0(整体页面)、1(css)、2(json)、4(html主体)

    private String deleteOtherSheets;

    public String getNeedDiskCache() {
        return needDiskCache;
    }

    public void setNeedDiskCache(String needDiskCache) {
        this.needDiskCache = needDiskCache;
    }
    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    /**
     * Maps a nibble 0..15 to its uppercase ASCII hex digit: 7 gives '7', 11 gives 11 + 'A' - 10 =
     * 'B'. Inputs above 15 would give characters past 'F', so callers mask first.
     */
    private byte toHex(int value)  {
        return (byte) (value > 9 ? value + 'A' - 10 : value  + '0');
    }

    /**
     * Wraps compressed report data in an XML document: R holds UZL with the original length, ZL
     * with the compressed length, and D, a CDATA section with the compressed bytes as uppercase
     * hex. Each byte becomes two characters, high nibble first, so bytes {0x3C, 0xFF} become
     * "3CFF" and the text is always twice the byte count.
     */
    public String buildCompXml(CompressedData compressedData) {
        byte[] bytes = compressedData.getCompedText();
        int binSize = bytes.length * 2;

        byte[] newBytes = new byte[binSize];
        for(int i = 0; i < bytes.length ; i++)
        {
            // Masking keeps negative bytes in range: byte -1 widens to 0xFFFFFFFF, so the high
            // part is 0xF0 >> 4 = 15 and the low part is 15, both 'F'.
            byte low = toHex(bytes[i] & 0xF);
            byte high = toHex((bytes[i] & 0xF0) >> 4);

            // High digit goes to the even slot and low to the odd one, so the hex reads in normal
            // order.
            newBytes[2 * i + 1] = low;
            newBytes[2 * i ] = high;
        }

        int compedLength = compressedData.getCompedLength();
        int origLength =compressedData.getOrigLength();
        Document doc = DocumentHelper.createDocument();
        doc.setXMLEncoding("GBK");
        Element root = doc.addElement("R");
        root.addElement("UZL").addText(origLength + "");
        root.addElement("ZL").addText(compedLength + "");
        // The payload holds only ASCII hex digits, so building the string with the default charset
        // and declaring GBK leave it unchanged.
        root.addElement("D").addCDATA(new String(newBytes));
        return doc.asXML();
    }

    /**
     * Order matters: the auth id is checked, the request is built and executed, service errors end
     * it, release mode ends it, then cacheId, pageCount and pageRows take the server's values
     * before one reply shape is chosen by resultType and the finished state.
     */
    @Override
    public void doAction(HttpServletRequest request, HttpServletResponse response,
                         PrintWriter out) throws Exception {
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
        DNService service = null;
        service = DNServerContext.getDnService();
        // Without an auth id no header can be built, so an error page is sent before the service
        // is touched.
        if(StringUtils.isBlank(getAuthId())) {
            ErrorAction.sendErrorMsg("AuthID为空！", getDataMode(), response);
            return;
        }
        Header header = DNServerContext.getHeader(getAuthId(), getTargetVolume());
        // "-1" asks the server for a new cache; a non-numeric cacheId throws NumberFormatException
        // at the parse below.
        if(StringUtils.isBlank(cacheId)) cacheId = "-1";
        ExecuteReportRequest executeReportRequest = new ExecuteReportRequest();
        ReportJetPara reportJetPara = new ReportJetPara();
        // getParameters runs here, before pageCount is overwritten further down, so large query
        // mode forwards the page count the client sent.
        executeReportRequest.setExtraParams(getParameters(request));
        reportJetPara.setCacheID(new Long(cacheId).intValue());
        // In release mode only the cache id is set on the para; paging, variants, run id and
        // content are left out.
        if (!"true".equals(releaseCache)) {//不释放缓存
            reportJetPara.setViewType(-1);
            if (StringUtils.isBlank(pageNow)) pageNow= "-1";
            // Like cacheId, the text is parsed as a long and truncated with intValue, so values
            // beyond int range wrap.
            reportJetPara.setPageNumber(new Long(pageNow).intValue());
            // The variants field is passed as stored; getVariants() and its URL decoding are not
            // used here.
            reportJetPara.setParams(variants);
            reportJetPara.setForceNewCache(false);
            reportJetPara.setLinkCommandBase(linkCommandBase);
            reportJetPara.setRunID(runID);
            reportJetPara.setContentType(contentType);
            reportJetPara.setContent(fileName);
            // When compression is requested for a remote call, the html branch below decompresses;
            // the in-server path reads plain strings instead.
            if (!SysConfig.INSERVER) {// 被远程调用
                reportJetPara.setNeedCompress(true);// 压缩处理
            }
        }
        executeReportRequest.setReportType(fileType);
        executeReportRequest.setReportJetPara(reportJetPara);
        executeReportRequest.setSessionId(request.getSession().getId());
        ExecuteReportResponse res = null;
        res = service.executeReport(header, executeReportRequest);
        // Any error type other than no-error is sent to the client and ends the request; in
        // release mode this is the only case that writes a body.
        if (res.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
            ErrorAction.sendErrorMsg(res.getError().getErrorInfo(), getDataMode(), response);
            return;
        }
        // Release mode succeeded, so no headers or body follow.
        if ("true".equals(releaseCache)) {//释放缓存
            return;
        }
        // Records whether the client came without a cache before cacheId is replaced; the html
        // branch sends the cacheId header only in that case.
        boolean needCacheId = false;
        if ("-1".equals(cacheId)) needCacheId = true;

        Map<String, Object> dataModel = getDataMode();
        ReportJetResult jetResult = res.getReportJetResult();
        String runId=jetResult.getRunID();

        // Example: a request without cacheId carries "-1", the server answers with cache 57, and
        // from here on cacheId is "57" for every header.
        if (StringUtils.equals("-1", cacheId)) {
            cacheId = jetResult.getCacheId()+"";
        }

        // pageCount becomes text here and is parsed back with Integer.parseInt when headers are
        // written.
        pageCount = jetResult.getPageCount()+"";
        pageRows = jetResult.getPageRows();

        out = response.getWriter();
        String monitorMsg = "";
        // XML mode has two outcomes: the whole script once the run is finished and the client
        // asked for it, otherwise only state headers so the client can poll again.
        if("xml".equals(resultType)){//返回xml
            if(!StringUtils.isBlank(finished)&&!"false".equalsIgnoreCase(finished)&&jetResult.isFinished()){
                response.addHeader("isFinished",jetResult.isFinished()+"");
                String resultData="";
                // Compressed data goes through buildCompXml; if the content or its script is
                // missing, the body is an empty string and the length is counted from that.
                if ("true".equals(compressed)) {
                    CompressedData data = null;
                    if(null!=jetResult.getContent()){
                        data=jetResult.getContent().getCompressedReportXmlScript();
                    }
                    if(null!=data){
                        resultData=buildCompXml(data);
                    }

                } else {
                    if(null!=jetResult.getContent()){
                        resultData=jetResult.getContent().getReportXmlScript();
                    }
                }
                // The content length is counted in UTF-8 bytes, as the writer encodes them, plus the
                // line separator that println adds. The buffer is also enlarged by 1024 bytes of
                // headroom over the payload.
                int bufferSize = resultData.getBytes("UTF-8").length
                        + System.getProperty("line.separator").getBytes("UTF-8").length;
                response.setContentLength(bufferSize);
                response.setBufferSize(bufferSize+1024);
                out.println(resultData);
                out.close();
                response.flushBuffer();
                return;
            }
            // A null run id becomes empty, which makes the runID header below be skipped.
            if(runId==null){
                runId="";
            }
            // Poll reply: isFinished, cacheId, runID, pageRows and pageCount go out as headers and
            // the writer is closed.
            response.addHeader("isFinished",jetResult.isFinished()+"");
            if(StringUtils.isNotBlank(cacheId))response.addHeader("cacheId",cacheId);
            if(StringUtils.isNotBlank(runId))response.addHeader("runID",runId);
            response.addIntHeader("pageRows",pageRows);
            response.addIntHeader("pageCount",Integer.parseInt(pageCount));
            if(StringUtils.isNotBlank(monitorMsg)) {
                int bufferSize = monitorMsg.getBytes().length;
                response.setContentLength(bufferSize);
                out.println(monitorMsg);
            }
            out.close();
            response.flushBuffer();
            return;
        }
        // The monitor text is read only for the non-XML replies.
        if (jetResult != null)
            monitorMsg = jetResult.getMonitorMsg();
        // An unfinished run, or a request without resultType, gets a progress reply: state headers
        // plus the monitor text as body. Here the cacheId and runID headers are added even when
        // empty.
        if (!jetResult.isFinished() || (StringUtils.isBlank(resultType))) {
            if (runId==null) runId="";
            response.addHeader("isFinished",jetResult.isFinished()+"");
            response.addHeader("cacheId",cacheId);
            response.addHeader("runID", runId);
            if(StringUtils.isNotBlank(monitorMsg))
                out.write(monitorMsg);
            out.close();
            response.flushBuffer();
            return;
        }
        // A finished html request always reports isFinished as true; any resultType other than xml
        // or html reaches the end with nothing written.
        if("html".equals(resultType)){
            response.addHeader("isFinished","true");
            response.addIntHeader("pageRows",pageRows);
            if(needCacheId) response.addHeader("cacheId",cacheId);
            response.addIntHeader("pageCount",Integer.parseInt(pageCount+""));
            ExcelReportHTMLResult sContent =null;
            sContent = res.getReportJetResult().getContent();
            // Without content only the headers set above are sent.
            if(null==sContent) return;
            // 0 renders the whole page through erContent.ftl, 1 writes the CSS, 2 the JSON and 4
            // the HTML body; any other value writes nothing more.
            if(0 == resultSubType){//当需要生成整体页面时
                if(!SysConfig.INSERVER){// 被远程调用
                    // Remotely only the HTML part is required; missing CSS or JSON just leaves
                    // report_css or report_js out of the data model.
                    if(sContent.getCompressedHtmlScript()==null){//当结果为空时候
                        if(null!=out){
                            out.close();
                        }
                        ErrorAction.sendErrorMsg("报表结果为空", getDataMode(), response);
                        return;
                    }
                    CompressedData contentCompress = sContent.getCompressedHtmlScript();
                    // Only the compressed bytes and the charset are passed; the stored lengths are
                    // not used on this path.
                    String html = CompHelper.decompress(
                            contentCompress.getCompedText(), "UTF-8");
                    dataModel.put("erContent",html);
                    if(sContent.getCompressedCssScript() != null){
                        CompressedData cssCompress = sContent.getCompressedCssScript();
                        String css = CompHelper.decompress(
                                cssCompress.getCompedText(), "UTF-8");
                        dataModel.put("report_css",css);
                    }
                    if(sContent.getCompressedJsonScript()!=null){
                        CompressedData jsCompress = sContent.getCompressedJsonScript();
                        String js = CompHelper.decompress(
                                jsCompress.getCompedText(), "UTF-8");
                        dataModel.put("report_js",js);
                    }
                }else{
                    // In-server results come uncompressed; a blank HTML script leaves erContent
                    // unset and the template still runs.
                    if (sContent != null&& !StringUtils.isBlank(sContent.getHtmlScript())) {
                        dataModel.put("erContent", sContent.getHtmlScript());
                        if(StringUtils.isNotBlank(sContent.getCssScript())){
                            dataModel.put("report_css",sContent.getCssScript());
                        }
                        if(StringUtils.isNotBlank(sContent.getJsonScript())){
                            dataModel.put("report_js",sContent.getJsonScript());
                        }
                    }
                }
                // The data model comes from getDataMode() and carries what BaseAction put there
                // plus erContent, report_css and report_js.
                Template template = ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates/ftl","/erContent.ftl");
                template.process(dataModel, out);
                out.close();
                response.flushBuffer();
            }else if(1 == resultSubType){
                if(StringUtils.isNotBlank(sContent.getCssScript())) out.write(sContent.getCssScript());
                out.close();
                response.flushBuffer();
            }else if(2 == resultSubType){
                if(StringUtils.isNotBlank(sContent.getJsonScript())) out.write(sContent.getJsonScript());
                out.close();
                response.flushBuffer();
            }else if(4 == resultSubType){
                if(StringUtils.isNotBlank(sContent.getHtmlScript())) out.write(sContent.getHtmlScript());
                out.close();
                response.flushBuffer();
            }

        }
    }

    /**
     * Builds the named parameters sent with the report request. Release mode gives a two-slot
     * array of resultType and releaseCache. Otherwise the array has 24 entries, or 26 when
     * largeQueryMode is non-empty, which adds largeQueryMode and pageCount. Optional entries for
     * resultType, compressed, interrupted, debug, needDiskCache and sheetNames stay null when
     * their inputs are absent, so slots can be null while positions stay fixed.
     */
    public DNParameter[] getParameters(HttpServletRequest request){
        DNParameter[] dnParameter = null;

        DNParameter resultTypeParam = null;
        if(resultType!=null){
            resultTypeParam = new DNParameter();
            resultTypeParam.setName("resultType");
            resultTypeParam.setValue(resultType);
        }
        if ("true".equals(releaseCache)) {
            DNParameter releaseCacheParam = null;
            if(releaseCache!=null){
                releaseCacheParam = new DNParameter();
                releaseCacheParam.setName("releaseCache");
                releaseCacheParam.setValue(releaseCache);
            }
            dnParameter = new DNParameter[]{resultTypeParam,releaseCacheParam};
            return dnParameter;
        }

        DNParameter interruptedParam = null;
        if(interrupted!=null){
            interruptedParam = new DNParameter();
            interruptedParam.setName("interrupted");
            interruptedParam.setValue(interrupted);
        }

        DNParameter  clientIPParam= new DNParameter();
        clientIPParam.setName("clientIP");
        // Uses the remote address unless it is null or blank, then falls back to the remote host
        // name.
        clientIPParam.setValue(request.getRemoteAddr()!=null && request.getRemoteAddr().trim().length()>0 ? request.getRemoteAddr(): request.getRemoteHost());

        DNParameter compressedParam = null;
        if ("true".equals(compressed)){
            compressedParam = new DNParameter();
            compressedParam.setName("compressed");
            compressedParam.setValue(compressed);
        }
        DNParameter needDiskCacheParam = null;
        if(StringUtils.isNotBlank(needDiskCache)){
            needDiskCacheParam = new DNParameter();
            needDiskCacheParam.setName("needDiskCache");
            needDiskCacheParam.setValue(needDiskCache);
        }

        DNParameter debugParam = null;
        if(StringUtils.isNotBlank(debug)){
            debugParam = new DNParameter();
            debugParam.setName("debug");
            debugParam.setValue(debug);
        }

        // cachePage is always sent as "true" and pageRows as "30", whatever the fields hold.
        DNParameter cachePageParam= new DNParameter();
        cachePageParam.setName("cachePage");
        cachePageParam.setValue("true");

        DNParameter  pageRowsParam= new DNParameter();
        pageRowsParam.setName("pageRows");
        pageRowsParam.setValue("30");

        DNParameter  firstFetchParam= new DNParameter();
        firstFetchParam.setName("firstFetch");
        firstFetchParam.setValue(firstFetch);

        DNParameter  titleParam= new DNParameter();
        // The report title travels under the name "rptTitle".
        titleParam.setName("rptTitle");
        titleParam.setValue(title);

        DNParameter  pageTitleParam= new DNParameter();
        pageTitleParam.setName("pageTitle");
        pageTitleParam.setValue(pageTitle);

        DNParameter  clientTypeParam= new DNParameter();
        clientTypeParam.setName("clientType");
        clientTypeParam.setValue(clientType);

        DNParameter  explorerTypeParam= new DNParameter();
        explorerTypeParam.setName("explorerType");
        explorerTypeParam.setValue(explorerType);

        DNParameter  isPadParam= new DNParameter();
        isPadParam.setName("isPad");
        isPadParam.setValue(padDevice+"");

        // sceneMode and scenePageView come straight from the request, not from fields; absent
        // values become "false".
        String sceneMode  = request.getParameter("sceneMode");
        if(sceneMode==null) sceneMode = "false";

        DNParameter  sceneModeParam= new DNParameter();
        sceneModeParam.setName("sceneMode");
        sceneModeParam.setValue(sceneMode);

        String scenePageView  = request.getParameter("scenePageView");
        if(scenePageView==null) scenePageView = "false";

        DNParameter  scenePageViewParam= new DNParameter();
        scenePageViewParam.setName("scenePageView");
        scenePageViewParam.setValue(scenePageView);

        DNParameter serverIP = new DNParameter();
        DNParameter serverPort = new DNParameter();
        DNParameter webContextPath = new DNParameter();
        DNParameter requestScheme = new DNParameter();
        // In-server the host, port, context path and scheme of the current request are forwarded;
        // when called remotely the configured web service values are sent instead.
        if(SysConfig.INSERVER) {//未被远程调用时取当前请求的信息
            serverIP.setName("SERVER_IP");
            serverIP.setValue(request.getServerName());
            serverPort.setName("SERVER_PORT");
            serverPort.setValue(request.getServerPort() + "");
            webContextPath.setName("WEB_CONTEXT_PATH");
            webContextPath.setValue(request.getContextPath());
            requestScheme.setName("REQUEST_SCHEME");
            requestScheme.setValue(request.getScheme());
        }
        else{
            serverIP.setName("SERVER_IP");
            serverIP.setValue(SysConfig.WEB_SERVICE_HOST);
            serverPort.setName("SERVER_PORT");
            serverPort.setValue(SysConfig.WEB_SERVICE_PORT + "");
            webContextPath.setName("WEB_CONTEXT_PATH");
            webContextPath.setValue(SysConfig.WEB_ContextPath);
            requestScheme.setName("REQUEST_SCHEME");
            requestScheme.setValue(SysConfig.REQUEST_SCHEME);
        }

        DNParameter  largeQueryModeParam= null;
        DNParameter  pageNumberParam = null;
        if(largeQueryMode!=null&&!"".equals(largeQueryMode)){
            largeQueryModeParam= new DNParameter();
            largeQueryModeParam.setName("largeQueryMode");
            largeQueryModeParam.setValue(largeQueryMode);

            pageNumberParam = new DNParameter();
            // Sent under the name "pageCount" with the client's pageCount text, which may be null.
            pageNumberParam.setName("pageCount");
            pageNumberParam.setValue(pageCount);
        }
        DNParameter sheetNamesParam = null;
        if(StringUtils.isNotBlank(sheetNames)){
            sheetNamesParam = new DNParameter();
            sheetNamesParam.setName("sheetNames");
            sheetNamesParam.setValue(sheetNames);
        }
        DNParameter sheetViewParam = null;
        sheetViewParam = new DNParameter();
        sheetViewParam.setName("sheetView");
        sheetViewParam.setValue(sheetView+"");

        DNParameter resultSubTypeParam = null;
        resultSubTypeParam = new DNParameter();
        resultSubTypeParam.setName("resultSubType");
        resultSubTypeParam.setValue(resultSubType+"");

        DNParameter deleteOtherSheetsParam = null;
        deleteOtherSheetsParam = new DNParameter();
        deleteOtherSheetsParam.setName("deleteOtherSheets");
        deleteOtherSheetsParam.setValue(deleteOtherSheets);

        // Both arrays keep the same order; the large query pair sits between scenePageView and
        // needDiskCache.
        if(largeQueryModeParam!=null)
            dnParameter = new DNParameter[]{resultTypeParam,compressedParam,clientIPParam,interruptedParam,debugParam , cachePageParam
                    , pageRowsParam , firstFetchParam
                    , titleParam , pageTitleParam , clientTypeParam, explorerTypeParam, isPadParam, serverIP, serverPort, webContextPath
                    , requestScheme, sceneModeParam, scenePageViewParam, largeQueryModeParam, pageNumberParam, needDiskCacheParam, sheetNamesParam, sheetViewParam ,resultSubTypeParam, deleteOtherSheetsParam};
        else
            dnParameter = new DNParameter[]{resultTypeParam,compressedParam,clientIPParam,interruptedParam,debugParam , cachePageParam
                    , pageRowsParam , firstFetchParam
                    , titleParam , pageTitleParam , clientTypeParam, explorerTypeParam, isPadParam, serverIP, serverPort, webContextPath
                    , requestScheme, sceneModeParam, scenePageViewParam, needDiskCacheParam, sheetNamesParam, sheetViewParam, resultSubTypeParam, deleteOtherSheetsParam};
        return dnParameter;
    }

    public void setInterrupted(String interrupted) {
        this.interrupted = interrupted;
    }

    public void setReleaseCache(String releaseCache) {
        this.releaseCache = releaseCache;
    }

    /**
     * Returns cachePage; it takes no argument and changes nothing.
     */
    public String setCachePage() {
        return cachePage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setCachePage(String cachePage) {
        this.cachePage = cachePage;
    }

    /**
     * doAction replaces pageRows with the result's row count, so a value set here lasts only until
     * the report runs.
     */
    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public void setFirstFetch(String firstFetch) {
        this.firstFetch = firstFetch;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setExplorerType(String explorerType) {
        this.explorerType = explorerType;
    }

    public void setLargeQueryMode(String largeQueryMode){
        this.largeQueryMode = largeQueryMode;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Decodes variants as UTF-8 and stores the decoded text back in the field before returning it;
     * on an unsupported encoding the stack trace is printed and the current value is returned.
     */
    public String getVariants() {
        try {
            variants = URLDecoder.decode(variants, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return variants;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getTargetVolume() {
        return targetVolume;
    }

    public void setTargetVolume(String targetVolume) {
        this.targetVolume = targetVolume;
    }

    public void setPageNow(String pageNow) {
        this.pageNow = pageNow;
    }

    public void setLinkCommandBase(String linkCommandBase) {
        this.linkCommandBase = linkCommandBase;
    }

    public void setRunID(String runID) {
        this.runID = runID;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVariants(String variants) {
        this.variants = variants;
    }


    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getCompressed() {
        return compressed;
    }

    public void setCompressed(String compressed) {
        this.compressed = compressed;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isPadDevice() {
        return padDevice;
    }

    public void setPadDevice(boolean padDevice) {
        this.padDevice = padDevice;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }


    public String getDebug() {
		return debug;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	public void setSheetNames(String sheetNames){this.sheetNames=sheetNames; }

    public boolean isSheetView() {
        return sheetView;
    }

    /**
     * Forwarded as the text "true" or "false" in the sheetView parameter.
     */
    public void setSheetView(boolean sheetView) {
        this.sheetView = sheetView;
    }

    public int getResultSubType() {
        return resultSubType;
    }

    /**
     * In html mode only 0, 1, 2 and 4 produce a body; the value is also forwarded as text in the
     * resultSubType parameter.
     */
    public void setResultSubType(int resultSubType) {
        this.resultSubType = resultSubType;
    }

    /**
     * Forwarded as is in the deleteOtherSheets parameter, even when null.
     */
    public void setDeleteOtherSheets(String deleteOtherSheets) {
        this.deleteOtherSheets = deleteOtherSheets;
    }
}
