/*
 * A named FreeMarkerOutputData whose nick name is returned by getRegName and identifies it in
 * BasePageData's display field list.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.annotation.SimpleAttribute;

public final class FreeMarkerField extends FreeMarkerOutputData implements IRegName {

	@SimpleAttribute
	private String nickName;

	public FreeMarkerField(String nickName, FreeMarkerContentType contentType, String content) {
		super(contentType, content);
		DataNewDebug.assertArgumentNullOrEmpty(nickName, "nickName", null);
		this.nickName = nickName;
	}

	/**
	 * Leaves nickName, contentType and content null.
	 */
	public FreeMarkerField() {

	}

	@Override
	public String getRegName() {
		return nickName;
	}
}
