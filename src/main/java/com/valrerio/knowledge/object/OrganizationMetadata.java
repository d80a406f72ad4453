/*
 * Defines the department table. In one pass the constructor builds the columns, two single-column
 * indexes and two uniqueness rules, sharing each field object among every list it belongs to. Both
 * rules are scoped by tenant and year: one covers the display alias within a parent and the other
 * covers the internal name. Unlike the other metadata classes beside it, getStorager returns a new
 * OrganizationStorager on every call.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.OrganizationStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * <p>
 * Description: 部门对象元数据
 * </p>
 *
 */
class OrganizationMetadata extends AbstractMetadata {

	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();
	/**
	 * This list is returned by getUniqueDefs and holds unique1 followed by unique2.
	 */
	private List<DNUniqueFieldsDef> unqiueFieldsDefs = new ArrayList<DNUniqueFieldsDef>();

	public OrganizationMetadata() {
		DNFieldDef field = null;

		DNIndexDef index1 = new DNIndexDef("o_tenantid");
		DNIndexDef index2 = new DNIndexDef("o_parentid");
		// unique1 ends up with year, alias, parentId and tenantId, in that add order, and its tip
		// text carries an {alias} placeholder.
		DNUniqueFieldsDef unique1 = new DNUniqueFieldsDef("tenantId_year_alias_parentId");
		unique1.setNotFitTip("重复的显示名称:{alias}");
		// unique2 gets year, name and tenantId, and its tip carries a {name} placeholder.
		DNUniqueFieldsDef unique2 = new DNUniqueFieldsDef("tenantId_year_name");
		unique2.setNotFitTip("重复的内部名称:{name}");


		field = this.getObjectIdField();
		field.setKeyGenerateType(1); // 主键生成规则
		primaryFields.add(field);
		allFields.add(field);

		field = new DNFieldDef("year", 1, "year", int.class);
		allFields.add(field);
		// year belongs to both uniqueness rules but to no index.
		unique1.addDNField(field);
		unique2.addDNField(field);

		field = this.getObjectNameField();
		allFields.add(field);
		unique2.addDNField(field);

		field = new DNFieldDef("levelCode", 2, "levelCode", String.class, 100);
		allFields.add(field);
		
		field = new DNFieldDef("alias", 2, "alias", String.class, 200);
		allFields.add(field);
		unique1.addDNField(field);

		// 默认值为‘0’，表示父节点为根目录
		field = new DNFieldDef("parentId", 2, "parentId", String.class, 100, new String("0"));
		// parentId is part of unique1 and is the only field of the o_parentid index. Because
		// unique1 includes it, the same alias may appear under two different parents.
		allFields.add(field);
		unique1.addDNField(field);
		index2.addIndexField(field);

		field = new DNFieldDef("tenantId", 2, "tenantId", String.class, 45);
		allFields.add(field);
		// tenantId is indexed alone and is also a member of both uniqueness rules.
		index1.addIndexField(field);
		unique1.addDNField(field);
		unique2.addDNField(field);

		// Here the first and third arguments differ (isLeaf and leaf), and the default value is
		// true.
		field = new DNFieldDef("isLeaf", 3, "leaf", boolean.class, new Boolean(true));
		allFields.add(field);

		field = new DNFieldDef("description", 2, "description", String.class, 100);
		allFields.add(field);

		field = new DNFieldDef("index", 1, "index", int.class);
		allFields.add(field);

		// The parentId index is listed before the tenantId index.
		indexDefs.add(index2);
		indexDefs.add(index1);
		
		unqiueFieldsDefs.add(unique1);
		unqiueFieldsDefs.add(unique2);
	}

	@Override
	public List getAllFields() {
		return this.allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return Organization.class;
	}

	@Override
	public int getIdentify() {
		return 132;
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
		// A new storager is created on each call, whereas the other metadata classes here return
		// null.
		return new OrganizationStorager();
	}

	@Override
	public String getTableName() {
		return this.isVolumesInTheSameDatabase() ? this.getRelatedTablePrefix() + "Organization" : "Organization";
	}

	@Override
	public List getIndexDefs() {
		return this.indexDefs;
	}

	@Override
	public List<DNUniqueFieldsDef> getUniqueDefs() {
		return this.unqiueFieldsDefs;
	}
}
