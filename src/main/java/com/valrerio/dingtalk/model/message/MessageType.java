/*
 * Message kinds, each with its lowercase wire code.
 */
package com.valrerio.dingtalk.model.message;

public enum MessageType {
	Text("text"), Image("image"), Voice("voice"), File("file"), Link("link"), Oa("oa");

	private String type;

	MessageType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	@Override
	public String toString() {
		return this.type;
	}
	
	/**
	 * Exact, case-sensitive match on the code: fetch("oa") gives Oa, while "OA", an unknown code
	 * or null gives null.
	 */
	public static MessageType fetch(String type){
		MessageType res = null;
		for (MessageType t :values()) {
			if(t.getType().equals(type)){
				res = t;
				break;
			}
		}
		return res;
	}
}
