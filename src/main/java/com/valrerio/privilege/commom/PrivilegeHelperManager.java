/*
 * Hands out shared IPrivilegeHelper objects by key. getInstance lazily builds a single manager,
 * and every lookup goes to the PrivilegeHelperPool singleton. On a miss, getPrivilegeHelper(key,
 * type) builds a helper: a plain PrivilegeHelper when type is blank, otherwise one made through
 * PrivilegeHelperReflex. It stores the new helper in the pool under key, so later calls with that
 * key reuse it.
 */
package com.valrerio.privilege.commom;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * 权限处理工具类
 * <br/>用于单例管理权限对象
 */

public class PrivilegeHelperManager implements Serializable{
	
	
	private static final long serialVersionUID = -7295680745021118890L;

	/**
	 * volatile lets the unlocked null test in getInstance see a fully built manager.
	 */
	private static volatile PrivilegeHelperManager privilegeHelperManager;
	
	private PrivilegeHelperManager(){
		
	}
	
	public static PrivilegeHelperManager getInstance(){
		if(privilegeHelperManager==null){
			synchronized (PrivilegeHelperManager.class) {
				if(privilegeHelperManager==null){
					privilegeHelperManager=new PrivilegeHelperManager();
				}
			}
		}
		
		return privilegeHelperManager;
	}
	
	public PrivilegeHelperPool getPrivilegeHelperPool(){
		return PrivilegeHelperPool.getInstance();
	}
	
	/**
	 * Lookup only: a blank or unknown key yields null and nothing is created.
	 */
	public IPrivilegeHelper getPrivilegeHelper(String key ){
		return getPrivilegeHelperPool().getPrivilegeHelper(key);
	
	}
	
	/**
     * 根据key获取权限操作类
     * @param key 权限类key
     * @param privilegeType 权限类型
     * @return 
     */
	public IPrivilegeHelper getPrivilegeHelper(String key,String privilegeType){
		if(StringUtils.isBlank(key)) return null;
		IPrivilegeHelper privilegeHelper=getPrivilegeHelperPool().getPrivilegeHelper(key);
		// A miss triggers creation, so a key that is asked for once with a type stays bound to the
		// helper built then.
		if(null==privilegeHelper){
			privilegeHelper=createPrivilegeHelper(key,privilegeType);//创建一个privilegeHelper
		}
		
		return privilegeHelper;
	}
	
	/**
     * 创建权限对象.
     * @param key 权限类key
     * @param privilegeType 权限类型
     * @return 
     */
	private IPrivilegeHelper createPrivilegeHelper(String key,String privilegeType){
		if(StringUtils.isNotBlank(key)){
			IPrivilegeHelper privilegeHelper=null;
			// A blank type still yields a helper, the plain PrivilegeHelper, whose encode and
			// decode return data unchanged.
			if(StringUtils.isBlank(privilegeType)){
				privilegeHelper=new PrivilegeHelper();
			}else{
				try {
					// Any exception from reflection, including a ClassCastException when the class
					// is not an IPrivilegeHelper, turns into a null result.
					privilegeHelper=PrivilegeHelperReflex.getInstance().createPrivilegeHelper(privilegeType);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			
			
			// The pool rejects a null helper, so a failed reflective build stores nothing and the
			// null is returned.
			PrivilegeHelperManager.getInstance().getPrivilegeHelperPool().addPrivilegeHelper(key, privilegeHelper);
			return privilegeHelper;
		}
		return null;
	}

}
