/*
 * Describes the Role table: an id primary key with key generate type 1, then type, name, alias,
 * volumeId, tenantId, description and index. It declares three single-field indexes (on tenantId,
 * volumeId and type) and two uniqueness rules, one over alias and one over name, each scoped by
 * volumeId and tenantId. Persistence goes through a new RoleStorager per call, and no object pool
 * is given.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.RoleStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class RoleMetadata extends AbstractMetadata
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();
	private List<DNUniqueFieldsDef> unqiueFieldsDefs = new ArrayList<DNUniqueFieldsDef>();



	public RoleMetadata()
	{
		DNFieldDef fd = null;
		
		// Index and uniqueness definitions are created first so each field can be attached to them
		// as it is defined; they join their lists only after all fields exist.
		DNIndexDef index1 = new DNIndexDef("r_tenantid");
		DNIndexDef index2 = new DNIndexDef("r_volumeid");
		DNIndexDef index3 = new DNIndexDef("r_type");

		// Once built, def1 covers alias, volumeId and tenantId in that order, and def2 covers
		// name, volumeId and tenantId.
		DNUniqueFieldsDef def1 = new DNUniqueFieldsDef("volumeId_tenantId_alias");
		def1.setNotFitTip("重复的显示名称:{alias}");
		DNUniqueFieldsDef def2 = new DNUniqueFieldsDef("volumeId_tenantId_name");
		def2.setNotFitTip("重复的内部名称:{name}");

		fd = getObjectIdField();
		fd.setKeyGenerateType(1); // ID，数据库生成，函数
		primaryFields.add(fd);
		allFields.add(fd);

		fd = new DNFieldDef("type", 1, "type", int.class);
		allFields.add(fd);
		index3.addIndexField(fd);
		
		fd = getObjectNameField();
		allFields.add(fd);
		def2.addDNField(fd);

		fd = new DNFieldDef("alias",2,"alias",String.class,200);
		allFields.add(fd);
		def1.addDNField(fd);

		// volumeId and tenantId each join one index and both uniqueness rules, so two roles may
		// share an alias or a name only if their volume or tenant differs.
		fd = new DNFieldDef("volumeId",2,"volumeId",String.class,45);
		allFields.add(fd);
		index2.addIndexField(fd);
		def1.addDNField(fd);
		def2.addDNField(fd);

		fd = new DNFieldDef("tenantId",2,"tenantId",String.class,45);
		allFields.add(fd);
		index1.addIndexField(fd);
		def1.addDNField(fd);
		def2.addDNField(fd);

		fd = new DNFieldDef("description",2,"description",String.class,100);
		allFields.add(fd);

		fd = new DNFieldDef("index",1,"index",int.class);
		allFields.add(fd);

		indexDefs.add(index1);
		indexDefs.add(index2);
		indexDefs.add(index3);

		unqiueFieldsDefs.add(def1);
		unqiueFieldsDefs.add(def2);
	}

	@Override
	public String getTableName() {
		return this.isVolumesInTheSameDatabase()?
				this.getRelatedTablePrefix() + "Role":"Role";
	}

	public List getPrimaryFields() {
		return primaryFields;
	}

	@Override
	public DNObjectStorager getStorager() {

		// A new storager instance is created on every call.
		return new RoleStorager();
	}

 	public Class getDNObjectClass() {
		return com.valrerio.knowledge.object.Role.class;
	}

 	public int getIdentify() {
		return 130;
	}

	public java.util.List getAllFields() {
		return allFields;
	}

	public com.valrerio.knowledge.pool.IDNObjectPool getObjectPool() {
		return null;
	}
	@Override
	public List getIndexDefs() {
		return this.indexDefs;
	}
	@Override
	public List<DNUniqueFieldsDef> getUniqueDefs() {
		return unqiueFieldsDefs;
	}
}
