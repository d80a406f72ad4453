/*
 * Declares the fields of the ReportResultData table: a volume id, an object name that holds a
 * report result's database id, a subIndex for groups, and an rsData object. Which fields form the
 * key depends on whether the current knowledge feature uses a related database.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class ReportResultDataMetadata extends AbstractMetadata{
	private ArrayList allFields;

	private ArrayList primaryFields;
	public ReportResultDataMetadata(){
		allFields = new ArrayList();
		primaryFields = new ArrayList();
		DNFieldDef def;
		// With a related database, the volume id joins the key, giving (volume id, name,
		// subIndex). Otherwise it is kept as an ordinary field and the key is just (name,
		// subIndex). In both branches the field is retyped to int with length 0.
		if(KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()){
			def = getVolumeIdField();
			def.setFieldType(1);
			def.setPropertyClass(int.class);
			def.setLength(0);
			allFields.add(def);	
			
			primaryFields.add(def);
			
		}else {
			//卷ID字段仅作为普通字段，不参与主键
        	def = getVolumeIdField();
        	def.setPrimaryField(false);
        	def.setIdentity(false);
        	def.setFieldType(1);
        	def.setPropertyClass(int.class);
        	def.setLength(0);
        	allFields.add(def);
       	}
		
		//这个字段的值为reportResult对象的databaseID
		def = getObjectNameField(true);
		def.setLength(100);
		allFields.add(def);
		primaryFields.add(def);
		//分组的索引
		def = new DNFieldDef("subIndex",1,"subIndex",int.class);
		allFields.add(def);
		// The primary flag is set after the field was added to allFields, but it is the same
		// object, so both lists see it.
		def.setPrimaryField(true);
		primaryFields.add(def);
		//报表数据
		def = new DNFieldDef("rsData",10,"rsData",Object.class);
		allFields.add(def);
	}

	public String getTableName(){
		return isVolumesInTheSameDatabase()?(this.getRelatedTablePrefix()+"ReportResultData"):"ReportResultData";
	}

	public List getPrimaryFields(){
		return primaryFields;
	}

	public List getAllFields(){
		return allFields;
	}

	public Class getDNObjectClass(){
		return ReportResultData.class;
	}

	public int getIdentify(){
		return 62;
	}

	public IDNObjectPool getObjectPool() {
		return null;
	}

	public int fetchBinaryFieldStatus() {
		return 2;
	}
	public DNObjectStorager getStorager() {
		return null;
	}
	
}
