/*
 * Describes how Tenant objects are stored. The constructor builds, once per instance, the ordered
 * column list, the objectId primary key and two single-column indexes, and the getters return
 * those lists directly. Each column name matches a Tenant field, including authInfo as byte[]. It
 * also links Tenant to the shared TenantPool instance and to a new TenantStorager per call, and
 * derives the table name from the volume settings.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.TenantStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class TenantMetadata extends AbstractMetadata
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();

	public TenantMetadata()
	{
		// t_userid covers userId and t_identification covers identification; each gets its field
		// as that column is defined below, and both are registered at the end.
		DNIndexDef indexUserId = new DNIndexDef("t_userid");
		DNIndexDef indexIdentification = new DNIndexDef("t_identification");
		
		//主键
		DNFieldDef def = this.getObjectIdField();
		// objectId becomes the only primary key and the first column; every later field is
		// appended after it, so the column order follows the statements below.
		def.setKeyGenerateType(1);
		this.primaryFields.add(def);
		this.allFields.add(def);
		
		//用户标识
		def = new DNFieldDef("userId", 2, "userId", String.class, 45);
		this.allFields.add(def);
		indexUserId.addIndexField(def);
		
		//租户唯一标识
		def = new DNFieldDef("identification", 2, "identification", String.class, 100);
		this.allFields.add(def);
		indexIdentification.addIndexField(def);
		
		//分账管理员
		def = new DNFieldDef("domain", 2, "domain", String.class, 100);
		this.allFields.add(def);
		
		//用户Schema数据源名称
		def = new DNFieldDef("userDataConName", 2, "userDataConName", String.class, 100);
		this.allFields.add(def);
		
		//全称简写
		def = new DNFieldDef("shorterName", 2, "shorterName", String.class, 100);
		this.allFields.add(def);
		
		//全称
		def = new DNFieldDef("company", 2, "company", String.class, 100);
		this.allFields.add(def);
		
		//行业
		def = new DNFieldDef("industry", 2, "industry", String.class, 200);
		this.allFields.add(def);
		
		//省份
		def = new DNFieldDef("province", 2, "province", String.class, 100);
		this.allFields.add(def);
		
		//城市
		def = new DNFieldDef("city", 2, "city", String.class, 100);
		this.allFields.add(def);
		
		//区县
		def = new DNFieldDef("county", 2, "county", String.class, 100);
		this.allFields.add(def);
		
		//企业地址
		def = new DNFieldDef("addr", 2, "addr", String.class, 200);
		this.allFields.add(def);
		
		//电话
		def = new DNFieldDef("phone", 2, "phone", String.class, 100);
		this.allFields.add(def);
		
		//网址
		def = new DNFieldDef("website", 2, "website", String.class, 200);
		this.allFields.add(def);
		
		//联系人
		def = new DNFieldDef("contacts", 2, "contacts", String.class, 45);
		this.allFields.add(def);
		
		//职务
		def = new DNFieldDef("contactJob", 2, "contactJob", String.class, 100);
		this.allFields.add(def);
		
		//联系方式
		def = new DNFieldDef("contactWay", 2, "contactWay", String.class, 100);
		this.allFields.add(def);
		
		//注册时间
		def = new DNFieldDef("regTime", 4, "regTime", long.class);
		this.allFields.add(def);
		
		//是否禁用
		def = new DNFieldDef("disabled", 3, "disabled", boolean.class, new Boolean(false)) ;
		// This definition passes a Boolean false argument, matching the false default of Tenant's
		// disabled field.
		this.allFields.add(def);
		
		//分账管理员认证信息
		def = new DNFieldDef("authInfo", 10, "authInfo", byte[].class);
		this.allFields.add(def);
		
		//企业logo
		def = new DNFieldDef("logo", 2, "logo", String.class, 45);
		this.allFields.add(def);
		
		//认证模式（0-默认，1-MD5，2-HTTP，3-LDAP，98-无需验证，99-插件）
		def = new DNFieldDef("authMode", 1, "authMode", int.class);
		this.allFields.add(def);
		
		//用户映射配置信息
		def = new DNFieldDef("userMapConfig", 2, "userMapConfig", String.class, 2500);
		this.allFields.add(def);
		
		//认证配置信息
		def = new DNFieldDef("userAuthConfig", 2, "userAuthConfig", String.class, 2500);
		this.allFields.add(def);

		// identification's index is registered before userId's, so getIndexDefs returns them in
		// that order.
		this.indexDefs.add(indexIdentification);
		this.indexDefs.add(indexUserId);
	}
	
	public List getAllFields() 
	{
		return allFields;
	}

	public Class getDNObjectClass() 
	{
		return Tenant.class;
	}

	public int getIdentify() 
	{
		return 110;
	}
	
	public IDNObjectPool getObjectPool() 
	{
		// Returns the shared TenantPool instance rather than a new pool, so every metadata object
		// points to the same pool.
		return TenantPool.getInstance();
		
	}

	public List getPrimaryFields() 
	{
		return primaryFields;
	}

	public DNObjectStorager getStorager() 
	{
		// Unlike the pool, a fresh TenantStorager is created on each call.
		return new TenantStorager();
	}

	public String getTableName() 
	{
		// When volumes share one database the related prefix goes in front, so a prefix of "x_"
		// gives "x_Tenant"; otherwise the plain name "Tenant" is used.
		return this.isVolumesInTheSameDatabase() ? (this.getRelatedTablePrefix() + "Tenant") : "Tenant";
	}
	
	@Override
	public List getIndexDefs()
	{
		return this.indexDefs;
	}
	
	@Override
	public int fetchBinaryFieldStatus()
	{
		return 2;
	}

}
