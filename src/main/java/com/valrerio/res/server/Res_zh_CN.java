/*
 * Supplies the Simplified Chinese texts for the same DNSERVER_ keys as the default Res bundle.
 * getBundle selects this class for the zh_CN locale, and because Res becomes its parent in the
 * lookup chain, a key missing here is still resolved from Res.
 */
package com.valrerio.res.server;

import java.util.ListResourceBundle;

/**
 * 中文语言包
 */
public class Res_zh_CN extends ListResourceBundle
{
    /**
	 * 资源对象，用于存放具体的资源数据
	 */
	private final static Object[][] contents = new String[][]
	{
			{"DNSERVER_100001", "无效参数"},
			{"DNSERVER_100002", "主页"},
			{"DNSERVER_100003", "应用中心"},
			{"DNSERVER_100004", "任务监控"},
			{"DNSERVER_100005", "个人中心"},
			{"DNSERVER_100006", "消息中心"},
			{"DNSERVER_100007", "创新工场"},
			{"DNSERVER_100008", "系统配置"},
			{"DNSERVER_100009", "代办任务"},
			{"DNSERVER_100010", "租户信息不存在"},
			{"DNSERVER_100011", "administrator 暂不允许登录移动应用。"},
			{"DNSERVER_100012", "未找到parent对象"},
			{"DNSERVER_100013", "tenantId不能为空"},
			{"DNSERVER_100014", "userId、userName不能都为空"},
			{"DNSERVER_100015", "tenantId无效"},
			{"DNSERVER_100016", "待修改的用户不存在！"},
			{"DNSERVER_100017", "接口调用失败，返回对象为NULL!"},
			{"DNSERVER_100018", "不能为空!"},
			{"DNSERVER_100019", "租户标识已经存在!"},
			{"DNSERVER_100020", "短信校验失败，手机号码为空。"},
			{"DNSERVER_100021", "短信校验失败，验证码已经失效。"},
			{"DNSERVER_100022", "短信校验失败，验证码错误。"},
			{"DNSERVER_100023", "账户短信开通状态不正确。"},
			{"DNSERVER_100024", "短信签名不正确或签名状态不正确。"},
			{"DNSERVER_100025", "短信模板Code不正确或者模板状态不正确。"},
			{"DNSERVER_100026", "目标手机号不正确，单次发送数量不能超过100。"},
			{"DNSERVER_100027", "短信模板中变量不是json格式。"},
			{"DNSERVER_100028", "短信模板中变量与模板内容不匹配。"},
			{"DNSERVER_100029", "触发业务流控。"},
			{"DNSERVER_100030", "变量不能是url，可以将变量固化在模板中。"},
			{"DNSERVER_100031", "短信发送频率太高，最小间隔2分钟。"},
			{"DNSERVER_100032", "短信验证的手机号码不一致。"},
			{"DNSERVER_100033", "修改密码失败！输入的旧密码不正确。"},
			{"DNSERVER_100034", "发送失败，手机号码为空。"},
			{"DNSERVER_100035", "发送失败，短信发送模板为空。"},
			{"DNSERVER_100036", "短信校验失败，可能尚未成功发送短息到指定手机上。"},
			{"DNSERVER_100037", "短信校验失败，待校验的验证码为空。"},
			{"DNSERVER_100038", "提示"},
			{"DNSERVER_100041", "无法登录，在线用户过多!"},
			{"DNSERVER_100042", "出错了!"},
			{"DNSERVER_100043", "当前服务不支持注册企业用户!"},
			{"DNSERVER_100044", "无效的企业标识："},
			{"DNSERVER_100045", "密码不允许为空。"},
			{"DNSERVER_100046", "普通用户不允许修改企业信息。"},
			{"DNSERVER_100047", "当前为演示环境，不允许修改用户密码。"},
			{"DNSERVER_100048", "当前为演示环境，不允许修改用户信息。"},
			{"DNSERVER_100049", "当前服务不支持找回密码功能!"},
			{"DNSERVER_100050", "当前手机号码在系统中尚未注册."},
			{"DNSERVER_100051", "未指定企业表示信息。"}
	};

	/**
	 * Returns the shared contents array, whose key list matches Res entry for entry; a key added
	 * only to Res is still found through the parent chain but gives Chinese-locale callers the
	 * English text.
	 */
	@Override
	protected Object[][] getContents()
	{
		return contents;
	}

}
