/*
 * Lists the persisted columns of FileType, with the object id as the only primary key and the
 * whole defaultParams array held in one column. It also names the table, pool and storager used
 * for file types.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.FileTypePool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.FileTypeStorager;

import java.util.ArrayList;
import java.util.List;

class FileTypeMetadata extends AbstractMetadata {
	
	private  ArrayList allFields = new ArrayList();
	private  ArrayList primaryFields = new ArrayList();	
		
	public FileTypeMetadata(){
		// The object id goes in first and is the only primary field; volumeId here is an ordinary
		// column, unlike the volumeId key FilePropertyMetadata adds.
		DNFieldDef def = getObjectIdField();
		primaryFields.add(def);
		allFields.add(def);
		def = new DNFieldDef("volumeId", 2, "volumeId", String.class, 45);
		allFields.add(def);
		def = getObjectNameField();
		allFields.add(def);
		def = new DNFieldDef("shortcut", 2, "shortcut", String.class, 10);
		allFields.add(def);
		def = new DNFieldDef("description", 2, "description", String.class, 500);
		allFields.add(def); 
		def = new DNFieldDef("type", 1, "type", int.class);
		allFields.add(def);
		def = new DNFieldDef("defaultParams", 7, "defaultParams", FileParameter[].class);
		allFields.add(def);			
	}

	@Override
	public String getTableName() {
		// Same scheme as FilePropertyMetadata: the related-table prefix plus "FileType" when
		// volumes share a database, and the bare name otherwise.
		return isVolumesInTheSameDatabase() ? (this.getRelatedTablePrefix() + "FileType") : "FileType"; 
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
		return FileType.class;
	}
	
	@Override
	public int getIdentify() {
		return 38;
	}

	@Override
	public IDNObjectPool getObjectPool() {	
		return FileTypePool.getInstance();
	}	
	
	@Override
	public DNObjectStorager getStorager() {
		return new FileTypeStorager();
	}
}
