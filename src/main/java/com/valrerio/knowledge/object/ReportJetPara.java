/*
 * Carries one report request. contentType says whether content is a file path, file contents or a
 * knowledge name. The other fields give the cache id, page number and size, view type, parameters,
 * link addresses, wait style, compression flag and batch id. The constants define the codes for
 * contentType and viewType, but the setters store any int unchecked, and toString returns an empty
 * string.
 */
package com.valrerio.knowledge.object;

import java.util.ResourceBundle;

public class ReportJetPara {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * 内容为报表文件路径
	 */
	public static final int CONTENTTYPE_FILE_PATH = 0;
	/**
	 * 内容为报表文件的内容
	 */
	public static final int CONTENTTYPE_FILE_CONTENT = 1;
	/**
	 * 内容为知识名称(知识路径)
	 */
	public static final int CONTENTTYPE_KNOWLEDGE_NAME = 2;	
	
	//未定义视图类型
	public static final int VIEWTYPE_UNKNOWN = -1;
	
	//输出预览
	public static final int VIEWTYPE_PRINT = 0;
	
	//扩展预览
	public static final int VIEWTYPE_EXT = 1;
	
	public static final int VIEWTYPE_EXCEL = 2;
	
	/**
	 * 内容类型
	 */
	private int contentType;
	/**
	 * 报表文件路径或报表文件内容或知识名称(知识路径)
	 */
	private String content;
	
	/**
	 * 缓存ID  0开始，-1时需要重新生产报表
	 */
	private int cacheID;
	
	/**
	 * 分页时的页号
	 */
	private int pageNumber;
	
	/**
	 * 请求的页面宽度，在打印。客户端界面宽度一致
	 */
	private int pageWidth;
	
	/**
	 * 显示页面的高度，窗口或打印宽度。创建对象在打印时为原始大小，在翻页时为当前请求大小
	 */
	private int pageHeight;
	
	/**
	 * 参数化
	 */
	private String params;
	
	/**
	 * 1 表示进入扩展预览
	 */
	private int viewType;
	
	/**
	 * 是否打印任意页
	 */
	private boolean arbitrary;
	
	/**
	 * 是否强制重新生成
	 */
	private boolean forceNewCache;
	
	/**
	 * 获得导向的URI的Url
	 */
	private String linkCommandBase;
	
	/**
	 * 导航的地址
	 */
	private String linkHistory;
	
	/**
	 * 动态等待样式
	 */
	private int waitStyle;
	/**
	 * 是否需要进行压缩
	 */
	private boolean needCompress = false;
	
	/**
	 * 批次ID
	 */
	private String runID;
	
	public boolean isNeedCompress() {
		return needCompress;
	}

	public void setNeedCompress(boolean needCompress) {
		this.needCompress = needCompress;
	}

	public int getViewType() {
		return viewType;
	}

	/**
	 * Returned exactly as stored. Nothing in this class acts on the -1 value named in the field
	 * comment, so the code that reads this object decides whether to regenerate.
	 */
	public int getCacheID() {
		return cacheID;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public String getContent() {
		return content;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public void setArbitrary(boolean arbitrary) {
		this.arbitrary = arbitrary;
	}

	/**
	 * Any int is accepted. A freshly built object holds 0, which equals VIEWTYPE_PRINT rather than
	 * VIEWTYPE_UNKNOWN (-1), so set -1 explicitly when the view type is undefined.
	 */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void setCacheID(int cacheID) {
		this.cacheID = cacheID;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * content must match this code: a path for CONTENTTYPE_FILE_PATH, the report text for
	 * CONTENTTYPE_FILE_CONTENT, and a knowledge name for CONTENTTYPE_KNOWLEDGE_NAME. A new object
	 * starts at 0, the file-path code.
	 */
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setForceNewCache(boolean forceNewCache) {
		this.forceNewCache = forceNewCache;
	}

	public void setLinkCommandBase(String linkCommandBase) {
		this.linkCommandBase = linkCommandBase;
	}

	public void setWaitStyle(int waitStyle) {
		this.waitStyle = waitStyle;
	}

	public void setLinkHistory(String linkHistory) {
		this.linkHistory = linkHistory;
	}

	public boolean isArbitrary() {
		return arbitrary;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getContentType() {
		return contentType;
	}

	public boolean isForceNewCache() {
		return forceNewCache;
	}

	public String getLinkCommandBase() {
		return linkCommandBase;
	}

	public int getWaitStyle() {
		return waitStyle;
	}

	public String getLinkHistory() {
		return linkHistory;
	}

	public String toString(){
		return "";
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getRunID() {
		return runID;
	}

	public void setRunID(String runID) {
		this.runID = runID;
	}
}
