/*
 * Describes how FileProperty is persisted. The constructor builds the ordered column list, the
 * primary-key list and three index definitions once per instance, and the getters hand out those
 * same lists. Each DNFieldDef pairs a column name with a FileProperty member, and some pairs
 * differ in name: column fileType holds fileTypeName, userPermissions holds everyonePermissions
 * and extra holds paramsString. Members with no definition here, such as fileType, content,
 * currentUserPermissions and fileTypeParams, are not part of the column list. The pool and the
 * storager for FileProperty objects are also reached through this class.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.FilePropertyStorager;

import java.util.ArrayList;
import java.util.List;

public class FilePropertyMetadata extends AbstractMetadata {
	
	private  ArrayList allFields = new ArrayList();
	private  ArrayList primaryFields = new ArrayList();	
	private  ArrayList indexDefs = new ArrayList();
	
	public FilePropertyMetadata(){
		addVolumeIdFieldAsPrimaryKey(); //添加volumeId字段作为主键
		
		DNIndexDef indexTenantId = new DNIndexDef("fp_tenantid");
		DNIndexDef indexVolumeIdTenantId = new DNIndexDef("fp_volumeid_tenantid");	
		DNIndexDef indexVolumeIdName = new DNIndexDef("fp_volumeid_name");	
		
		// volumeId is added to both volume indexes by name, against allFields, before tenantId and
		// the name field are added to them as definitions.
		indexVolumeIdTenantId.addIndexField(allFields, "volumeId");
		indexVolumeIdName.addIndexField(allFields, "volumeId");
		
		// id is the only entry this constructor puts into primaryFields; any volumeId key comes
		// from addVolumeIdFieldAsPrimaryKey above.
		DNFieldDef def = new DNFieldDef("id", 2, "id", String.class, 45);
		def.setIdentity(true);
		def.setPrimaryField(true);
		def.setKeyGenerateType(1);
		primaryFields.add(def);
		allFields.add(def);
		
		def = new DNFieldDef("tenantId", 2, "tenantId", String.class, 45);
		allFields.add(def);
		indexTenantId.addIndexField(def);
		indexVolumeIdTenantId.addIndexField(def);
		
		def = getObjectNameField();
		allFields.add(def);
		indexVolumeIdName.addIndexField(def);
		
		def = new DNFieldDef("alias", 2, "alias", String.class, 200);
		allFields.add(def);
		
		def = new DNFieldDef("fileType", 2, "fileTypeName", String.class, 10);
		allFields.add(def);
		
		def = new DNFieldDef("description", 2, "description", String.class, 500);
		allFields.add(def);
		
		def = new DNFieldDef("size", 4, "size", long.class);
		allFields.add(def);
		
		def = new DNFieldDef("timeStamp", 4, "timeStamp", long.class);
		allFields.add(def);
		
		def = new DNFieldDef("version", 1, "version", int.class);
		allFields.add(def);
		
		def = new DNFieldDef("versionName", 2, "versionName", String.class, 45);
		allFields.add(def);
		
		def = new DNFieldDef("owner", 2, "owner", String.class, 45);
		allFields.add(def);
		
		def = new DNFieldDef("userPermissions", 1, "everyonePermissions", int.class);
		allFields.add(def);
		
		def = new DNFieldDef("accessType", 2, "accessType", String.class, 10);
		allFields.add(def);
		
		def = new DNFieldDef("parentId", 2, "parentId", String.class, 100);	
		allFields.add(def);
		
		def = new DNFieldDef("category", 2, "category", String.class, 40);
		allFields.add(def);
		
		def = new DNFieldDef("tag", 1, "tag", int.class);
		allFields.add(def);
		
		//以内容存放参数
		def = new DNFieldDef("extra", 2, "paramsString", String.class, 2500);
		allFields.add(def);
		
		def = new DNFieldDef("lastModifier", 2, "lastModifier", String.class, 45);
		allFields.add(def);
		
		def = new DNFieldDef("lastModified", 4, "lastModified", long.class);
		allFields.add(def);
		
		
		def = new DNFieldDef("status", 1, "status", int.class);
		allFields.add(def);
		
		def = new DNFieldDef("lastAuditor", 2, "lastAuditor", String.class, 45);
		allFields.add(def);
		
		def = new DNFieldDef("lastAuditTime", 4, "lastAuditTime", long.class);
		allFields.add(def);
		
		
		def = new DNFieldDef("extData", 10, "extData", byte[].class);
		allFields.add(def);
		
		def = new DNFieldDef("extTag", 4, "extTag", long.class);
		allFields.add(def);
		
		def = new DNFieldDef("applyName", 2, "applyName", String.class, 40);
		allFields.add(def);
		
		// The three indexes are listed as volume-name first, then volume-tenant, then tenant
		// alone.
		indexDefs.add(indexVolumeIdName);
		indexDefs.add(indexVolumeIdTenantId);
		indexDefs.add(indexTenantId);
	}


	@Override
	public String getTableName() {
		
		// With related-table prefix P this gives P + "FileProperty" when volumes share a database,
		// and the bare "FileProperty" otherwise.
		return isVolumesInTheSameDatabase() ? (this.getRelatedTablePrefix() + "FileProperty") : "FileProperty"; 
	}

	@Override
	public List getPrimaryFields() {
		
		return primaryFields;
	}

	@Override
	public List getAllFields() {
		
		// Returns the live list built in the constructor, so a caller that changes it changes this
		// metadata instance.
		return allFields;
	}

	@Override
	public Class getDNObjectClass() {		
		return FileProperty.class;
	}
	
	@Override
	public int getIdentify() {		
		return 21;
	}

	@Override
	public IDNObjectPool getObjectPool() {		
		return FilePropertyPool.getInstance();
	}

	@Override
	public DNObjectStorager getStorager() {
		// A new storager is built on every call, while getObjectPool returns the shared pool
		// instance.
		return new FilePropertyStorager();
	}

	
	/**
	 * 需要初始化
	 */
	@Override
	public int fetchBinaryFieldStatus(){
		return 2;
	}

	@Override
	public List getIndexDefs() {
		
		return indexDefs;
	}

}
