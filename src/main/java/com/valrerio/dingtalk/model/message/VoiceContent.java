/*
 * Serialized voice content: the media id from the upload and the duration as text, both set by the
 * two-argument constructor.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

public class VoiceContent{
	@SimpleElement(localName = "media_id")
	protected String mediaId;
	
	@SimpleElement(namingRule = NamingRule.Camel)
	private String duration;
	
	public VoiceContent(){}
	
	public VoiceContent(String mediaId,String duration){
		this.mediaId = mediaId;
		this.duration = duration;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getDuration() {
		return duration;
	}

}
