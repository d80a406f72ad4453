/*
 * Defines the User table. The constructor builds the column list, three lookup indexes and one
 * uniqueness rule in a single pass, so the same DNFieldDef instance sits both in allFields and in
 * the index or rule that uses it. All three indexes and the rule begin with tenantId. The getters
 * expose these lists along with the User class, the UserPool singleton and a fresh UserStorager.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.UserStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 用户表元数据
 */
class UserMetadata extends AbstractMetadata {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	// 索引定义
	private ArrayList indexDefs = new ArrayList();
	// 唯一性字段定义
	private List<DNUniqueFieldsDef> unqiueFieldsDefs = new ArrayList();

	public UserMetadata() {
		// 索引相关定义
		DNIndexDef indexTenantIdName = new DNIndexDef("u_tenantid_name");
		DNIndexDef indexTenantId = new DNIndexDef("u_tenantid");
		DNIndexDef indexTenantIdOrgId = new DNIndexDef("u_tenantid_orgid");

		DNUniqueFieldsDef uniqueName = new DNUniqueFieldsDef("unique_tenant_name");
		// The failure message carries a {name} placeholder.
		uniqueName.setNotFitTip("重复的登录名:{name}");

		DNFieldDef def = this.getObjectIdField();

		// The object id is the only primary field, with key generation type 1.
		def.setKeyGenerateType(1);
		primaryFields.add(def);
		this.allFields.add(def);

		def = new DNFieldDef("tenantId", 2, "tenantId", String.class, 45);
		allFields.add(def);
		// 构建索引
		indexTenantIdName.addIndexField(def);
		// tenantId is the first field of all three indexes and of the unique rule, so each of them
		// leads with the tenant.
		indexTenantId.addIndexField(def);
		indexTenantIdOrgId.addIndexField(def);
		// 将租户id添加到唯一性规则里
		uniqueName.addDNField(def);

		def = this.getObjectNameField();
		allFields.add(def);
		// name follows tenantId in both the index and the rule, so the rule covers the pair: a
		// login name may repeat across tenants but not within one.
		indexTenantIdName.addIndexFields(def);
		uniqueName.addDNField(def);

		def = new DNFieldDef("levelCode", 2, "levelCode", String.class, 100);
		allFields.add(def);

		def = new DNFieldDef("alias", 2, "alias", String.class, 200);
		allFields.add(def);

		def = new DNFieldDef("password", 2, "password", String.class, 40);
		allFields.add(def);

		def = new DNFieldDef("encryptedPwd", 2, "encryptedPwd", String.class, 15);
		allFields.add(def);

		def = new DNFieldDef("orgName", 2, "orgName", String.class, 50);
		allFields.add(def);
		// orgName is the second field of the tenantId and orgName index.
		indexTenantIdOrgId.addIndexField(def);

		def = new DNFieldDef("supervisorId", 2, "supervisorId", String.class, 45);
		allFields.add(def);

		def = new DNFieldDef("description", 2, "description", String.class, 500);
		allFields.add(def);

		// Here the first and third names differ (isLoginDisabled and loginDisabled), as they also
		// do for homeFolder and homeFolderName.
		def = new DNFieldDef("isLoginDisabled", 3, "loginDisabled", boolean.class, new Boolean(false));
		allFields.add(def);

		def = new DNFieldDef("emailAddress", 2, "emailAddress", String.class, 30);
		allFields.add(def);

		def = new DNFieldDef("sex", 1, "sex", int.class);
		allFields.add(def);

		def = new DNFieldDef("identityCard", 2, "identityCard", String.class, 45);
		allFields.add(def);

		def = new DNFieldDef("phone", 2, "phone", String.class, 40);
		allFields.add(def);

		def = new DNFieldDef("wechat", 2, "wechat", String.class, 100);
		allFields.add(def);

		def = new DNFieldDef("jobNumber", 2, "jobNumber", String.class, 40);
		allFields.add(def);

		def = new DNFieldDef("contactWay", 2, "contactWay", String.class, 40);
		allFields.add(def);

		def = new DNFieldDef("contactAddress", 2, "contactAddress", String.class, 500);
		allFields.add(def);

		def = new DNFieldDef("homeFolder", 2, "homeFolderName", String.class, 250);
		allFields.add(def);

		def = new DNFieldDef("homeFolderId", 2, "homeFolderId", String.class, 45);
		allFields.add(def);

		def = new DNFieldDef("status", 1, "status", int.class);
		allFields.add(def);

		def = new DNFieldDef("type", 1, "type", int.class);
		allFields.add(def);

		def = new DNFieldDef("extra", 2, "extra", String.class, 1000);
		allFields.add(def);

		def = new DNFieldDef("extraParams", 2, "extraParams", String.class, 2500);
		allFields.add(def);

		def = new DNFieldDef("index", 1, "index", int.class);
		allFields.add(def);

		def = new DNFieldDef("dingId", 2, "dingId", String.class, 50);
		allFields.add(def);

		// The indexes and the rule are registered only after all fields exist, in the order
		// tenantId+name, tenantId, tenantId+orgId.
		this.indexDefs.add(indexTenantIdName);
		this.indexDefs.add(indexTenantId);
		this.indexDefs.add(indexTenantIdOrgId);

		this.unqiueFieldsDefs.add(uniqueName);

	}

	@Override
	public String getTableName() {
		return this.isVolumesInTheSameDatabase() ? getRelatedTablePrefix() + "User" : "User";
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
		return User.class;
	}

	@Override
	public int getIdentify() {
		return 25;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return UserPool.getInstance();
	}

	@Override
	public DNObjectStorager getStorager() {
		// Each call returns a new UserStorager.
		return new UserStorager();
	}

	@Override
	public List getIndexDefs() {
		// Returns the internal list itself, so any change a caller makes to it changes this
		// metadata.
		return this.indexDefs;
	}

	@Override
	public List<DNUniqueFieldsDef> getUniqueDefs() {
		// Returns the internal list itself, holding the single tenant and name rule.
		return this.unqiueFieldsDefs;
	}

}
