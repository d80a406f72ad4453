/*
 * Static checks that throw AuthException when a count exceeds its licensed maximum, plus a numeric
 * comparison of two version strings.
 */
package com.valrerio.auth;

import org.apache.commons.lang.StringUtils;

public class VerifierImpl implements Verifier {
	public static void verifyUsers( int userCount, int maxUsers) throws AuthException {
		// A maximum of zero or less means no limit, so the check is skipped.
		if( maxUsers > 0 && userCount > maxUsers )
			exception("开通用户数大于授权中允许的数量[" + maxUsers + "]");
	}


	public static void verifyVolumes( int volumeCount, int maxVolumes) throws AuthException {
		if( maxVolumes > 0 && volumeCount > maxVolumes )
			exception("应用数[" + volumeCount + "]不能大于授权的最大应用数["+maxVolumes+"]");
	}

	/**
	 * Always throws, so callers never continue past it.
	 */
	private static void exception(String msg) throws AuthException {
		throw new AuthException(msg);
	}



	/**
	 * 比较2个版本号字符串，
	 * 各自转换为数字n1、n2后比较
 	 * 返回值：-1，n1<n2; 0，n1=n2; 1，n1>n2
	 * @param v1 版本号
	 * @param v2 版本号
	 * @return -1、0 或 1
	 */
	public static int compareVersion(String v1, String v2) {
		// Equal strings, including two nulls, return 0 before any parsing.
		if(StringUtils.equals(v1, v2))
			return 0;
		if(StringUtils.isBlank(v1))
			return StringUtils.isBlank(v2) ? 0 : -1 ;
		if(StringUtils.isBlank(v2))
			return 1;
		int n1 = AuthConfig.toInt(v1);
		int n2 = AuthConfig.toInt(v2);
		//扩展每个字符串长度，使长度和最高位一样

		StringBuffer sb1 = new StringBuffer();
		sb1.append(n1);
		StringBuffer sb2 = new StringBuffer();
		sb2.append(n2);
		int iTotalLen = Math
				.max(sb1.length(), sb2.length());
		int iBuf1Len = sb1.length();
		int iBuf2Len = sb2.length();
		// Right-padding with zeros makes leading digits decide the result: for 12 and 3 the
		// buffers become 12 and 30, so the result is -1.
		for (int i = 1; i <= iTotalLen - iBuf1Len; i++) {
			sb1.append("0");
		}
		for (int i = 1; i <= iTotalLen - iBuf2Len; i++) {
			sb2.append("0");
		}
		n1 = Integer.parseInt(sb1.toString());
		n2 = Integer.parseInt(sb2.toString());
		return n1 == n2 ? 0 : (n1 > n2 ? 1 : -1);
	}


}
