/*
 * Serializable description of a stored procedure: schema, name, type code, remark and its
 * parameter list, with plain accessors.
 */
package com.valrerio.db;

import java.io.Serializable;

public class ProcedureInfo implements Cloneable,Serializable{

	private String schema;
	
	private String name;
	
	private int type;
	
	private String remark;
	
	private ParamInfo[] params;

	public String getName() {
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setParams(ParamInfo[] params) {
		this.params = params;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public int getType() {
		return type;
	}

	public String getRemark() {
		return remark;
	}

	public ParamInfo[] getParams() {
		return params;
	}

	public String getSchema() {
		return schema;
	}

	/**
	 * The copy takes schema, name, type and remark but gets a new empty ParamInfo array, so none
	 * of this object's parameters carry over.
	 */
	public Object clone(){
		ProcedureInfo info=new ProcedureInfo();
		info.schema=this.schema;
		info.name=this.name;
		info.type=this.type;
		info.remark=this.remark;
		info.params=new ParamInfo[0];
		return info;
	}
}
