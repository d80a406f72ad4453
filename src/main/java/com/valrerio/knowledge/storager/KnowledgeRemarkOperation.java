/*
 * Stores, renames and deletes knowledge remarks in a volume through static calls to
 * HSqldbStorageManager.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.KnowledgeRemark;
import com.valrerio.knowledge.sql.HSqldbStorageManager;

import java.util.List;

public class KnowledgeRemarkOperation {

  /**
   * 创建
   */
  public static void create(String volumeName , KnowledgeRemark remark){
	  HSqldbStorageManager.getInstance().insert(volumeName, remark);
  }
  
  /***
   * 更新备注
   */
  public static void update(String volumeName , KnowledgeRemark remark){
	  // Matches on name, so every remark with that name receives the new values.
	  HSqldbStorageManager.getInstance().update(volumeName, remark, new Condition[]{new Condition("name", remark.getName())});
  }
  
  /**
   * 更新备注的名称
   */
  public static void update(String volumeName , String srcName , String targetName){
	   // Only remarks with remarkType "0" are renamed and others keep the old name; each renamed
	   // row is written back by its id.
	   List remarks = HSqldbStorageManager.getInstance().search(volumeName, new KnowledgeRemark().fetchMetadata(), new Condition[]{new Condition("name", srcName) , new Condition("remarkType", "0")});
	   for(int i=0;i<remarks.size();i++){
		   KnowledgeRemark remark = (KnowledgeRemark)remarks.get(i) ;
		   remark.setName(targetName);
		   HSqldbStorageManager.getInstance().update(volumeName, remark, new Condition[]{new Condition("id", remark.getId())});
	   }
  }
  
  /**
   * 删除
   */
  public static void delete(String volumeName , String name){
	  // Deletes by name alone, so remarks of every remarkType with that name are removed.
	  HSqldbStorageManager.getInstance().delete(volumeName, new KnowledgeRemark().fetchMetadata(),new Condition[]{new Condition("name", name)});
  }
}
