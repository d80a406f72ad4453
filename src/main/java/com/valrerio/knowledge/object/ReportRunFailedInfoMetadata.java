/*
 * Describes the table of report-run failure entries. Instead of the inherited object id, it builds
 * its own composite primary key from runVolumeId, runId and guid. Each of these is marked primary
 * and added to primaryFields in that order. It then adds the time, log level, summary and detail
 * columns and six spare columns. The getters return the lists built once in the constructor.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class ReportRunFailedInfoMetadata extends AbstractMetadata {
	
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();

	public ReportRunFailedInfoMetadata(){
		DNFieldDef field=null;
		
		//运行报表时的卷Id
		field=new DNFieldDef("runVolumeId", 2,"runVolumeId",String.class,45);
		// Each key field is flagged with setPrimaryField and also added to primaryFields, and both
		// steps are repeated for all three key fields.
		field.setPrimaryField(true);
		primaryFields.add(field);
		allFields.add(field);
				
		//运行Id
		field=new DNFieldDef("runId", 2,"runId",String.class,30);
		field.setPrimaryField(true);
		primaryFields.add(field);
		allFields.add(field);
				
		//全局唯一标识
		field=new DNFieldDef("guid", 2,"guid",String.class,45);
		field.setPrimaryField(true);
		// guid is the only field that is also marked as identity.
		field.setIdentity(true);
		primaryFields.add(field);
		allFields.add(field);
		
		//失败时间
		field=new DNFieldDef("failedTime", 4,"failedTime",long.class);
		// failedTime, logLevel, summary and detail are plain columns outside the key, and summary
		// and detail have lengths of 200 and 500.
		allFields.add(field);
				
		//日志级别
		field=new DNFieldDef("logLevel", 1,"logLevel",int.class);
		allFields.add(field);
				
		//错误概要
		field=new DNFieldDef("summary", 2,"summary",String.class,200);
		allFields.add(field);
				
		//错误详细
		field=new DNFieldDef("detail", 2,"detail",String.class,500);
		allFields.add(field);
				
		//扩展字段1
		field=new DNFieldDef("txt1", 2,"txt1",String.class,100);
		// txt1 to txt3 and num1 to num3 are spare columns that nothing in this class gives a fixed
		// meaning.
		allFields.add(field);
				
		//扩展字段2
		field=new DNFieldDef("txt2", 2,"txt2",String.class,100);
		allFields.add(field);
				
		//扩展字段3
		field=new DNFieldDef("txt3", 2,"txt3",String.class,100);
		allFields.add(field);
				
		//扩展字段num1
		field=new DNFieldDef("num1", 1,"num1",int.class);
		allFields.add(field);
				
		//扩展字段num2
		field=new DNFieldDef("num2", 1,"num2",int.class);
		allFields.add(field);
				
		//扩展字段num3
		field=new DNFieldDef("num3", 4,"num3",int.class);
		allFields.add(field);
	}
	
	@Override
	public String getTableName() {
		return this.isVolumesInTheSameDatabase() ? this.getRelatedTablePrefix() + "ReportRunFailedInfo" : "ReportRunFailedInfo";
	}

	@Override
	public List getPrimaryFields() {
		return this.primaryFields;
	}

	@Override
	public List getAllFields() {
		return this.allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return ReportRunFailedInfo.class;
	}

	@Override
	public int getIdentify() {
		// This returns 75, which differs from every other identifier returned by these metadata
		// classes.
		return 75;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return null;
	}

	@Override
	public DNObjectStorager getStorager() {
		return null;
	}

}
