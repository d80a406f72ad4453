/*
 * Carries a privilege update: a targetType, a targetId, a list of MapRoleFunction entries and an
 * isRecursive flag that starts false.
 */
package com.valrerio.knowledge.request;

import com.valrerio.knowledge.object.MapRoleFunction;

import java.util.ArrayList;

public class UpdateAppMenusPrivilegesRequest extends BaseRequest {

	private static final long serialVersionUID = -8470890609732218296L;
	
	/**
	 * ROLE and FUNCTION name the two targetType values the getter comments describe; setTargetType
	 * stores any int without checking it.
	 */
	public static final int ROLE = 0;
	public static final int FUNCTION = 1;
	

	/**
	 * Primitive int defaulting to 0, which equals ROLE, so an unset target type reads as ROLE.
	 */
	private int targetType;
	private String targetId;
	/**
	 * The setter keeps the caller's list itself, so later changes to it show through getMaps; it
	 * is null until set.
	 */
	private ArrayList<MapRoleFunction> maps;
	private boolean isRecursive = false;
	
	/**
	 * 0表示角色
	 * 1表示权限
	 * @return
	 */
	public int getTargetType() {
		return targetType;
	}
	
	/**
	 * 0表示角色
	 * 1表示权限
	 * @param targetType
	 */
	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}
	
	/**
	 * targetType为0时，targetId表示角色Id
	 * targetType为1时，targetId表示权限Id
	 * @return
	 */
	public String getTargetId() {
		return targetId;
	}
	/**
	 * targetType为0时，targetId表示角色Id
	 * targetType为1时，targetId表示权限Id
	 * @param targetId
	 */
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	/**
	 * targetType为0时，maps中包含若干权限
	 * targetType为1时，maps中包含若干角色
	 * @return
	 */
	public ArrayList<MapRoleFunction>  getMaps() {
		return maps;
	}
	/**
	 * targetType为0时，maps中包含若干权限
	 * targetType为1时，maps中包含若干角色
	 * @param maps
	 */
	public void setMaps(ArrayList<MapRoleFunction>  maps) {
		this.maps = maps;
	}
	
	/**
	 * 是否采用递归的方式更新，默认为false
	 * @return
	 */
	public boolean isRecursive() {
		return isRecursive;
	}
	/**
	 * 是否采用递归的方式更新，默认为false
	 * @param isRecursive
	 */
	public void setRecursive(boolean isRecursive) {
		this.isRecursive = isRecursive;
	}

}
