/*
 * Counts stored objects through DNServer.storageManager, picking metadata from
 * DNObjectStorager.METADATA_REPOSITRY at index object type minus one. getObjectTotalCount
 * redirects object types that depend on file properties to type 21, filtered by file type name.
 * The creator and tenant variants filter on creatorId or on tenantId plus any extra conditions.
 */
package com.valrerio.dnserver;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.FilePropertyOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ServerUtil {
	
	public static int getObjectTotalCount(String volumeName,int objectType){
		AbstractMetadata metadata = null;
		Condition[] conditions = null;
		int iObjType = objectType;
		if(FilePropertyOperation.dependsOnFilePropery(objectType)){
			// 依赖文件属性的对象按文件类型统计
			iObjType = 21;
			conditions = new Condition[]{new Condition("fileTypeName","")};
			String typeName = FilePropertyOperation.getFilePropertyTypeNameByObjectType(objectType);
			if(StringUtils.isBlank(typeName)){
				// A blank type name falls back to "hte" as the fileTypeName match.
				typeName="hte";
			}
			conditions[0].setMatch(typeName);
		}
		// Object types are 1-based here; type 0 or one past the array length throws
		// ArrayIndexOutOfBoundsException.
		metadata = DNObjectStorager.METADATA_REPOSITRY[iObjType-1];
		// The long count is narrowed to int, so counts above Integer.MAX_VALUE wrap.
		return (int)DNServer.storageManager.getTotalCount(volumeName, metadata, conditions);
	}
	
	
	public static int getCreatorObjectTotalCount(String volumeName,int objectType,String creatorId){
		ArrayList<Condition> conds=new ArrayList<Condition>();
		conds.add(new Condition("creatorId", creatorId));
		
		AbstractMetadata metadata = DNObjectStorager.METADATA_REPOSITRY[objectType-1];
		return (int)DNServer.storageManager.getTotalCount(volumeName, metadata, conds.toArray(new Condition[0]));
	}
	
	public static int getTenantObjectTotalCount(String volumeName,int objectType,String tenantId,List<Condition> extConds){
		ArrayList<Condition> conds=new ArrayList<Condition>();
		conds.add(new Condition("tenantId", tenantId));
		
		if(extConds!=null){
			// Extra conditions are appended after the tenant condition and passed together with
			// it.
			for(Condition cond:extConds){
				conds.add(cond);
			}
		}
		
		AbstractMetadata metadata = DNObjectStorager.METADATA_REPOSITRY[objectType-1];
		return (int)DNServer.storageManager.getTotalCount(volumeName, metadata, conds.toArray(new Condition[0]));
	}
	
	
}
