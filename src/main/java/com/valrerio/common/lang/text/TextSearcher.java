/*
 * Finds each regex match in a text and passes the matched string to a Callback. One method only
 * notifies the callback; the other puts the callback's String result in place of each match and
 * keeps the text between matches. Blank input is returned or skipped unchanged.
 */
package com.valrerio.common.lang.text;

import com.valrerio.common.lang.Callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class TextSearcher {
	public static String replace(String input,Pattern pattern,Callback cb){
		String text = input;
		if(StringUtils.isBlank(text)){
			return text;
		}
		StringBuffer sb = new StringBuffer();
		int preMatchEndPos = 0;
		Matcher matcher = pattern.matcher(text);
		while(matcher.find()){
			String cellName = matcher.group();
			sb.append(text.substring(preMatchEndPos,matcher.start()));
			preMatchEndPos = matcher.end();
			// The callback must return a String or this cast throws ClassCastException; a null
			// result is appended as the text "null".
			String replace = (String)cb.callback(cellName);
			sb.append(replace);
		}
		sb.append(text.substring(preMatchEndPos));
		return sb.toString();
	}
	public static void search(String input,Pattern pattern,Callback cb){
		String text = input;
		if(StringUtils.isBlank(text)){
			return ;
		}
		Matcher matcher = pattern.matcher(text);
		while(matcher.find()){
			cb.callback(matcher.group());
		}
	}
}
