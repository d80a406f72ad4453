package com.valrerio.creater.sys;

/**
 * 由User-Agent（已转为小写）判断客户端类型
 */
final class WebAgentUtil {
	private static final String[] PAD_AGENTS = { "ipad", "tablet", "playbook", "kindle", "silk" };
	private static final String[] MOBILE_AGENTS = { "iphone", "ipod", "android", "mobile", "windows phone",
			"blackberry", "symbian", "opera mini", "ucweb", "micromessenger" };

	private WebAgentUtil() {
	}

	static boolean isMobile(String userAgent) {
		// Pad also counts as mobile here; only PC gives false.
		return judgeClient(userAgent) != ClientType.PC;
	}

	/**
	 * Pad先于Mobile判断，因为平板的User-Agent也常带有android
	 */
	static ClientType judgeClient(String userAgent) {
		// userAgent must be non-null and already lower-case, or the contains calls throw or miss.
		// Android without "mobile" counts as Pad.
		if (contains(userAgent, PAD_AGENTS)
				|| (userAgent.contains("android") && !userAgent.contains("mobile"))) {
			return ClientType.Pad;
		}
		if (contains(userAgent, MOBILE_AGENTS)) {
			return ClientType.Mobile;
		}
		return ClientType.PC;
	}

	private static boolean contains(String userAgent, String[] agents) {
		for (String agent : agents) {
			if (userAgent.contains(agent)) {
				return true;
			}
		}
		return false;
	}
}
