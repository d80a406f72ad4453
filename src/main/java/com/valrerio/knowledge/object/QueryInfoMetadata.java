/*
 * Declares how QueryInfoDep is described as a table. The constructor fills two DNFieldDef lists,
 * one for the key and one for all properties, in a fixed order that follows the QueryInfoDep
 * properties. The table name, object class and identify code are fixed, and getObjectPool and
 * getStorager return null.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class QueryInfoMetadata extends AbstractMetadata{

	private ArrayList allFields;

	private ArrayList primaryFields;

	public QueryInfoMetadata(){
		allFields = new ArrayList();
		primaryFields = new ArrayList();

		addVolumeIdFieldAsPrimaryKey();

		DNFieldDef def = getObjectIdField();
		primaryFields.add(def);
		allFields.add(def);

		def = getObjectNameField();
		allFields.add(def);

		def = new DNFieldDef("bdoId",2,"bdoId",String.class,"id", BusinessDataObjectDep.class);
		allFields.add(def);

		def = new DNFieldDef("columns",7,"columns",SelectFieldDep[].class);
		allFields.add(def);

		def = new DNFieldDef("tables",7,"tables",TableDefinitionDep[].class);
		allFields.add(def);

		def = new DNFieldDef("tableJoins",7,"tableJoins",TableJoinDep[].class);
		allFields.add(def);

		def = new DNFieldDef("sortFields",7,"sortFields",OrderByFieldDep[].class);
		allFields.add(def);

		def = new DNFieldDef("groupByFields",7,"groupByFields",GroupByFieldDep[].class);
		allFields.add(def);

		def = new DNFieldDef("conditions",7,"conditions",FilterCondition[].class);
		allFields.add(def);

	}

	public String getTableName(){
		// When volumes share a database, the name gets the related-table prefix, so a prefix P
		// yields P + "QueryInfo"; otherwise it is plain "QueryInfo".
		return isVolumesInTheSameDatabase()?(this.getRelatedTablePrefix()+"QueryInfo"):"QueryInfo";

	}

	/**
	 * The internal lists are returned directly, so a caller that adds to them changes this
	 * metadata object.
	 */
	public List getPrimaryFields(){
		return primaryFields;
	}

	public List getAllFields(){
		return allFields;
	}

	public Class getDNObjectClass(){
		return QueryInfoDep.class;
	}

	public int getIdentify(){
		return 13;
	}

	public IDNObjectPool getObjectPool() {
		return null;
	}

	public DNObjectStorager getStorager() {
		return null;
	}

	
}
