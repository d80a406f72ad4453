/*
 * Runs one report query on its own thread and reports progress through a shared ErCache that
 * callers read. run marks the cache as running (1), builds an ErServiceImpl and runs the book with
 * the given parameters. If the result is an IMetaStruct, it can drop the sheets not named in
 * sheetNames, attaches version info built from AuthConfig, pages the result unless large-query
 * mode is on, and stores it in the cache. Afterwards it maps the monitor state onto the run type,
 * sets 30 if the type is still 0 or 1, decrements the monitor count and records the end time.
 */
package com.valrerio.dnserver;

import com.valrerio.auth.AuthConfig;
import com.valrerio.dnserver.montior.MonitorOperation;
import com.valrerio.excel.ErService;
import com.valrerio.excel.ErServiceImpl;
import com.valrerio.excel.common.monitor.Monitor;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.excel.trans.IPagingMindway;
import com.valrerio.excel.trans.PagingMindway;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.midway.AuthInfo;
import com.valrerio.midway.IMetaStruct;
import com.valrerio.midway.ISheet;
import com.valrerio.midway.SheetImpl;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;

/**
 * 查询报表的线程
 *
 */
public class ErThread extends Thread {
    private Header header;
	private Document doc;
	private String params;
	private String cacheId;
	private ErService erService;
	private AuthConfig config;
	private boolean cachePage;
	/**
	 * Passed to runBook and also used as the page size when paging the result.
	 */
	private int pageRows;
	private int pageNo;
	/**
	 * When true, the paging step after the query is skipped.
	 */
	private boolean largeQueryMode;
	private String rptAutoLinkURL;
	private ErCache erCache;
	private String sheetNames;//指定需要执行的sheet
	private int sceneReport;  //场景报表
	private boolean deleteOtherSheets; //是否移除其它未执行的sheet
	
	public ErThread(Header header,
					Document doc,
					String params,
	                String cacheId,
					AuthConfig config,
					boolean cachePage,
					int pageRows,
					int pageNO,
					boolean largeQueryMode,
					String rptAutoLinkURL,
					boolean needDiskCache,
					ErCache erCache,
					String sheetNames,
					int sceneReport,
					boolean deleteOtherSheets
	) 
	{
		this.header = header;
		this.doc = doc;
		this.params = params;
		this.cacheId = cacheId;
		this.config = config;
		this.cachePage = cachePage;
		this.pageRows = pageRows;
		this.pageNo = pageNO;
		this.largeQueryMode = largeQueryMode;
		this.rptAutoLinkURL = rptAutoLinkURL;
	    this.erCache = erCache;
	    this.sheetNames = sheetNames;
	    this.sceneReport = sceneReport;
	    this.deleteOtherSheets = deleteOtherSheets;
	}

	/**
	 * Null before run creates the service and again after run finishes, because run clears it at
	 * the end.
	 */
	public ErService getErService() {
		return erService;
	}

	@Override
	public void run()
	{
		// 运行中
		erCache.setRunType(1);
		try {
			// Counting failures are ignored so the report still runs; minusCount near the end
			// undoes this increment.
			MonitorOperation.addCount();
		}
		catch (Exception ex) {
			;
		}
		erService = new ErServiceImpl();
		erService.init(header,doc, erCache,0,sheetNames,sceneReport);
		erCache.setParams(params);
		Object result = erService.runBook(params, largeQueryMode, pageNo, pageRows,
												rptAutoLinkURL,config);
		
		// A null or non-IMetaStruct result leaves no metadata in the cache, but the run type and
		// end time are still set below.
		if (result!=null && result instanceof IMetaStruct) {
			IMetaStruct metaStruct = (IMetaStruct)result;
			//移除未指定的sheet
			if (deleteOtherSheets && StringUtils.isNotBlank(sheetNames)) {
				// With sheetNames "A,B" only sheets named exactly "A" or "B" survive. Names are
				// not trimmed, so "A, B" would not keep a sheet named "B".
				String[] sheetNamesArr = sheetNames.split(",");
				int length = sheetNamesArr.length;
				List sheetList = metaStruct.getSheets();
				Iterator it = sheetList.iterator();
				ISheet sheet = null;
				String sheetName = null;
				boolean delete = true;
				while(it.hasNext()){
					// Each sheet must be a SheetImpl, or the cast throws.
					sheet = (SheetImpl)it.next();
					delete = true;
					for (int i=0; i<length; i++) {
						sheetName = sheetNamesArr[i];
						if (sheetName.equals(sheet.getName())) {
							delete = false;
							break;
						}
					}
					if (delete) {
						// Removing through the iterator avoids a ConcurrentModificationException
						// on the sheet list.
						it.remove();
					}
				}
			}
			
			/**
			 * 设置系统名称的显示字样
			 */	
			metaStruct.setAuthInfo(buildAuthInfo(config));

			if (!largeQueryMode) 
			{//分页
				// Splits the result into pages of pageRows rows, then copies the total page count
				// into the option when one exists.
				IPagingMindway pm = new PagingMindway();
				pm.paging(metaStruct, pageRows);
				if(null != metaStruct.getOption())
					metaStruct.getOption().setPageCount(metaStruct.getTotalPages());
			}

			//将查询结果的元信息存放到缓存中
			erCache.addMetaStruct(metaStruct);
		}

		try
		{
			//报表执行过程的日志
			String monitorMsg = "";
			if(erService != null)
			{
				Monitor monitor = erService.getMonitor();
				monitorMsg = monitor.getMsgs();
				if(null != monitor){
					// Monitor state 1 sets run type 33 and state 2 sets 32; any other state leaves
					// the run type unchanged.
					switch (monitor.getErState()) {
					case 1:
						erCache.setRunType(33);
						break;
					case 2:
						erCache.setRunType(32);
						break;
					default:
						break;
					}
				}
			}
			if(StringUtils.isNotBlank(monitorMsg)){
				erCache.setMonitorLogs(monitorMsg);
			}
		}
		catch (Exception ex)
	    {
		}
		// Only a run type still at 0 or 1, not one set to 33 or 32 above, is moved to 30.
		if(erCache.getRunType() == 1 || erCache.getRunType() == 0)
		{
			// 运行结束
			erCache.setRunType(30);
		}
		// Drops the reference so getErService returns null once the run is over.
		erService = null;
		
		try {
			MonitorOperation.minusCount();
		}
		catch (Exception ex) {
			;
		}
		
		//记录结束时间
		erCache.setEndTime(System.currentTimeMillis());
	}
	
	/**
	 * 构造回写版本信息的对象
	 */
	private AuthInfo buildAuthInfo(AuthConfig conf) 
	{
		// Returns null for a null config. An unlimited-date licence is written as last date 0L;
		// otherwise the config's last date is copied.
		if(conf != null)
		{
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
			
			if (conf.isUnlimitDate())
				info.setLastDate(0L);
			else
				info.setLastDate(conf.getLastDate());
				
			return info;
		}
		else
			return null;
	}

}
