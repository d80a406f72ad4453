/*
 * Describes the UserShortCut table: a generated object id key plus userId, functionId and index
 * columns, with one index on userId. No pool or storager is supplied, so getObjectPool and
 * getStorager both return null.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class UserShortCutMetadata extends AbstractMetadata {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();

	public UserShortCutMetadata() {
		// The index is created first, filled when the userId field is built, and registered only
		// after all fields are added.
		DNIndexDef indexUserId = new DNIndexDef("usc_userid");

		DNFieldDef def = this.getObjectIdField();
		// The object id is the only primary key, with key generation type 1.
		def.setKeyGenerateType(1);
		primaryFields.add(def);
		this.allFields.add(def);

		def = new DNFieldDef("userId", 2, "userId", String.class, 45);
		allFields.add(def);
		indexUserId.addIndexField(def);

		def = new DNFieldDef("functionId", 2, "functionId", String.class, 45);
		allFields.add(def);

		def = new DNFieldDef("index", 1, "index", int.class);
		allFields.add(def);
		this.indexDefs.add(indexUserId);

	}

	@Override
	public List getAllFields() {
		return allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return UserShortCut.class;
	}

	@Override
	public int getIdentify() {
		return 133;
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
		// With volumes in one database the related-table prefix is prepended; otherwise the plain
		// name is used.
		return this.isVolumesInTheSameDatabase() ? getRelatedTablePrefix() + "UserShortCut" : "UserShortCut";
	}

	@Override
	public List getIndexDefs() {
		return this.indexDefs;
	}
}
