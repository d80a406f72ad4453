/*
 * Holds one process-wide Hashtable from key to helper, reached only through the lazily built
 * singleton. All three operations are synchronized on that instance and reject blank keys.
 */
package com.valrerio.privilege.commom;

import java.util.Hashtable;

import org.apache.commons.lang.StringUtils;

/**
 * 权限处理工具类
 * <br/>用于管理权限对象池
 */

public class PrivilegeHelperPool{
	
	/**
     * 构造.
     */
	private PrivilegeHelperPool(){}

	private static volatile PrivilegeHelperPool instance;
	
	/**
	 * Only addPrivilegeHelper writes here and it only adds IPrivilegeHelper values, so the cast in
	 * getPrivilegeHelper holds.
	 */
	private  Hashtable<String, Object> privilegeHelperMap = new Hashtable<String,Object>();
	

	public static PrivilegeHelperPool getInstance(){
		if(instance==null){
			synchronized (PrivilegeHelperPool.class) {
				if(instance==null){
					instance=new PrivilegeHelperPool();
				}
			}
		}
		return instance;
	}
	
	/**
     * 添加权限对象.
     * @param key 权限类key
     * @param privilegeHelper 权限管理对象
     * @return 
     */
	public synchronized boolean addPrivilegeHelper(String key,IPrivilegeHelper privilegeHelper){
		// The null check keeps Hashtable.put from throwing. Its return value tells the manager
		// whether the helper was stored.
		if(StringUtils.isNotBlank(key) && privilegeHelper!=null){
			privilegeHelperMap.put(key, privilegeHelper);
			return true;
		}
		return false;
	
	}
	
	/**
     * 删除权限对象.
     * @param key 权限类key
     * @return 
     */
	public synchronized boolean delPrivilegeHelper(String key){
		if(StringUtils.isNotBlank(key)){
			// It returns true for any non-blank key, even one that was not present.
			privilegeHelperMap.remove(key);
			return true;
		}
		return false;
	
	}
	
	/**
     * 获取权限管理对象.
     * @param key 权限类key
     * @return 权限管理对象
     */
	public synchronized  IPrivilegeHelper getPrivilegeHelper(String key ){
		if(StringUtils.isBlank(key)) return null;
		return (IPrivilegeHelper)privilegeHelperMap.get(key);
	
	}
}
