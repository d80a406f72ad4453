/*
 * VolumeMetadata describes how Volume objects map to storage. Its constructor builds, in a fixed
 * order, the id, name, alias, description, ownership, online flag, extension, report, creator and
 * image columns. It also defines one index on creatorId and one unique constraint over alias and
 * creatorId. Unlike the config metadata classes, it supplies the VolumePool instance and a
 * VolumeStorager, and it reports that no volume identifier is needed. The table name takes the
 * related prefix when volumes share a database.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.VolumeStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class VolumeMetadata extends AbstractMetadata {

	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();
	/**
	 * Unique constraints returned by getUniqueDefs. It holds only creatorId_alias.
	 */
	private List<DNUniqueFieldsDef> unqiueFieldsDefs = new java.util.ArrayList<DNUniqueFieldsDef>();

	public VolumeMetadata() {

		DNIndexDef indexCreatorId = new DNIndexDef("v_creatorid");
		// Receives alias first and creatorId later, so the same alias may repeat only under
		// different creators.
		DNUniqueFieldsDef uniqueAlias = new DNUniqueFieldsDef("creatorId_alias");

		// The object id field is the only primary field, with setKeyGenerateType(1) set before it
		// is listed.
		DNFieldDef def = getObjectIdField();
		def.setKeyGenerateType(1);
		allFields.add(def);
		primaryFields.add(def);

		// The inherited name field comes right after the id and before alias.
		def = getObjectNameField();
		allFields.add(def);

		def = new DNFieldDef("alias", 2,
				"alias", String.class, 200);
		allFields.add(def);
		uniqueAlias.addDNField(def);

		def = new DNFieldDef("descript", 2,
				"descript", String.class, 500);
		allFields.add(def);

		def = new DNFieldDef("owner", 2,
				"owner", String.class, 40);
		allFields.add(def);

		def = new DNFieldDef("backupOwner",
				2, "backupOwner", String.class,
				40);
		allFields.add(def);

		def = new DNFieldDef("online",
				3, "online", boolean.class,
				new Boolean(true));
		allFields.add(def);

		def = new DNFieldDef("extra", 2,
				"extra", String.class, 1500);
		allFields.add(def);

		def = new DNFieldDef("extAuthority",
				2, "extAuthority", String.class,
				500);
		allFields.add(def);

		def = new DNFieldDef("reportResult",
				2, "reportResult", String.class,
				500);
		allFields.add(def);

		def = new DNFieldDef("creatorId", 2,
				"creatorId", String.class, 45);
		allFields.add(def);
		// creatorId is shared by the v_creatorid index and the alias uniqueness rule.
		indexCreatorId.addIndexField(def);
		uniqueAlias.addDNField(def);

		def = new DNFieldDef("creatorAlias",
				2, "creatorAlias",
				String.class, 200);
		allFields.add(def);
		
		def = new DNFieldDef("imgId", 2,
				"imgId", String.class, 45);
		allFields.add(def);
		
		def = new DNFieldDef("imgCoordinate",
				2, "imgCoordinate",
				String.class, 45);
		allFields.add(def);

		def = new DNFieldDef("imgFontColor",
				2, "imgFontColor",
				String.class, 45);
		allFields.add(def);
		
		def = new DNFieldDef("imgBgColor",
				2, "imgBgColor",
				String.class, 45);
		allFields.add(def);
		indexDefs.add(indexCreatorId);
		unqiueFieldsDefs.add(uniqueAlias);
	}

	@Override
	public String getTableName() {

		// Gives prefix plus "Volume" when volumes share a database, and "Volume" otherwise.
		return this.isVolumesInTheSameDatabase() ? this
				.getRelatedTablePrefix() + "Volume" : "Volume";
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

		return Volume.class;
	}

	@Override
	public int getIdentify() {

		return 27;
	}

	@Override
	public IDNObjectPool getObjectPool() {

		// Returns the shared pool instance instead of a new one.
		return VolumePool.getInstance();
	}

	@Override
	public DNObjectStorager getStorager() {

		// Creates a new VolumeStorager on each call.
		return new VolumeStorager();
	}

	@Override
	public boolean isNeedVolumeIdentifier() {

		return false;
	}

	@Override
	public int fetchBinaryFieldStatus() {
		return 2;
	}

	@Override
	public List getIndexDefs() {
		return indexDefs;
	}

	@Override
	public List<DNUniqueFieldsDef> getUniqueDefs() {
		return unqiueFieldsDefs;
	}
}
