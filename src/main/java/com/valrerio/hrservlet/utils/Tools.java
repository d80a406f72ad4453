/*
 * Small static helpers: a busy-wait delay, browser detection from a User-Agent string, two-decimal
 * number formatting, and escaping of quotes and line breaks for HTML attributes and JSON-like
 * strings.
 */
package com.valrerio.hrservlet.utils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class Tools {
	/**
	 * Busy-waits for time milliseconds, keeping the thread spinning instead of yielding. Zero or a
	 * negative value returns at once.
	 */
	public static void sleep(int time){
		long start = System.currentTimeMillis();
		while(true){
			if(System.currentTimeMillis() - start < time){
				
			}else{
				break;
			}
		}	
	}
	
	public static Browser gainBrowser(String agent)
	{
		Browser browser = null;
				
		// Order matters: a Chrome agent also contains "safari", so chrome is tried first and wins.
		// Safari's version is taken from "version/", e.g. "Version/3.1 Safari/525.13" gives Safari
		// 3.1.
		String resExs[] = { "(msie) ([\\d.]+)",
		                    "(firefox)\\/([\\d.]+)",
		                    "(chrome)\\/([\\d.]+)",
		                    "(opera).([\\d.]+)", 
		                    "(version)\\/([\\d.]+).*safari" };
		Pattern pat = null;
		Matcher mat = null;
		for (String regEx : resExs)
		{
		    pat = Pattern.compile(regEx);  //模式化正则表达式
		    // The agent is lowercased before matching, so a null agent throws
		    // NullPointerException; an agent that matches no pattern returns null.
		    mat = pat.matcher(agent.toLowerCase());
		    boolean rs = mat.find();//查找满足条件的子串
		    if (rs)
		    {
		        String patten1 = mat.group(1);//取出第1个分组的值为：Firefox | Chrome | Opera | Safari | MSIE|
		        String patten2 = mat.group(2);//取出第2分组的值为浏览器的版本：如3.0.12、10.6.39等
		        
		        browser = new Browser(); 
		        if ("msie".equals(patten1))
		            browser.setName("IE");
		        else if ("firefox".equals(patten1))
		        	browser.setName("Firefox");
		        else if ("chrome".equals(patten1))
		        	browser.setName("Chrome");
		        else if ("opera".equals(patten1))
		        	browser.setName("Opera");
		        else if ("version".equals(patten1))
		        	browser.setName("Safari");
		        
		        browser.setVersion(patten2);
		        return browser;   
		    }
		}
		return null;
	}
	
	public static void main(String[] args){
		Browser browser = Tools.gainBrowser("Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
		System.out.println(browser.getName() + "===" + browser.getVersion());
		browser = Tools.gainBrowser("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.97 Safari/537.22");
		System.out.println(browser.getName() + "===" + browser.getVersion());
		browser = Tools.gainBrowser("Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 (KHTML, like Gecko) Version/3.1 Safari/525.13");
		System.out.println(browser.getName() + "===" + browser.getVersion());
		browser = Tools.gainBrowser("Mozilla/5.0 (iPhone; U; CPU like Mac OS X) AppleWebKit/420.1 (KHTML, like Gecko) Version/3.0 Mobile/4A93 Safari/419.3");
		System.out.println(browser.getName() + "===" + browser.getVersion());
	}
	/**
	 * 将科学技术发表示法的浮点数转化为普通的浮点数表现形式。
	 * @param num 待转化的科学计数法的浮点数。
	 * @return 返回普通的标准浮点数的字符串表现形式。
	 */
	public static String fromScienceNum(double num){
		// Prints at least one integer digit and exactly two decimals, with DecimalFormat's default
		// half-even rounding. For example, 1.5E7 gives "15000000.00" and 0.125 gives "0.12".
		DecimalFormat df = new DecimalFormat("######0.00");   
		return df.format(num).toString();
	}
	
	/**
	 * 转义字符串中出现的特殊字符。
	 * <p>例如将双引号替换为&amp;quot;</p><p>将单引号替换为&amp;#39;</p> 
	 * @param str 要进行转义的字符串。
	 * @return 返回已经转义的字符串。
	 */
	public static String escapSpecialCharacters(String str){
		// 参数检查。
		if(StringUtils.isEmpty(str)){
			// Both null and empty input yield an empty string.
			return "";
		}
		
		str = str.replaceAll("\"", "&quot;");
		str = str.replaceAll("'", "&#39;");
		
		return str;
	}
	
	public static String dealString4JSON(String ors){
		ors = ors == null ? "" : ors;
		StringBuffer buffer = new StringBuffer(ors);
		int i = 0;
		while (i < buffer.length()) {
			if ((buffer.charAt(i) == '\'') || (buffer.charAt(i) == '\\')|| (buffer.charAt(i) == '"')) { 
				buffer.insert(i, '\\');
				// Skips both the inserted backslash and the escaped character, so each quote or
				// backslash is escaped once: a"b becomes a\"b.
				i += 2;
			} else
				i += 1;
		}
		return buffer.toString();
	}
	
	public static String newString4Json( String str){
		str = str == null ? "" : str;
		// \r\n is tried before \n, so a Windows line break becomes one <br/>. A \n\r pair becomes
		// two, because the lone \n alternative matches first.
		Pattern pattern = Pattern.compile( "(\r\n|\r|\n|\n\r)"); //换行符
		Matcher matcher = pattern.matcher(str);
		str = matcher.replaceAll("<br/>");
		return str;
	}
}
