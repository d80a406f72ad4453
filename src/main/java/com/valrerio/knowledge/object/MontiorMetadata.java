/*
 * Maps Monitor objects to the monitor_sysres table. The constructor lists the inherited id and
 * name fields, then one column per Monitor attribute in the same order as the Monitor fields. The
 * getters expose those lists, the Monitor class, identifier 84 and the table name.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class MontiorMetadata extends AbstractMetadata{
	
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();

	public MontiorMetadata(){
		DNFieldDef field=null;
		
		// This is called before anything is added to the local lists. Unlike the link-table
		// metadata classes, this one leaves the id field's key generate type unchanged.
		addVolumeIdFieldAsPrimaryKey();
		
		field=this.getObjectIdField();
		primaryFields.add(field);
		allFields.add(field);
		
		// The name field is a column but is not added to primaryFields.
		field=this.getObjectNameField();
		allFields.add(field);
		
		// String columns carry a length as the fifth argument, 20 for guid and 40 for serverIP,
		// while the numeric columns have none.
		field=new DNFieldDef("guid", 2,"guid",String.class,20);
		allFields.add(field);
		
		field=new DNFieldDef("cpuOccupancy", 9,"cpuOccupancy",double.class);
		allFields.add(field);

		field=new DNFieldDef("memoryOccupancy", 9,"memoryOccupancy",double.class);
		allFields.add(field);

		field=new DNFieldDef("threadCount", 1,"threadCount",int.class);
		allFields.add(field);
		
		field=new DNFieldDef("rptRunCount", 1,"rptRunCount",int.class);
		allFields.add(field);

		field=new DNFieldDef("curTime", 4,"curTime",long.class);
		allFields.add(field);
		
		field=new DNFieldDef("serverIP", 2,"serverIP",String.class,40);
		allFields.add(field);
		
		field=new DNFieldDef("serverPort", 1,"serverPort",int.class);
		allFields.add(field);
	}
	
	@Override
	public Class getDNObjectClass() {
		return Monitor.class;
	}

	@Override
	public int getIdentify() {
		return 84;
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
	public IDNObjectPool getObjectPool() {
		return null;
	}

	@Override
	public DNObjectStorager getStorager() {
		return null;
	}

	@Override
	public String getTableName() {
		// With a shared database the prefix is prepended, for example t1_monitor_sysres.
		return this.isVolumesInTheSameDatabase() ? this.getRelatedTablePrefix() + "monitor_sysres" : "monitor_sysres";
	}
}
