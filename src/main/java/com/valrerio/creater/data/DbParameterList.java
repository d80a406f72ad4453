/*
 * Holds an ordered list of DbDataParameter objects for a database operation, built from a name,
 * type and value, from field metadata or from another list. Every add path ends in
 * add(DbDataParameter), which sets the parameter's parent to this list and a 1-based index before
 * appending it, so a parameter's position and index stay in step. Lookup is by 0-based position
 * with get, or by exact name with getItem.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.IFieldInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 数据操作参数集合
*/
public class DbParameterList implements java.lang.Iterable<DbDataParameter> {
	public DbParameterList(){
		this.list=new ArrayList<DbDataParameter>();
	}
	public DbParameterList(int capacity){
		this.list=new ArrayList<DbDataParameter>(capacity);
	}
	/**
	 * Annotated to map as repeated Parameter elements of type DbDataParameter; both constructors
	 * create the list.
	 */
	@ObjectElement(objectType=DbDataParameter.class,localName="Parameter",isMultiple=true)
	private List<DbDataParameter> list;
	/** 
	 数据操作参数集合
	 
	*/
	public final List<DbDataParameter> getList(){
		return this.list;
	}

	/** 
	 子项数量
	 
	*/
	public final int getCount(){
		// A null list counts as empty, here and in isEmpty.
		return list==null?0:list.size();
	}
	@Override
	public final Iterator<DbDataParameter> iterator(){
		return this.list==null?null:this.list.iterator();
	}
	/** 
	 是否包含任何参数
	 
	*/
	public final boolean isEmpty(){
		return this.list==null || list.size()==0;
	}

	/** 
	 添加数据参数
	 
	 @param parameter 数据参数
	*/
	public final void add(DbDataParameter parameter) {
		DataNewDebug.assertArgumentNull(parameter, "parameter", this);
		parameter.setParent(this);
		// The index is 1-based: on an empty list the first parameter gets 1 and the third gets 3,
		// while get takes 0-based positions.
		parameter.setIndex(this.list.size()+1);
		this.list.add(parameter);
	}
	public final void add(String fieldName,DbDataType dataType,Object fieldValue){
		DataNewDebug.assertArgumentNullOrEmpty(fieldName, "fieldName", this);
		DbDataParameter param=DbDataParameter.createParameter(dataType);
		param.setParameterName(fieldName);
		param.setValue(fieldValue);

		this.add(param);
	}
	public final void add(IFieldInfo fieldInfo,Object fieldValue){
		DataNewDebug.assertArgumentNull(fieldInfo, "fieldInfo", this);
		this.add(fieldInfo.getFieldName(), fieldInfo.getDataType(), fieldValue);
	}
	public final void addRange(Iterable<DbDataParameter> parameters){
		DataNewDebug.assertArgumentNull(parameters, "parameters", this);
		for(DbDataParameter param:parameters){
			this.add(param);
		}
	}
	public final void add(DbParameterList parameterList){
		// Copies each entry into a new parameter by name, type and value, so the source list's
		// objects keep their own parent and index.
		for(DbDataParameter parameter:parameterList.getList()){
			this.add(parameter.getParameterName(), parameter.getDataType(), parameter.getValue());
		}
	}
	/** 
	 清除所有的参数
	*/
	public final void clear() {
		list.clear();
	}
	/** 
	 获取指定参数
	 
	 @param index 参数序列
	*/
	public final DbDataParameter get(int index) {
		return list.get(index);
	}
	public DbDataParameter getItem(String paramName) {
		DataNewDebug.assertArgumentNullOrEmpty(paramName, "paramName", this);
		for(DbDataParameter item : this) {
			// The match is exact and case-sensitive; the first hit wins, and null is returned when
			// no parameter matches.
			if(paramName.equals(item.getParameterName())) {
				return item;
			}
		}
		return null;
	}
}
