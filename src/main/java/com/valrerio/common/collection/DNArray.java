/*
 * Wraps one String array row and turns a two-dimensional String array into one wrapper per row.
 */
package com.valrerio.common.collection;

public class DNArray {
	private String[] items;
	public DNArray() {
		
	}
	public DNArray(String[] items) {
		super();
		this.items = items;
	}
	public String[] getItems() {
		return items;
	}
	public void setItems(String[] items) {
		this.items = items;
	}
	/**
	 * String[][] 转为 DNArray[]
	 */
	public static DNArray[] arrayTrans(String[][] ss){
		
		DNArray[] arys = null;
		
		// A null input gives null, not an empty array; each row is stored by reference, and a null
		// row becomes a wrapper holding null.
		if(ss!=null){
			arys = new DNArray[ss.length];
			for (int i = 0; i < ss.length; i++) {
				DNArray ary = new DNArray(ss[i]);
				arys[i] = ary;
			}
		}
		return arys;
	}
}
