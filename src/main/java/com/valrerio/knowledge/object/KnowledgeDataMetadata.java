/*
 * Describes how KnowledgeData maps to the KnowledgeData table. It follows the same layout as the
 * DB-info metadata, with identifier 46 and kdData as the payload. The difference is that the
 * volume id column, added when isRelatedDB holds, keeps the definition the base class returns. The
 * key is volume id (if present), name and subIndex.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class KnowledgeDataMetadata extends AbstractMetadata {
	
	private ArrayList allFields = new ArrayList();

	private ArrayList primaryFields = new ArrayList();

	public KnowledgeDataMetadata() {
		
		DNFieldDef field = null;
		// Checked once in the constructor, so the feature setting at construction time fixes
		// whether the volume id column and key are present.
		if(KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()){
			// Unlike the DB-info metadata, the field is used without being retyped to int.
			field = this.getVolumeIdField();
			allFields.add(field);
			primaryFields.add(field);
		}
		
		field = this.getObjectNameField(true);
		allFields.add(field);
		primaryFields.add(field);
		
		field = new DNFieldDef("subIndex", 1, "subIndex", int.class);
		allFields.add(field);
		field.setPrimaryField(true);
		primaryFields.add(field);
		
		field = new DNFieldDef("kdData", 10, "kdData", Object.class);
		allFields.add(field);
	}

	@Override
	public String getTableName() {
		String tablePrefix = "";
        if (isVolumesInTheSameDatabase()) {
            tablePrefix = this.getRelatedTablePrefix();
        }
        return tablePrefix + "KnowledgeData";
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
		return KnowledgeData.class;
	}

	@Override
	public int getIdentify() {
		return 46;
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
	public int fetchBinaryFieldStatus(){
		// Reports binary status 4, the same value KnowledgeDBInfoData metadata uses.
		return 4;
	}

}
