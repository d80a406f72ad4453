/*
 * Describes how ReportRunInfo records are stored: the constructor builds an ordered list of field
 * definitions, and the three leading fields (runVolumeId, loginId, runId) are marked primary and
 * form a composite key. The table name gains the related table prefix when volumes share one
 * database. No storager or object pool is supplied, so both getters return null.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

//内部使用，不对外提供
class ReportRunInfoMetadata extends AbstractMetadata

{
	/**
	 * Both lists hold the very same DNFieldDef objects for the key fields, so a setter called on a
	 * key definition is visible through either list.
	 */
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();

	public ReportRunInfoMetadata()
	{
		DNFieldDef fd = null;	
		// Key fields go into both lists; every later field goes only into allFields, and its
		// position follows the order of these calls.
		fd = new DNFieldDef("runVolumeId",2,"runVolumeId",String.class,45);
		fd.setPrimaryField(true);
		primaryFields.add(fd);
		allFields.add(fd);
		fd = new DNFieldDef("loginId",2,"loginId",String.class,40);
		fd.setPrimaryField(true);
		primaryFields.add(fd);
		allFields.add(fd);
		fd = new DNFieldDef("runId",2,"runId",String.class,30);
		fd.setPrimaryField(true);
		primaryFields.add(fd);
		allFields.add(fd);
		fd = new DNFieldDef("fileName",2,"fileName",String.class,100);
		allFields.add(fd);
		fd = new DNFieldDef("fileAlias",2,"fileAlias",String.class,100);
		allFields.add(fd);
		fd = new DNFieldDef("startRunTime",4,"startRunTime",long.class);
		allFields.add(fd);
		fd = new DNFieldDef("endRunTime",4,"endRunTime",long.class);
		allFields.add(fd);
		fd = new DNFieldDef("fileType",2,"fileType",String.class,45);
		allFields.add(fd);
		fd = new DNFieldDef("fileParameters",2,"fileParameters",String.class,200);
		allFields.add(fd);
		fd = new DNFieldDef("runState",1,"runState",int.class);
		allFields.add(fd);
		fd = new DNFieldDef("txt1",2,"txt1",String.class,100);
		allFields.add(fd);
		fd = new DNFieldDef("txt2",2,"txt2",String.class,100);
		allFields.add(fd);
		fd = new DNFieldDef("txt3",2,"txt3",String.class,100);
		allFields.add(fd);
		fd = new DNFieldDef("num1",1,"num1",int.class);
		allFields.add(fd);
		fd = new DNFieldDef("num2",1,"num2",int.class);
		allFields.add(fd);
		fd = new DNFieldDef("num3",4,"num3",int.class);
		allFields.add(fd);
	}
	@Override
	public String getTableName() {
		// Example: with a related table prefix of "v1_" and shared databases the result is
		// "v1_ReportRunInfo"; otherwise the bare "ReportRunInfo" is used.
		return this.isVolumesInTheSameDatabase()?
				this.getRelatedTablePrefix() + "ReportRunInfo":"ReportRunInfo";
	}

	public List getPrimaryFields() {
		// The internal list itself is returned rather than a copy, so callers that modify it
		// change this metadata.
		return primaryFields;
	}


 	public Class getDNObjectClass() {
		return com.valrerio.knowledge.object.ReportRunInfo.class;
	}
 	public int getIdentify() {
		return 74;
	}

	public java.util.List getAllFields() {
		return allFields;
	}

	public com.valrerio.knowledge.pool.IDNObjectPool getObjectPool() {
		// Returns null, so callers must handle a missing pool for this type.
		return null;
	}

	public DNObjectStorager getStorager() {
		// Returns null as well; no storager is tied to this metadata.
		return null;
	}
}
