/*
 * Lays out the UserSourceConfig table. The object id is the sole primary key, with key generation
 * type 1, followed by tenantId, name, alias and value columns. No pool or storager is supplied, so
 * both getters return null.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class UserSourceConfigMetadata extends AbstractMetadata {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();

	public UserSourceConfigMetadata() {
		DNFieldDef def = this.getObjectIdField();
		def.setKeyGenerateType(1);
		primaryFields.add(def);
		this.allFields.add(def);
		
		def = new DNFieldDef("tenantId", 2, "tenantId",String.class, 45);
		allFields.add(def);
		
		// The name field from the base class sits between tenantId and alias in the column order.
		def = this.getObjectNameField();
		allFields.add(def);

		def = new DNFieldDef("alias", 2, "alias",String.class, 200);
		allFields.add(def);

		// The value column is the last one and is declared with length 40.
		def = new DNFieldDef("value", 2, "value",String.class, 40);
		allFields.add(def);
	}


	@Override
	public List getAllFields() {
		return allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return UserSourceConfig.class;
	}

	@Override
	public int getIdentify() {
		return 112;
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
		// When volumes share one database the related-table prefix is prepended, so a prefix "v1_"
		// gives "v1_UserSourceConfig"; otherwise the bare name is used.
		return this.isVolumesInTheSameDatabase()?getRelatedTablePrefix() +  "UserSourceConfig":"UserSourceConfig";
	}

}
