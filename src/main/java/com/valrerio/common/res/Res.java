/*
 * Default-locale message bundle mapping DNCOMMON keys to English texts about sending SMS,
 * verification codes and password changes. ResourceBundle falls back to it when no locale-specific
 * bundle such as Res_zh_CN matches, or when that bundle lacks a key.
 */
package com.valrerio.common.res;

import java.util.ListResourceBundle;

/**
 * 消息资源工具类。
 *
 */
public class Res extends ListResourceBundle {
	/**
	 * Declared as String[][], so every value is a String. The Chinese bundle lists the same 18
	 * keys, 100020 through 100037, so each message exists in both locales.
	 */
	private static final Object[][] contents = new String[][] {
		{"DNCOMMON_100020", "SMS verification failed, cell phone number is empty." },
		{"DNCOMMON_100021", "Verification code has expired." },
		{"DNCOMMON_100022", "Verification code error." },
		{"DNCOMMON_100023", "The specified dayu status is wrongly formed." },
		{"DNCOMMON_100024", "The specified sign name is wrongly formed." },
		{"DNCOMMON_100025", "The specified templateCode is wrongly formed."},
		{"DNCOMMON_100026", "The specified recNum is wrongly formed."},
		{"DNCOMMON_100027", "The specified paramString is wrongly formed."},
		{"DNCOMMON_100028", "The specified paramString and template is wrongly formed."},
		{"DNCOMMON_100029", "Frequency limit reaches."},
		{"DNCOMMON_100030", "Variable can not be url, can be cured in the template variable."},
		{"DNCOMMON_100031", "SMS sending frequency is too high, the minimum interval of 2 minutes."},
		{"DNCOMMON_100032", "SMS verification failed, did not find the corresponding mobile phone text messages to send information."},
		{"DNCOMMON_100033", "Failed to change password! The old password entered is not correct."},
		{"DNCOMMON_100034", "Failed to send, cell phone number is empty."},
		{"DNCOMMON_100035", "The sending failed, the SMS sending template is empty."},
		{"DNCOMMON_100036", "SMS verification failed, may not yet successfully send short messages to the specified phone."},
		{"DNCOMMON_100037", "SMS verification failed, verification code to be verified is empty."}
	};

	/**
	 * Hands the static table to ListResourceBundle, which reads it to build its key lookup.
	 */
	protected Object[][] getContents() {
		return contents;
	}

}
