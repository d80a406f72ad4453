/*
 * Maintains knowledge-relation records through HSqldbStorageManager in a given volume; each record
 * links a left name and type to a right name and type. Select finds relations from one side and
 * returns the file properties of the names on the other side. Create replaces and inserts links
 * from several left names to one right name, and copy duplicates a name's right-side links under a
 * new name. Update renames a name on both sides, and delete removes every link that touches an
 * object's name. All methods are static and keep no state.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.KnowledgeRelation;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectRelationsRequest;
import com.valrerio.knowledge.response.SelectRelationsResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.ErrorConst;

public class KnowledgeRelationsOperation {
	   protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	/**
	 * 根据name,type,mode选择对应文件的关系集合
	 */
	public static SelectRelationsResponse select(Header header , SelectRelationsRequest request){
		  int sourceType = request.getSourceType() ;
		  int targetType = request.getTargetType() ;
		  int mode = request.getMode() ;
		  String name = request.getName() ;
		  Condition[] conditions = null ;
		  SelectRelationsResponse response  = new SelectRelationsResponse();
		  // A blank name is refused before any search; the message differs only between mode 1 and
		  // the other modes.
		  if(StringUtils.isBlank(name)){
				response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_MISSPARAM, mode == 1 ? res.getString("DNSERVER_2031") : res.getString("DNSERVER_2032"));
				return response;
		  }
		  List<Condition> list = new ArrayList<Condition>(3);
		  // Mode 2 treats the name as the left side and returns the right names; every other mode
		  // treats it as the right side and returns the left names. Example: mode 2, name A,
		  // sourceType 1, targetType 3 searches leftKnowledgeName=A, leftKnowledgeType=1,
		  // rightKnowledgeType=3 and collects each hit's rightKnowledgeName.
		  if(mode == 2){
			  list.add(new Condition("leftKnowledgeName", name)) ; 
			  list.add(new Condition("leftKnowledgeType", sourceType+"")) ;
			  list.add(new Condition("rightKnowledgeType", targetType+"")) ;
		  }
		  else{
			  list.add(new Condition("rightKnowledgeName", name)) ; 
			  list.add(new Condition("rightKnowledgeType", sourceType+"")) ;
			  list.add(new Condition("leftKnowledgeType", targetType+"")) ; 
		  }
		  conditions = list.toArray(new Condition[0]);
		  List relates = HSqldbStorageManager.getInstance().search(header.getTargetVolume(), new KnowledgeRelation().fetchMetadata(), conditions);
		  FileProperty[] files = new FileProperty[relates.size()] ;
		  for(int i=0;i<relates.size();i++){
			  KnowledgeRelation relate = (KnowledgeRelation)relates.get(i) ;
			  String fileName = null ;
			  if(mode == 2){
				  fileName = relate.getRightKnowledgeName() ;
			  }
			  else{
				  fileName = relate.getLeftKnowledgeName() ;
			  }
			  // The array keeps the search order, one entry per relation, each filled from the
			  // file-property pool by name.
			  files[i] = FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(), fileName) ;
		  }
		  response.setItems(files);
		return response ;
	}

	/**
	 * 创建关系
	 * 首先删除已存在的相同关系记录
	 * 再创建以rightName为右参的记录
	 */
	public static void create(String volumeName , String rightName , int rightType , String[] leftNames , int leftType){
		// A blank right name makes the call do nothing; otherwise leftNames must not be null.
		if(StringUtils.isNotBlank(rightName)){
			// Old links for each left name are deleted first, blank entries included, so
			// re-creating a link does not leave a second copy.
			for(int i=0;i<leftNames.length;i++){
				HSqldbStorageManager.getInstance().delete(volumeName, new KnowledgeRelation().fetchMetadata(), 
						new Condition[]{new Condition("rightKnowledgeName", rightName) , 
				                                                               new Condition("rightKnowledgeType", rightType+"") , 
				                                                               new Condition("leftKnowledgeName" , leftNames[i]) , 
				                                                               new Condition("leftKnowledgeType" , leftType+"") 
				});
			}
			// The map keys on left name plus right name, so within one call each left name is
			// inserted once: {"a","a","b"} yields two records.
			Map map = new HashMap() ;
			for(int i=0; i<leftNames.length ; i++){
				if(StringUtils.isNotBlank(leftNames[i]))
				{
				 KnowledgeRelation knowrelation = new KnowledgeRelation() ;
                 knowrelation.setLeftKnowledgeName(leftNames[i]);	
                 knowrelation.setLeftKnowledgeType(leftType);
                 knowrelation.setRightKnowledgeName(rightName);
                 knowrelation.setRightKnowledgeType(rightType);
                 //忽略相同的leftName
                 String key = leftNames[i]+rightName;
                 Object existing = map.get(key);
                 if(existing==null){
                	 HSqldbStorageManager.getInstance().insert(volumeName, knowrelation);
                	 map.put(key, knowrelation);
                 }
				}
		   }	
		}
	}
	
	public static void create(String volumeName , DNObject rightKnowledge , int rightType , DNObject[] leftKnowledges , int leftType ){
		// If either argument is null nothing happens; each left object must be non-null because
		// its name is read directly.
		if(rightKnowledge!=null && leftKnowledges!= null){
			String[] leftNames = new String[leftKnowledges.length] ;
	        for(int i=0;i<leftKnowledges.length;i++){
	        	leftNames[i] = leftKnowledges[i].getName() ;
	        }
		    create(volumeName, rightKnowledge.getName(), rightType, leftNames, leftType);
		}
	}

	/**
	 * 复制指定对象的关系，这时它是右边的参数，复制出的关系中右参名称改为targetName
	 */
	public static void copy(String volumeName , String srcName , String targetName ) {
		// Only relations with srcName on the right side are copied, whatever their types.
		List relates = HSqldbStorageManager.getInstance().search(volumeName, new KnowledgeRelation().fetchMetadata(), new Condition[]{new Condition("rightKnowledgeName", srcName)});
		 for(int i=0;i<relates.size();i++){
			 KnowledgeRelation relate = (KnowledgeRelation)relates.get(i) ;
			 // Clearing the id keeps the copy from carrying the source record's id; the fetched
			 // relation itself is renamed and inserted again.
			 relate.setId(null);
			 relate.setRightKnowledgeName(targetName);
			 HSqldbStorageManager.getInstance().insert(volumeName, relate);
		 }
	}

	/**
	 * 更新名称
	 */
	public static void update(String volumeName , String srcName , int type, String targetName) {
		// Blank names, or names that are equal ignoring case, return early, so renaming abc to ABC
		// changes no relation.
		if((StringUtils.isBlank(srcName)) || (StringUtils.isBlank(targetName))){
			return ;
		}
		if(srcName.equalsIgnoreCase(targetName))return ;
		// Left-side matches are renamed first, then right-side matches; each record is written
		// back by its own id.
		List relates = HSqldbStorageManager.getInstance().search(volumeName, new KnowledgeRelation().fetchMetadata(), new Condition[]{new Condition("leftKnowledgeName", srcName)});
		 for(int i=0;i<relates.size();i++){
			 KnowledgeRelation relate = (KnowledgeRelation)relates.get(i) ;
			 relate.setLeftKnowledgeName(targetName);
			 HSqldbStorageManager.getInstance().update(volumeName, relate, new Condition[]{new Condition("id", relate.getId())});
		 }
		 //右参不分什么关系，统一，只要包括，就更新
		 relates = HSqldbStorageManager.getInstance().search(volumeName, new KnowledgeRelation().fetchMetadata(), new Condition[]{new Condition("rightKnowledgeName", srcName)});
		 for(int i=0;i<relates.size();i++){
			 KnowledgeRelation relate = (KnowledgeRelation)relates.get(i) ;
			 relate.setRightKnowledgeName(targetName);
			 HSqldbStorageManager.getInstance().update(volumeName, relate, new Condition[]{new Condition("id", relate.getId())});
		 }
		 
	}

	/**
	 * 删除
	 */
	public static void delete(String volumeName , DNObject obj) {
		if(obj != null){
			// Both deletes match on the name only, so links of every type on either side are
			// removed.
			HSqldbStorageManager.getInstance().delete(volumeName, new KnowledgeRelation().fetchMetadata(), new Condition[]{new Condition("leftKnowledgeName", obj.getName())});
		     //右参有左参的依赖，只要包括右参的，都得删除
			HSqldbStorageManager.getInstance().delete(volumeName, new KnowledgeRelation().fetchMetadata(), new Condition[]{new Condition("rightKnowledgeName", obj.getName())});
		}
	}
}
