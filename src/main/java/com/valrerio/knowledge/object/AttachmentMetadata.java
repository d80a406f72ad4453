/*
 * Column layout for Attachment: a volumeId key when volumes share a database, then id as key,
 * name, contentLength and contentData, stored in table attachment, which gets the related prefix
 * in that mode.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class AttachmentMetadata extends AbstractMetadata {

	private ArrayList allFields = new ArrayList();

	private ArrayList primaryFields = new ArrayList();

	public AttachmentMetadata() {
		// Runs before id is added, so volumeId, when present, comes before id in both lists.
		this.addVolumeIdFieldAsPrimaryKey();

		// id
		DNFieldDef fieldDef = AbstractMetadata.getObjectIdField();
		// id stays a primary field but loses the identity flag that getObjectIdField sets.
		fieldDef.setIdentity(false);
		primaryFields.add(fieldDef);
		allFields.add(fieldDef);
		
		// name
		fieldDef = AbstractMetadata.getObjectNameField();
		allFields.add(fieldDef);
		
		fieldDef = new DNFieldDef("contentLength", 4, "contentLength", long.class);
		allFields.add(fieldDef);
		
		fieldDef = new DNFieldDef("contentData", 5, "contentData", byte[].class);
		allFields.add(fieldDef);
	}

	public String getTableName() {
		if (this.isVolumesInTheSameDatabase()) {
			return AbstractMetadata.getRelatedTablePrefix() + "attachment";
		} else {
			return "attachment";
		}
	}

	public List getPrimaryFields() {
		return primaryFields;
	}

	public List getAllFields() {
		return allFields;
	}

	public Class getDNObjectClass() {
		return Attachment.class;
	}

	public int getIdentify() {
		return 29;
	}

	public IDNObjectPool getObjectPool() {
		return null;
	}

	@Override
	public DNObjectStorager getStorager() {
		return null;
	}
}
