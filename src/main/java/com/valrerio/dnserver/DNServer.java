/*
 * Holds shared server state in static fields: the storage manager, a lazily built DNService,
 * per-tenant auth configs, cached system icon images and lookups of server config rows by key.
 * refreshSysIconfontIamges queries the system volume for image objects and fills two maps keyed by
 * image name, which getSysIconImageFamilyName and getSysIconImagePath then read. fetchServerConfig
 * returns the value of the first ServerConfig row whose key matches. getDefaultSystemName and
 * isNeedCollectWebsiteInfo build that key from a domain name plus a fixed suffix.
 */
package com.valrerio.dnserver;

import com.valrerio.auth.AuthConfig;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Images;
import com.valrerio.knowledge.object.ServerConfig;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.IStorageManager;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class DNServer {
	
	/**
	 * 使用的存储管理者。
	 */
	public static IStorageManager storageManager = HSqldbStorageManager.getInstance();
	
	/**
	 * Shared fallback that getAuth returns for tenants with no entry in tenantAuths.
	 */
	public static AuthConfig emptyAuth = AuthConfig.getInstance();

	/**
	 * 用户服务类的实例
	 */
	private static DNService service = null;
	
	/**
	 * 服务信息类的实例。
	 */
	public static ServerInformation serverInfo = null;

	/**
	 * Builds the service on first use. If the constructor throws, the exception is printed and
	 * null is returned, and the next call tries again.
	 */
	public static DNService getService() {
		if (service == null) {
			try {
				service = new DNService();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return service;
	}
      
    /**
     * 保存在内存中的授权信息。
     */
    public static Map tenantAuths = new HashMap();
    
    /**
     * 保持效验信息
     */
    public static Map authVerifyInfos = new HashMap();
    
    /**
     * 是否已经初始化
     */
    public static boolean knowledgeInitialized=true;

    /**
     * 获取租户的授权信息，没有时返回空授权。
     */
    public static AuthConfig getAuth(String tenantId) {
    	// HashMap.get gives null both for a missing tenant and for one mapped to null, so either
    	// case falls through to emptyAuth.
    	Object obj = tenantAuths.get(tenantId);
    	if (obj != null) {
    		return (AuthConfig) obj;
    	}
    	return emptyAuth;
    }

    /**
     * True only when the tenant has a non-null entry.
     */
    public static boolean isAuthorized(String tenantId) {
    	return tenantAuths.get(tenantId) != null;
    }
    
    /**
     * Images loaded by refreshSysIconfontIamges, keyed by image name.
     */
    public static Map<String, Object> sysIconfontImages = new HashMap<String, Object>();
    
    /**
     * Same keys as sysIconfontImages; each loaded image maps to "1".
     */
    public static Map<String, String> sysIconfontImagesPath = new HashMap<String, String>();
    
    public static void refreshSysIconfontIamges() {    	
    	// Clearing first drops images that no longer exist in storage, but lookups made during the
    	// refresh see empty maps.
    	sysIconfontImages.clear();
    	sysIconfontImagesPath.clear();
    	
    	SelectDNObjectsRequest req = new SelectDNObjectsRequest();
    	List<Condition> con = new ArrayList<Condition>();
    	// All four conditions are passed together as the filter on the image query.
    	con.add(new Condition("tenantId", "0"));
    	con.add(new Condition("volumeId", "0"));
    	con.add(new Condition("objType", "1"));
    	con.add(new Condition("imgType", "3"));  //图标图片
    	req.setConditionList(con.toArray(new Condition[con.size()]));
    	
    	req.setDnObjectType(Const.ID_IMAGES); 
    	DNService dnService = null;
    	try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
    	Header header = new Header();
    	header.setTargetVolume(Const.SYSTEM_VOLUME);
    	
    	/*设置一个特殊的扩展参数有些，表示不用再次认证信息*/
    	req.setExtraParams(new DNParameter[]{new DNParameter("notNeedVerifyAuthId", "true")});
    	SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
    	// Maps are filled only when the error type is 0; on any other error they stay empty after
    	// the clear above.
    	if (0 == resp.getError().getErrorType()) {
    		if (null != resp.getItems()) {
    			for (int i=0; i<resp.getItems().length; i++) {
    				Images img = (Images)resp.getItems()[i];
    				// Null items are skipped, and a later image with the same name overwrites an
    				// earlier one.
    				if (null != img) {
    					sysIconfontImages.put(img.getName(), img);
    					sysIconfontImagesPath.put(img.getName(), "1");
    				}
    			}
    		}
    	}
    }
    
    /**
     * Returns "normal" when the id is blank, not cached, or the cached image has a blank path;
     * otherwise the image's path is used as the family name. The id is matched against image
     * names, since those are the map keys.
     */
    public static String getSysIconImageFamilyName(String imgId) {
    	String familyName = "normal";
    	if(StringUtils.isBlank(imgId))
    	{
    		return familyName;
    	}
    	Images img = (Images) sysIconfontImages.get(imgId);
    	if (null != img && StringUtils.isNotBlank(img.getPath())) {
    		familyName = img.getPath();
    	}
    	
    	return familyName;
    }
    
    /**
     * Returns "1" for any loaded image name, and null for blank or unknown ids.
     */
    public static String getSysIconImagePath(String imgId) {
    	if(StringUtils.isBlank(imgId))
    		return null;
    	return sysIconfontImagesPath.get(imgId);
    }
    
	/**
	 * 根据KEY获取取KEY对应的数据。
	 * @param key Key
	 * @return 配置取。
	 */
	public static String fetchServerConfig(String key){
		// This local variable hides the static field of the same name, but both come from the same
		// getInstance call.
		IStorageManager storageManager = HSqldbStorageManager.getInstance();
		
		List list=storageManager.search(Const.SYSTEM_VOLUME,new ServerConfig().fetchMetadata(), new Condition[]{new Condition("key",key)});
		
		// Only the first row is used when several share a key; null is returned when none match.
		if(CollectionUtils.isNotEmpty(list)){
			ServerConfig config=(ServerConfig)list.get(0);
			return config.getValue();
		}else{
			return null;
		}			
	}	
    
	/**
	 * 根节子账号获取默认的系统名称
	 * @param domainName 子账号编码
	 * @return 系统名称
	 */
	public static String getDefaultSystemName(String domainName){
		if(StringUtils.isBlank(domainName)){
			return null;
		}
		// For example, domain "abc" looks up the key "abc.defaultSystemName".
		return fetchServerConfig(domainName+".defaultSystemName");
	}
	
	/**
	 * 判断是否需要进行收集网站信息。
	 * 注意，只可能在多租户模式下有效！
	 * @param domainName
	 * @return true,是。
	 */
	public static boolean isNeedCollectWebsiteInfo(String domainName){
		// Outside multi-tenant mode the answer is always false, whatever the config holds.
		if(!DNServerOption.multTenantMode){
			return false;
		}
		
		if(StringUtils.isBlank(domainName)){
			return false;
		}
		String value=fetchServerConfig(domainName+".needCollectWebsiteInfo");
		// Only the exact string "1" counts, so a missing config row (null) gives false.
		if("1".equals(value)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 保持子账号关联的系统名称的Map。
	 */
	public static Map<String, String> domainConfigs = new HashMap<String, String>();
}
