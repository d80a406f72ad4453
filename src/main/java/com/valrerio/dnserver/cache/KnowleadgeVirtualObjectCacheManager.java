/*
 * Keeps virtual folder IDs in a static in-memory map so that repeated lookups skip a
 * selectDNObjects query. getVirtualObjectId reads the map first. On a miss it asks the service for
 * file-property objects with that name on the volume, takes the first hit, stores its id through
 * setVirtualObjectId and returns it. Both methods build the same volume-plus-name key, and this
 * class never replaces or removes an entry.
 */
package com.valrerio.dnserver.cache;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

/**
 * @Title: KnowleadgeVirtualObjectCacheManager.java
 * @Description: 用于缓存虚拟文件夹ID的缓存
 	为了提高SelectDNObjects的查询效率，内存中缓存VirtualObject的ID
 */
public class KnowleadgeVirtualObjectCacheManager {
	private static Map virtualObjectMap = new HashMap();
	
	/** 
	 * @Method: getVirtualObjectId 
	 * @Description: 获取虚拟文件夹ID
	 * 	如果缓存中有，则直接从缓存中获取；
	 *  否则，从数据库中获取。
	 *  如果存在，将选中的文件夹ID里放到缓存中
	 *  
	 * @param authId 授权编号
	 * @param volumeName  卷名
	 * @param name  文件夹的名称，为空时返回null
	 * @return String 文件夹ID
	 */
	public static String getVirtualObjectId(String authId, String volumeName,String name){
		if(StringUtils.isBlank(name)){
			return null;
		}
		
		// Example: volume " vol1 " and name "docs" give the key "vol1_docs", and a blank volume
		// gives "_docs". The name is not trimmed, so "docs " is a separate key. setVirtualObjectId
		// must build keys the same way.
		String key = "";
		if(StringUtils.isNotBlank( volumeName)){
			key +=  volumeName.trim();
		}
		key += "_";
		key += name;
		
		Object ret = virtualObjectMap.get(key);
		if(null != ret){
			return ret.toString();
		}else{
			SelectDNObjectsResponse selResponse = null;
			FileProperty file = null;
			try{
				Header header = new Header();
				header.setAuthId(authId);
				header.setTargetVolume(volumeName);
				SelectDNObjectsRequest selRequest = new SelectDNObjectsRequest();
				selRequest.setName(name);
				selRequest.setDnObjectType(Const.ID_FILEPROPERTY);
				selRequest.setDebugModel(true);
				selResponse = DNServer.getService().selectDNObjects(header, selRequest);
				if(null != selResponse && null != selResponse.getItems() && selResponse.getItems().length > 0){
					// When several objects share the name, only the first returned item's id is
					// used and cached.
					file = (FileProperty)selResponse.getItems()[0];
					//保存到缓存中
					setVirtualObjectId(volumeName, name, file.getId());
					
					return file.getId();
				}else{
					return null;
				}
			}catch(Exception e){
				// Any failure returns null and caches nothing, so the next call queries again.
				System.out.println("接口调用失败，错误原因：" + e.getMessage());
				return null;
			}
		}
	}
	
	/** 
	 * @Method: setVirtualObjectId 
	 * @Description: 缓存中尚无该卷和名称对应的id时，将id放入缓存
	 * @param volumeName 
	 * @param name
	 * @param id
	 * @return boolean 是否放入了缓存
	 */
	public static synchronized boolean  setVirtualObjectId(String volumeName, String name, String id){
		if(StringUtils.isBlank(name) || StringUtils.isBlank(id)){
			return false;
		}
		String key = "";
		if(StringUtils.isNotBlank( volumeName)){
			key +=  volumeName.trim();
		}
		key += "_";
		key += name;
		
		// The first id stored for a key wins; later calls leave it in place and return false.
		if(null == virtualObjectMap.get(key)){
			virtualObjectMap.put(key, id);
			return true;
		}
		
		return false;
	}
}
