/*
 * Recognises and takes apart set expressions of the form set[name${:}<name>] or
 * set[name${:}<name>${,}disp${:}<display name>], where the name starts with a letter followed by
 * word characters. isSet checks the whole string against the anchored pattern, and getSetName and
 * getSetDispName extract their parts only after that check, returning null otherwise.
 */
package com.valrerio.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SetParser {
	private static String nameRegex = "[A-Za-z]\\w*";
	private static String dispNameRegex =".*?";
	private static String separatorRegext = "\\$\\{\\,\\}";
	private static String colonRegext ="\\$\\{\\:\\}";
	private static String regex = "^set\\[name" + SetParser.colonRegext+ SetParser.nameRegex
	+"(" +SetParser.separatorRegext +
		"disp"+ SetParser.colonRegext 
		+ SetParser.dispNameRegex+")?\\]$";
	private static Pattern all = Pattern.compile(regex);

	public static boolean isSet(String set) {
		return all.matcher(set).find();
	}
	private static String getSetAttr(String set) {
		Map m = new HashMap();
		if (set != null && set.startsWith("set[") && set.endsWith("]")) {
			StringBuffer sb = new StringBuffer(set);
			sb.delete(0, 4);
			sb.deleteCharAt(sb.length() - 1);
			String[] split = sb.toString().split(SetParser.separatorRegext);
			if (split != null) {
				if (split.length >= 1) {
					String name = get("name", split[0]);
					m.put("name", name);
				}
				if (split.length >= 2) {
					String name = get("disp", split[0]);
					m.put("disp", name);
				}
			}
		}
		return (String)m.get("name");
	}
	

	private static String get(String pre ,String txt){
		String returnMe = null;
			String preAndSpre = pre + "${:}";
			if(txt!=null){
				if(txt.startsWith(preAndSpre)){
					returnMe = txt.substring(preAndSpre.length());
				}
			}
		return returnMe;
		
	}
	public static String getSetName(String set){
			String pre = "set[name${:}";
			String end = "${,}";
			if(SetParser.isSet(set)){
				int endIndex = set.indexOf(end);
				if(endIndex == -1){
					endIndex = set.indexOf("]");
				}
				// For "set[name${:}abc${,}disp${:}Total]" the 12-character prefix ends at index 12
				// and "${,}" starts at index 15, which gives "abc"; without a display part the cut
				// ends at "]".
				return set.substring(pre.length(), endIndex);
			}
			return null;
	}

	public static Map getSetParams(String set){
		return null;
	}
	
	public static String getSetDispName(String set){
		if(SetParser.isSet(set)){
			String disp = "disp${:}";
			int indexOf = set.indexOf(disp);
			if(indexOf != -1){
				int startIndex = indexOf+disp.length();
				int endIndex = set.lastIndexOf("]");
				// The display name runs from just after "disp${:}" to the last "]", so "Total" in
				// the same example; it may itself contain "]".
				return set.substring(startIndex, endIndex);
			}
			System.out.println("a");
		}
		return null;
	}

}
