/*
 * Holds the POST body that EasySearchSource casts from the input. The registered name picks the
 * EasySearch plugin, and text is the search string. Each RefField element becomes one entry of the
 * reference field list passed to search.
 */
package com.valrerio.creater.decoder.source;

import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.decoder.EasySearchRefField;

import java.util.ArrayList;
import java.util.List;

// 用来接收客户端向服务器发送的EasySearch搜索参数。
public class EasySearchInput {
	@SimpleAttribute
	private String regName;
	public final String getRegName() {
		return this.regName;
	}
	
	@SimpleAttribute
	private String text;
	public final String getText() {
		return this.text;
	}

    @ObjectElement(isMultiple = true, localName = "RefField", objectType = EasySearchRefField.class)
    private ArrayList<EasySearchRefField> refFields;
	public final List<EasySearchRefField> getRefFields() {
		return this.refFields;
	}
}
