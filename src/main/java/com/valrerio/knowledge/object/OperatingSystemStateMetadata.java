/*
 * Describes how OperatingSystemState objects map to a table: the constructor calls
 * addVolumeIdFieldAsPrimaryKey, then registers five column definitions, each with a name, numeric
 * type code, column name and Java type. The getters return those lists, the table name and the
 * class.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统状态
 */
class OperatingSystemStateMetadata extends AbstractMetadata {

	/**
	 * Filled in the constructor in insertion order and returned as the same list by getAllFields,
	 * so callers share this instance.
	 */
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();

	public OperatingSystemStateMetadata() {
		DNFieldDef field = null;

		// 以卷ID作为主键
		this.addVolumeIdFieldAsPrimaryKey();
		
		field = new DNFieldDef("cpuRatio", 9, "cpuRatio", double.class);
		allFields.add(field);

		field = new DNFieldDef("totalPhysicalMemory", 2, "totalPhysicalMemory", long.class);
		allFields.add(field);

		field = new DNFieldDef("freePhysicalMemory", 1, "freePhysicalMemory", long.class);
		allFields.add(field);

		field = new DNFieldDef("usedPhysicalMemory", 1, "usedPhysicalMemory", long.class);
		allFields.add(field);

		// checkTime uses type code 4, as the other long time columns do.
		field = new DNFieldDef("checkTime", 4, "checkTime", long.class);
		allFields.add(field);

	}

	@Override
	public String getTableName() {
		// Example: with volumes in the same database and prefix P the name is
		// POperatingSystemState; otherwise it is plain OperatingSystemState.
		return this.isVolumesInTheSameDatabase() ? this.getRelatedTablePrefix() + "OperatingSystemState"
				: "OperatingSystemState";
	}

	@Override
	public List getPrimaryFields() {
		// primaryFields is never filled in this class; the volume id key comes from
		// addVolumeIdFieldAsPrimaryKey.
		return this.primaryFields;
	}

	@Override
	public List getAllFields() {
		return this.allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return OperatingSystemState.class;
	}

	@Override
	public int getIdentify() {
		return 77;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		// No object pool is supplied; getStorager likewise returns null.
		return null;
	}

	@Override
	public DNObjectStorager getStorager() {
		return null;
	}

}
