/*
 * Base for voice messages: the file or stream is uploaded as media type Voice, and afterUpload
 * pairs the returned media id with the stored duration in the serialized voice content.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.dingtalk.model.MediaType;
import com.valrerio.im.BaseResult;

import java.io.File;
import java.io.InputStream;

public abstract class BaseVoiceMessage<T extends BaseResult> extends BaseStreamMessage<T> {
	private String duration;
	
	@ObjectElement(namingRule = NamingRule.Camel)
	protected VoiceContent voice;

	protected BaseVoiceMessage(File file, int duration) {
		super(MessageType.Voice, MediaType.Voice, file);
		// Runs after the superclass checks and accepts only 1 through 59: 0 or 60 fails, 59
		// passes.
		DataNewDebug.assertArgument(duration > 0 && duration < 60, "duration", "必须在0到60之间", null);
		// Stored as text, so 30 becomes "30".
		this.duration = String.valueOf(duration);
	}

	protected BaseVoiceMessage(InputStream stream, String fileName, int duration) {
		super(MessageType.Voice, MediaType.Voice, stream, fileName);
		DataNewDebug.assertArgument(duration > 0 && duration < 60, "duration", "必须在0到60之间", null);
		this.duration = String.valueOf(duration);
	}
	
	public VoiceContent getVoice() {
		return voice;
	}

	@Override
	public void afterUpload(String mediaId) {
		this.voice = new VoiceContent(mediaId,duration);
	}
}
