/*
 * Holds one banner of a Ding: image id, link URL, position index and the id of the owning Ding,
 * each marked as a camel-case SimpleElement. DingBannerMetadata maps these fields to the
 * DingBanner table, and createObject returns this same instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

public class DingBanner extends DNObject implements IConfigCreator<DNObject> {
	private static final long serialVersionUID = -4508278782468507677L;
	
	@SimpleElement(namingRule = NamingRule.Camel)
	private String imgId;
	@SimpleElement(namingRule = NamingRule.Camel)
	private String linkURL;
	@SimpleElement(namingRule = NamingRule.Camel)
	private int index;
	@SimpleElement(namingRule = NamingRule.Camel)
	private String dingId;
	
	public String getDingId() {
		return dingId;
	}

	public void setDingId(String dingId) {
		this.dingId = dingId;
	}

	public String getImgId() {
		return imgId;
	}
	
	public String getLinkURL() {
		return linkURL;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
	
	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
	
	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new DingBannerMetadata();
	}
}
