package com.valrerio.hrservlet.utils;

import com.valrerio.knowledge.object.FileProperty;

import java.util.ArrayList;

/**
 * <PRE>
 * 文件描述 	:	过滤文件版本域的选装类型文件
 * </PRE>
 */
public class FilePropertyFilter {
	
	/**
	 * <PRE>
	 * 功能说明	:根据传进的文件类型过滤FileProperty文件 获得新的FileProperty文件
	 *
	 * </PRE>
	 * @param infile 需要过滤的文件 FileProperty
	 * @param filetype 需要过滤的文件类型
	 * @return infile 过滤完成后的FileProperty
	 */
	public static FileProperty[] getFile(FileProperty[] infile,String filetype){
		if (infile != null && infile.length > 0) {
			int index = 0;
			ArrayList tmpReturn = new ArrayList();
			for(int i=0;i<infile.length;i++){
				if (!filetype.equals(infile[i].getFileTypeName())) {
					
					tmpReturn.add(infile[i]);
				}
				
			}
			FileProperty[] fileReturn = new FileProperty[tmpReturn.size()];
			for (int i = 0; i < tmpReturn.size(); i++) {
				fileReturn[index] = (FileProperty) tmpReturn.get(i);
				index++;

			}
			return fileReturn;
		}
		
		return null;
		
	}

}
