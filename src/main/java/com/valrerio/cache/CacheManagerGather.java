/*
 * Registry of cache managers, keyed by manager type and volume name. It creates a
 * DNObjectCacheManager per volume and a single ReportCacheManager on first request, and stores
 * each of them in the shared mgrs map. refreshConfig reloads every registered manager's config.
 * saveConfig makes sure both manager kinds exist for the system volume and writes their configs
 * into one XML file.
 */
package com.valrerio.cache;

import com.valrerio.cache.config.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class CacheManagerGather {
	
	private Map mgrs=null;	
	private static CacheManagerGather instance;
	private static final Logger LOG = Logger.getLogger(CacheManagerGather.class.getName());
	/**
	 * Volume part of the key for managers that have no volume.
	 */
	private static String NO_VOLUME_KEY = "NO_VOLUME";
	
	public final static CacheManagerGather getInstance(){
		if (instance==null) {
			instance = new CacheManagerGather();
		}
		return instance;
	}
	
	/**
	 * Looks the manager up under the no-volume key; it does not create one.
	 */
	public ICacheManager getCacheManager(int iMgrType) {
		return getCacheManager(NO_VOLUME_KEY, iMgrType);
	}

	/**
	 * Plain lookup with no creation, which returns null until one of the getXxxCacheManager
	 * methods has stored the manager.
	 */
	public ICacheManager getCacheManager(String volumeName, int iMgrType) {
		return (ICacheManager)mgrs.get(generateKey(volumeName,iMgrType));
	}
	
	
	
	/**
	 * Creates the volume's manager on first use and caches it under a key such as "0_vol" for
	 * volume "vol".
	 */
	public synchronized DNObjectCacheManager getDNObjectCacheManager(String volumeName) {
		DNObjectCacheManager cacheMgr=(DNObjectCacheManager)getCacheManager(volumeName, ICacheManager.MGR_TYPE_DNOBJECT);
		if (cacheMgr == null) {
			cacheMgr = new DNObjectCacheManager(volumeName);
			
			String KEY=generateKey(volumeName,ICacheManager.MGR_TYPE_DNOBJECT);
			mgrs.put(KEY, cacheMgr);
			LOG.debug("get a DNObjectCacheManager with volume "+volumeName+" as ICacheManager.");
		}
		return cacheMgr;
	}
	
	
	
	public synchronized ReportCacheManager getReportCacheManager() {
		// Stored under "1_NO_VOLUME", the same key that getCacheManager(MGR_TYPE_REPORT_CACHE)
		// reads.
		ReportCacheManager cacheMgr =(ReportCacheManager)getCacheManager(ICacheManager.MGR_TYPE_REPORT_CACHE);
		if(cacheMgr == null) {
			cacheMgr = new ReportCacheManager();			
			
			String KEY=generateKey(NO_VOLUME_KEY,ICacheManager.MGR_TYPE_REPORT_CACHE);
			mgrs.put(KEY, cacheMgr);
			LOG.debug("get a ReportCacheManager as ICacheManager.");
		}
		return cacheMgr;
	}
	
	
	
	/**
	 * Type comes first, then an underscore, then the volume, so (NO_VOLUME_KEY, 1) gives
	 * "1_NO_VOLUME".
	 */
	public static String generateKey(String volumeName,int iMgrType) {
		return new StringBuffer().append(iMgrType).append("_").append(volumeName).toString();
	}
	
	private CacheManagerGather(){
		// Initial capacity 2 with load factor 1.
		mgrs =new HashMap(2,1);
	}
	
	
	
	public void refreshConfig() {
		AbstractCacheManager cacheMgr=null;
		
		synchronized (mgrs) {
			for(Iterator iterator=mgrs.values().iterator();iterator.hasNext();){
				// Every value put into mgrs is an AbstractCacheManager subclass, so this cast
				// holds for all entries stored by this class.
				cacheMgr = (AbstractCacheManager)iterator.next();
				if (cacheMgr!=null) {
					try{
					if(cacheMgr.getConfig()!=null) {
						// Only the config objects are reloaded; the managers' Ehcache instances
						// are not rebuilt here.
						cacheMgr.getConfig().load();
					}
					}catch(IOException e){
						LOG.warn("CacheManagerGather.refreshConfig():"+e.getMessage());
						// Only volume-based managers can report a volume for the key, so the key
						// is logged just for them.
						if(cacheMgr instanceof AbstractCacheManagerBasedVolume) {
							LOG.warn("CacheManager's Key:"+
									generateKey(
											((AbstractCacheManagerBasedVolume) cacheMgr).getVolumeName(), 
											cacheMgr.getType()));		
						}
					}
				}
			}
		}
	}
	
	public void saveConfig(){
		Element root = DocumentHelper.createElement("Ehcache");
		Element cacheMgrs = root.addElement("CacheMgrs");
		
		// Calling these getters creates either manager if it is still missing, so both configs are
		// always written.
		AbstractCacheManager objectMgr =getDNObjectCacheManager(Config.SYSTEM_VOLUME);
		cacheMgrs.add(objectMgr.getConfig().toElement());
		
		AbstractCacheManager reportMgr = getReportCacheManager();
		cacheMgrs.add(reportMgr.getConfig().toElement());
		
		Document doc = DocumentHelper.createDocument(root);
		// The target path comes from Config.getConfigFilePath().
		saveConfig(doc,objectMgr.getConfigFile());
	}
	
	/**
	 * 保存配置文件
	 * @param doc
	 * @param xmlFile2Save
	 */
	private void saveConfig(Document doc, String xmlFile2Save) {
		
		// The nested finally blocks close the XML writer, then the character writer, then the file
		// stream, even when a write fails. An IOException is logged and not rethrown.
		try {
			OutputStream ops = new FileOutputStream(xmlFile2Save);
			try {
				OutputStreamWriter fileWriter = new OutputStreamWriter(ops,
						"UTF-8");
				try {
					OutputFormat format = OutputFormat.createPrettyPrint();
					format.setEncoding("UTF-8");
					XMLWriter writer = new XMLWriter(fileWriter, format);
					try {
						writer.write(doc);
					} finally {
						writer.close();
					}
				} finally {
					fileWriter.close();
				}
			} finally {
				ops.close();
			}

		} catch (IOException e) {
			LOG.warn("CacheManagerGather.saveConfig():"+e.getMessage());
		}
	}
	
	
	
	

	/**
	 * Returns the live map, not a copy.
	 */
	public Map getMgrs() {
		return mgrs;
	}
	
}
