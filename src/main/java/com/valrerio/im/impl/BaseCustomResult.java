/*
 * Holds a reply whose useful payload sits under one JSON key. canRead gives type information only
 * for that key, setValue stores the value read for it, and getData returns it afterwards.
 * Subclasses supply the element attribute that describes how the value is read.
 */
package com.valrerio.im.impl;

import com.valrerio.core.sys.CustomPropertyInfo;
import com.valrerio.core.sys.ICustomReader;
import com.valrerio.core.sys.NamedAttribute;
import com.valrerio.im.BaseResult;
import com.google.common.base.Objects;

/**
 * 自定义结果基类
 */
public abstract class BaseCustomResult extends BaseResult implements ICustomReader  {
	private Object data;
	private String localName;
	private Class<?> objectType;
	private boolean isMultiple;
	private Class<?> collectionType;

	/**
	 * Single-value form, in which collectionType stays null and isMultiple is false.
	 */
	protected BaseCustomResult(String localName, Class<?> objectType) {
		this.localName = localName;
		this.objectType = objectType;
		isMultiple = false;
	}
	
	/**
	 * Collection form, in which collectionType is the container class passed to
	 * createElementAttribute.
	 */
	protected BaseCustomResult(String localName, Class<?> objectType, Class<?> collectionType) {
		this.localName = localName;
		this.objectType = objectType;
		this.collectionType = collectionType;
		isMultiple = true;
	}

	/**
	 * 根据是否是多个来动态创建需要的属性信息
	 * 
	 * @param isMultiple
	 * @param collectionType
	 * @return
	 */
	protected abstract NamedAttribute<?> createElementAttribute(boolean isMultiple, Class<?> collectionType);

	/**
	 * Names are compared with Objects.equal, so a null localName matches a null key. Any other
	 * name returns null.
	 */
	public final CustomPropertyInfo canRead(String localName) {
		if (Objects.equal(this.localName, localName)) {
			return new CustomPropertyInfo(objectType, createElementAttribute(isMultiple, collectionType));
		}
		return null;
	}

	@Override
	public final Object getValue(String localName) {
		return null;
	}

	@Override
	public final void setValue(String localName, Object value) {
		if (Objects.equal(this.localName, localName)) {
			data = value;
		}
	}

	/**
	 * 获取配置的数据，因为这个类型不是跟所有的类型关联的，所以这里手动调用获取以及转型来使用
	 * @return
	 */
	public final Object getData(){
		return data;
	}
	
	
	/**
	 * 转换的对象类型
	 * @return
	 */
	public final Class<?> getObjectType(){
		return objectType;
	}
}
