/*
 * Holds a cache id and a type for a keep-alive check, with type starting at KEEP_ALAIVE_RPT_SHOW.
 * Unlike the other requests here, it extends no base class.
 */
package com.valrerio.knowledge.request;

public class KeepAliveRequest {

	/// <summary>
    /// 测试连接
    /// </summary>
    public static int KEEP_ALAIVE_RPT_SHOW = 0;


    /// <summary>
    /// 报表计算进度信息缓存ID
    /// </summary>
    private String rptCacheId;

    /// <summary>
    /// 测试连接进度信息缓存ID
    /// </summary>
    public String getRptCacheId() {
    	return rptCacheId;
    }
    public void setRptCacheId(String rptCacheId) {
    	this.rptCacheId = rptCacheId;
    }



    /// <summary>
    /// 需要测试报表类别
    /// </summary>
    int type = KEEP_ALAIVE_RPT_SHOW;
    /**
     * type copies KEEP_ALAIVE_RPT_SHOW when the object is built; that static is not final, so a
     * change to it only affects objects built afterwards.
     */
    public int getType() {
    	return type;
    }
    public void setType(int type) {
    	this.type = type;
    }
}
