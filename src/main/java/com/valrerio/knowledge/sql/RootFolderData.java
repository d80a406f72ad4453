/*
 * Holds the root folder ids for ten file types, set to 1 through 10 by default, plus a list of SQL
 * entries. getIdByFileTypeName maps a type name such as "odo" to its current id, ignoring case,
 * and returns 0 for unknown names. The setters can replace any default before lookups.
 */
package com.valrerio.knowledge.sql;

import java.util.ArrayList;
import java.util.List;

public class RootFolderData {
	//此处存放的是对应类型的FileType
	private List rootFolderSql=new ArrayList();
	/**
	 * The default ids follow declaration order. Lookups read the current fields, so after
	 * setOdoId(30) a lookup of "ODO" returns 30.
	 */
	private long bdoId=1;
	private long ddoId=2;
	private long odoId=3;
	private long adoId=4;
	private long conId=5;
	private long dnvId=6;
	private long dnmId=7;
	private long setId=8;
	private long sdoId=9;
	private long imgId=10;
	public long getImgId() {
		return imgId;
	}
	public void setImgId(long imgId) {
		this.imgId = imgId;
	}
	/**
	 * The literal sits on the left of equalsIgnoreCase, so a null name matches nothing and gives 0
	 * instead of throwing. For example, "Img" gives 10 and "xyz" gives 0. Since 0 lies outside the
	 * defaults, it marks an unknown name unless a setter stores 0.
	 */
	public long getIdByFileTypeName(String fileTypeName){
		if("bdo".equalsIgnoreCase(fileTypeName)){
			return bdoId;
		}
		if("ddo".equalsIgnoreCase(fileTypeName)){
			return ddoId;
		}
		if("odo".equalsIgnoreCase(fileTypeName)){
			return odoId;
		}
		if("ado".equalsIgnoreCase(fileTypeName)){
			return adoId;
		}
		if("con".equalsIgnoreCase(fileTypeName)){
			return conId;
		}
		if("dnv".equalsIgnoreCase(fileTypeName)){
			return dnvId;
		}
		if("dnm".equalsIgnoreCase(fileTypeName)){
			return dnmId;
		}
		if("set".equalsIgnoreCase(fileTypeName)){
			return setId;
		}
		if("sdo".equalsIgnoreCase(fileTypeName)){
			return sdoId;
		}
		if("img".equalsIgnoreCase(fileTypeName)){
			return imgId;
		}
		return 0;
	}
	/**
	 * Hands back the held list itself, so changes a caller makes to it are seen here.
	 */
	public List getRootFolderSql() {
		return rootFolderSql;
	}
	public void setRootFolderSql(List rootFolderSql) {
		this.rootFolderSql = rootFolderSql;
	}
	public long getBdoId() {
		return bdoId;
	}
	public void setBdoId(long bdoId) {
		this.bdoId = bdoId;
	}
	public long getDdoId() {
		return ddoId;
	}
	public void setDdoId(long ddoId) {
		this.ddoId = ddoId;
	}
	public long getOdoId() {
		return odoId;
	}
	public void setOdoId(long odoId) {
		this.odoId = odoId;
	}
	public long getAdoId() {
		return adoId;
	}
	public void setAdoId(long adoId) {
		this.adoId = adoId;
	}
	public long getConId() {
		return conId;
	}
	public void setConId(long conId) {
		this.conId = conId;
	}
	public long getDnvId() {
		return dnvId;
	}
	public void setDnvId(long dnvId) {
		this.dnvId = dnvId;
	}
	public long getDnmId() {
		return dnmId;
	}
	public void setDnmId(long dnmId) {
		this.dnmId = dnmId;
	}
	public long getSetId() {
		return setId;
	}
	public void setSetId(long setId) {
		this.setId = setId;
	}
	public long getSdoId() {
		return sdoId;
	}
	public void setSdoId(long sdoId) {
		this.sdoId = sdoId;
	}
	
	

}
