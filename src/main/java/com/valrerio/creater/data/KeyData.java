/*
 * Holds one or more key values by nick name in a HashMap, iterable as entries and rendered by
 * toString as name=value pairs joined by &. Only the single-pair constructor sets isSingleValue
 * and the single name and value. The array constructor needs more than one pair, and the Iterable
 * constructor leaves the single fields null even for one entry.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyData implements Iterable<Map.Entry<String, String>> {
	public static final KeyData Empty =new KeyData("DataNew","");
	public KeyData(String nickName,String value){
		DataNewDebug.assertArgumentNullOrEmpty(nickName, "nickName", null);
DataNewDebug.assertArgumentNull(value, "value", null);

		initialize(nickName,value);
	}
	public KeyData(String[] nickNames,String[] values){
		DataNewDebug.assertArgumentNull(nickNames, "nickNames", null);
DataNewDebug.assertArgumentNull(values, "values", null);

DataNewDebug.assertArgument(nickNames.length==values.length,"nickNames", String.format("nickNames和values的长度不一致，nickNames长度为%d，values的长度为%d", nickNames.length,values.length), this);

// The length must exceed 1; a single pair belongs to the (nickName, value) constructor.
DataNewDebug.assertArgument(nickNames.length>1,"nickNames", String.format("nickNames的长度必须大于1，当前为%d", nickNames.length), this);

		data=new HashMap<String,String>();
		int len=nickNames.length;
		for(int i=0;i<len;i++){
			// A repeated nick name keeps the later value, since put overwrites the earlier one.
			data.put(nickNames[i], values[i]);
		}
		this.isSingleValue=false;
	}
	public KeyData(Iterable<Map.Entry<String, String>> keyPairs){
		DataNewDebug.assertArgumentNull(keyPairs, "keyPairs", this);

		data=new HashMap<String,String>();
		for(Map.Entry<String, String> item:keyPairs){
			data.put(item.getKey(), item.getValue());
		}
		this.isSingleValue=false;
	}
	private boolean isSingleValue;
    public final boolean isSingleValue(){
    	return this.isSingleValue;
    }
	private String singleNickName;
	public final String getSingleNickName(){
		return this.singleNickName;
	}
	private String singleValue;
	/**
	 * 唯一数值
	 * 
	 */
	public final String getSingleValue(){
		return this.singleValue;
	}
	private void initialize(String nickName,String value){
		data=new HashMap<String,String>();
		data.put(nickName, value);
		this.isSingleValue=true;
		this.singleNickName=nickName;
		this.singleValue=value;
	}
	private Map<String,String> data;

	/**
	 * Returns null for a nick name that is not present.
	 */
	public final String getItem(String nickName){
		return data.get(nickName);
	}
	@Override
	public final String toString()
	{
		Iterable<String> datas=Iterables.transform(data.entrySet(), new Function<Map.Entry<String, String>,String>(){
			@Override
			public String apply(Map.Entry<String, String> input) {
				return input.getKey()+"="+input.getValue();
			}
		});
		// Pair order follows HashMap iteration and is unspecified: {id=7} renders as "id=7", and
		// two pairs render as "a=1&b=2" or "b=2&a=1".
		Joiner joiner=Joiner.on("&").skipNulls();
		return joiner.join(datas);
	}
	@Override
	public final Iterator<Map.Entry<String, String>> iterator() {
		return data.entrySet().iterator();
	}
}
