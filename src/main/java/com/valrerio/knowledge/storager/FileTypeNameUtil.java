/*
 * Helpers for file type names. They map a type name to a fixed display alias, decide whether a
 * name is a virtual folder and whether it grants all permissions, find a type's root folder id by
 * name, and map bdo and con to bdv and bdc.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.sql.HSqldbStorageManager;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FileTypeNameUtil {
	/**
	 * 虚拟目录的显示名称
	 */
	public static String getVirtual_FolderAlias(String oName, boolean absolutely) {
		// Matching ignores case. An unknown name returns "" when absolutely is true and the name
		// itself otherwise. A null or blank name always returns "".
		if(oName != null && oName.trim().length() > 0){
			//File strings
			if(oName.equalsIgnoreCase("bdo"))
				return "\u6570\u636e\u89c6\u56fe";
			else if(oName.equalsIgnoreCase("ddo"))
				return "\u4fe1\u606f\u5b57\u5178";
			else if(oName.equalsIgnoreCase("odo"))
				return "\u4e1a\u52a1\u6a21\u578b";
			else if(oName.equalsIgnoreCase("ado"))
				return "\u67e5\u8be2\u5e94\u7528";
			else if(oName.equalsIgnoreCase("con"))
				return "\u6570\u636e\u6e90\u8fde\u63a5";
			else if(oName.equalsIgnoreCase("dnm"))
				return "\u6807\u7b7e\u6587\u4ef6";
			else if(oName.equalsIgnoreCase("dnf"))
				return "\u5168\u5c40\u51fd\u6570";
			else if(oName.equalsIgnoreCase("dnv"))
				return "\u5168\u5c40\u53d8\u91cf";
			else if(oName.equalsIgnoreCase("rbm"))
				return "\u5373\u5e2d\u67e5\u8be2\u65b9\u6848";
			else if(oName.equalsIgnoreCase("set"))
				return "\u4f01\u4e1a\u96c6\u5408";	
			else if(oName.equalsIgnoreCase("private"))
				return "\u79c1\u6709\u76ee\u5f55";//私有目录
			else
				return absolutely?"":oName;
		}else{
			return "";
		}
	}
	
	public static String getVirtual_FolderAlias(String oName) {
		return getVirtual_FolderAlias(oName, false);
	}
	
	public static boolean isVirtualFolder(String oName) {
		// Uses the absolute lookup, so only the names listed above count as virtual folders.
		String alias = getVirtual_FolderAlias(oName, true);
		return StringUtils.isNotBlank(alias);
	}
	
	public static boolean isVirtualFolderAllPermission(String oName) {
		if(!FileTypeNameUtil.isVirtualFolder(oName))
			return false;
		
		//File strings	
		if(oName.equalsIgnoreCase("bdo"))
			return false;
		else if(oName.equalsIgnoreCase("ddo"))
			return false;
		else if(oName.equalsIgnoreCase("odo"))
			return false;
		else if(oName.equalsIgnoreCase("ado"))
			return false;
		return true;
	}
	
	public static void globalResChange() {
	}
	
	public static String getRootFolderId(String volumeName, String oName) {
		// Takes the first file row of any type whose name equals oName. When there is none, oName
		// itself is returned, so a caller gets "dnv" back as a parent id.
		List objs = HSqldbStorageManager.getInstance().search(volumeName, 
				new FileProperty().fetchMetadata(),new Condition("name", oName));
		if(objs.size() > 0) {
			return ((FileProperty)objs.get(0)).getId();
		} else
			return oName;
	}
	
	public static String getTypeNameInName(String fileTypeName) {
		// Null or blank input is returned unchanged. Example: "BDO" gives "bdv", "con" gives
		// "bdc", and "dnv" stays "dnv".
		if(StringUtils.isBlank(fileTypeName))
			return fileTypeName;
		if(fileTypeName.equalsIgnoreCase("bdo") )
			return "bdv";
		else if (fileTypeName.equalsIgnoreCase("con"))
			return "bdc";
		else
			return fileTypeName;
	}
	
	

}
