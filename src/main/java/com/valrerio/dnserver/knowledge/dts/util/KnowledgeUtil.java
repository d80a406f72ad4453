/*
 * Recognises virtual folders: knowledge entries with no name whose ID is one of a fixed set of
 * type codes.
 */
package com.valrerio.dnserver.knowledge.dts.util;

import com.valrerio.dnserver.knowledge.dts.object.KnowledgeInfo;

public class KnowledgeUtil {

	/**
	 * A kinfo that has a name is never virtual; kinfo itself must not be null.
	 */
	public static boolean isVirtualFolder(KnowledgeInfo kinfo) {
		if (kinfo.getKnowledgeName() == null) {
			String virtualFlag = getVirtualFlag(kinfo.getKnowledgeID());
			if (!"".equals(virtualFlag)) {
				return true;
			} else {
				return false;
			}

		}
		return false;
	}

	/**
	 * Returns the matched code in lowercase, or "" for no match, including null. "bdo" is compared
	 * case-sensitively and the rest ignore case, so "DDO" gives "ddo" but "BDO" gives "".
	 */
	public static String getVirtualFlag(String fileTypeName) {
		if ("bdo".equals(fileTypeName)) {
			return "bdo";
		} else if ("ddo".equalsIgnoreCase(fileTypeName)) {
			return "ddo";
		} else if ("odo".equalsIgnoreCase(fileTypeName)) {
			return "odo";
		} else if ("ado".equalsIgnoreCase(fileTypeName)) {
			return "ado";
		} else if ("dnm".equalsIgnoreCase(fileTypeName)) {
			return "dnm";
		} else if ("dnf".equalsIgnoreCase(fileTypeName)) {
			return "dnf";
		} else if ("dnv".equalsIgnoreCase(fileTypeName)) {
			return "dnv";
		} else if ("con".equalsIgnoreCase(fileTypeName)) {
			return "con";
		} else if ("rbm".equalsIgnoreCase(fileTypeName)) {
			return "rbm";
		} else if ("set".equalsIgnoreCase(fileTypeName)) {
			return "set";
		}
		return "";
	}
	
}
