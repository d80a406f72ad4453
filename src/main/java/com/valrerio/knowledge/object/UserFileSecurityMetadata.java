/*
 * Declares the table layout for UserFileSecurity records. The constructor first registers the
 * volume id as a primary key, then adds the object id and name as ordinary fields. It makes userId
 * and fileId the remaining primary keys and gives the six permission flags their defaults. Records
 * come from the shared UserFileSecurityPool, and getStorager returns null.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.pool.UserFileSecurityPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class UserFileSecurityMetadata extends AbstractMetadata {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();

	public UserFileSecurityMetadata() {
		// Called before any field is added, so the volume id key comes ahead of userId and fileId;
		// this class's primaryFields list does not receive it.
		this.addVolumeIdFieldAsPrimaryKey();
		// The object id is added to allFields only, not to primaryFields.
		DNFieldDef def = this.getObjectIdField(false);
		allFields.add(def);
		def = getObjectNameField();
		allFields.add(def);
		
		def = new DNFieldDef("userId", 2, "userId",String.class, 45);
		// Both userId and fileId get the primary flag and join primaryFields, so a record is keyed
		// by the user and file pair within a volume.
		def.setPrimaryField(true);
		primaryFields.add(def);
		allFields.add(def);
		
		def = new DNFieldDef("fileId", 2,"fileId",  String.class, 20);
		def.setPrimaryField(true);
		primaryFields.add(def);
		allFields.add(def);

		// Every permission flag defaults to true except grantable, which defaults to false.
		def = new DNFieldDef("visible", 3, "visible",boolean.class, new Boolean(true));
		allFields.add(def);

		def = new DNFieldDef("readable", 3, "readable",boolean.class, new Boolean(true));
		allFields.add(def);

		def = new DNFieldDef("writable", 3, "writable",boolean.class, new Boolean(true));
		allFields.add(def);
		
		def = new DNFieldDef("executable", 3, "executable",boolean.class, new Boolean(true));
		allFields.add(def);

		def = new DNFieldDef("deletable", 3, "deletable",boolean.class, new Boolean(true));
		allFields.add(def);

		def = new DNFieldDef("grantable", 3, "grantable",boolean.class, new Boolean(false));
		allFields.add(def);
	}

	@Override
	public String getTableName() {
		return this.isVolumesInTheSameDatabase() ? getRelatedTablePrefix()+"UserFileSecurity" : "UserFileSecurity";
	}

	@Override
	public List getPrimaryFields() {
		return primaryFields;
	}

	@Override
	public List getAllFields() {
		return allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return UserFileSecurity.class;
	}

	@Override
	public int getIdentify() {
		return 31;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return UserFileSecurityPool.getInstance();
	}

	@Override
	public DNObjectStorager getStorager() {
		return null;
	}

}
