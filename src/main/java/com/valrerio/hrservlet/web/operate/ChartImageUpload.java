/*
 * Forwards a chart image from the web layer to the back-end service. doAction reads the five
 * fields, which must be set before it runs. It puts authId and targetVolume into a Header and
 * cacheId, chartId and picData into a ChartImageRequest. It then passes both to chartImageUpload
 * on the service held by DNServerContext. No body is written to the response.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ChartImageRequest;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 上传图表图片至服务器
 */
public class ChartImageUpload extends BaseAction {

    /**
     * These three values are copied unchanged into the ChartImageRequest; a null field is passed
     * on as null.
     */
    private String cacheId;
    private String chartId;
    private String picData;
    /**
     * Together with targetVolume, this goes into the Header rather than the request body.
     */
    private String authId;
    private String targetVolume;
    
    @Override
    public void doAction(HttpServletRequest request,
            HttpServletResponse response, PrintWriter out) throws Exception {
        // 设置返回内容的编码以及请求参数的解析编码
        response.setContentType("text/html;charset=UTF-8");
        // Under the servlet rules this only affects parameters not yet read from the request.
        request.setCharacterEncoding("UTF-8");
        
        
        // 构建调用服务器的header
        Header header = new Header();
        header.setAuthId(authId);
        header.setTargetVolume(targetVolume);
        //构建调用服务器的请求体
        ChartImageRequest chartImageRequest = new ChartImageRequest();
        chartImageRequest.setCacheId(cacheId);
        chartImageRequest.setChartId(chartId);
        chartImageRequest.setPicData(picData);
        // 调用服务器
        DNServerContext.getDnService().chartImageUpload(header,chartImageRequest);
        // The writer is fetched but nothing is printed, so the reply carries only the content type
        // set above.
        out = response.getWriter();
        
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getChartId() {
        return chartId;
    }

    public void setChartId(String chartId) {
        this.chartId = chartId;
    }

    public String getPicData() {
        return picData;
    }

    public void setPicData(String picData) {
        this.picData = picData;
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


}
