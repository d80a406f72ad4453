/*
 * Lists the chat event tags, each holding the wire string that getEventTag and toString both
 * return.
 */
package com.valrerio.dingtalk.model;

public enum ChatCallBackTag implements ICallBackTag{

	CHAT_ADD_MEMBER("chat_add_member"),
    CHAT_REMOVE_MEMBER("chat_remove_member"),
    CHAT_QUIT("chat_quit"),
    CHAT_UPDATE_OWNER("chat_update_owner"),
    CHAT_UPDATE_TITLE("chat_update_title"),
    CHAT_DISBAND("chat_disband"),
	CHAT_DISBAND_MICROAPP("chat_disband_microapp");
	
	private String eventTag;
    private ChatCallBackTag(String eventTag) {
		this.eventTag = eventTag;
	}
	@Override
	public String getEventTag() {
		return eventTag;
	}
	@Override
	public String toString() {
		return this.eventTag;
	}
	/**
	 * Scans every constant and returns the one whose tag equals the argument. It returns null when
	 * none matches, which includes a null argument.
	 */
	public static ChatCallBackTag fetch(String tag) {
        ChatCallBackTag res = null;
        for (ChatCallBackTag tagEnum : ChatCallBackTag.values()) {
            if (tagEnum.getEventTag().equals(tag)) {
                res = tagEnum;
            }
        }
		return res;
	}
}
