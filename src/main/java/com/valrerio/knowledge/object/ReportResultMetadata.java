/*
 * Describes the report result table. It has an object id as the only primary field, plus columns
 * for volume, file, result name, title, user, parameters, remark and creation time. The lists are
 * filled once in the constructor and returned by the getters, and getObjectPool and getStorager
 * return null.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class ReportResultMetadata extends AbstractMetadata{
	
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res"); 
	
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	
	public ReportResultMetadata(){
		DNFieldDef field=null;
		
		field=this.getObjectIdField();
		// The id is added to allFields before primaryFields, and both lists get the same field
		// object.
		field.setKeyGenerateType(1);
		allFields.add(field);
		primaryFields.add(field);
		
		//卷Id
		field=new DNFieldDef("volumeId", 2,"volumeId",String.class,45);
		// Here volumeId is an ordinary column, not part of the primary key.
		allFields.add(field);
		
		field=new DNFieldDef("fileName", 2,"fileName",String.class,500);
		allFields.add(field);
		
		field=new DNFieldDef("resultName", 2,"resultName",String.class,500);
		allFields.add(field);
		
		field=new DNFieldDef("resultTitle", 2,"resultTitle",String.class,500);
		allFields.add(field);
		
		// userId uses length 45, the same as the userId columns in the link tables.
		field=new DNFieldDef("userId", 2,"userId",String.class,45);
		allFields.add(field);
		
		field=new DNFieldDef("paramInfo", 2,"paramInfo",String.class,500);
		allFields.add(field);
		
		field=new DNFieldDef("remark", 2,"remark",String.class,500);
		allFields.add(field);
		
		field=new DNFieldDef("createTime", 4,"createTime",long.class,2500);
		allFields.add(field);
	}
	
	@Override
	public List getAllFields() {
		return this.allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return ReportResult.class;
	}

	@Override
	public int getIdentify() {
		return 83;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return null;
	}

	@Override
	public List getPrimaryFields() {
		return primaryFields;
	} 

	@Override
	public DNObjectStorager getStorager() {
		return null;
	}

	@Override
	public String getTableName() {
		// With a shared database the prefix is prepended, for example t1_ReportResult.
		return this.isVolumesInTheSameDatabase()?this.getRelatedTablePrefix() + "ReportResult":"ReportResult";
	}
}
