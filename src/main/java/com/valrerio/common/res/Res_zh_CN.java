/*
 * Simplified Chinese counterpart of Res, with translated texts for the same keys. ResourceBundle
 * picks it for the zh_CN locale and falls back to Res for any key it lacks.
 */
package com.valrerio.common.res;

import java.util.ListResourceBundle;

/**
 * 消息资源工具类。
 *
 */
public class Res_zh_CN extends ListResourceBundle {
	private static final Object[][] contents = new String[][] {
		{"DNCOMMON_100020", "短信校验失败，手机号码为空。" },
		{"DNCOMMON_100021", "短信校验失败，验证码已经失效。" },
		{"DNCOMMON_100022", "短信校验失败，验证码错误。" },
		{"DNCOMMON_100023", "账户短信开通状态不正确。" },
		{"DNCOMMON_100024", "短信签名不正确或签名状态不正确。" },
		{"DNCOMMON_100025", "短信模板Code不正确或者模板状态不正确。"},
		{"DNCOMMON_100026", "目标手机号不正确，单次发送数量不能超过100。"},
		{"DNCOMMON_100027", "短信模板中变量不是json格式。"},
		{"DNCOMMON_100028", "短信模板中变量与模板内容不匹配。"},
		{"DNCOMMON_100029", "触发业务流控。"},
		{"DNCOMMON_100030", "变量不能是url，可以将变量固化在模板中。"},
		{"DNCOMMON_100031", "短信发送频率太高，最小间隔2分钟。"},
		{"DNCOMMON_100032", "短信校验失败，未找到对应手机的短信发送信息。"},
		{"DNCOMMON_100033", "修改密码失败！输入的旧密码不正确。"},
		{"DNCOMMON_100034", "发送失败，手机号码为空。"},
		{"DNCOMMON_100035", "发送失败，短信发送模板为空。"},
		{"DNCOMMON_100036", "短信校验失败，可能尚未成功发送短息到指定手机上。"},
		{"DNCOMMON_100037", "短信校验失败，待校验的验证码为空。"}
	};

	/**
	 * Hands the shared static table to ListResourceBundle, which builds its lookup from it.
	 */
	protected Object[][] getContents() {
		return contents;
	}

}
