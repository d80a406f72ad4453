/*
 * Builds one shared registry of ID conversion strategies for the data-transfer tables and uses it
 * to add or strip a tenant prefix on ID fields. The static block lists, per table, which fields
 * use the default strategy and which use the file-property or image resolvers. resolveId passes
 * tenantId, '_' and the id, and unResolveId passes '_' and the id. Any table or field without a
 * strategy gets its id back unchanged.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.core.sys.DataNewDebug;

public class DTSIdResolveContainer extends AbstractDtsResolveContainer{
	
	public static final String SPLITER = "_";
	
	/**
	 * Declared before the static block, and static initializers run in text order, so the
	 * registrations below see a non-null instance.
	 */
	private static final DTSIdResolveContainer instance = new DTSIdResolveContainer();
	
	static {
		//图片，存在id，volumeId，parentId
		instance.addDefaultResolver("dn_images", "id", "volumeId", "parentId");
		// 文件id，存在id， volumeId，parentId， appFunctionId
		instance.addDefaultResolver("dn_function", "id", "volumeId", "parentId", "appFunctionId");
		// 角色id，存在id，volumeId
		instance.addDefaultResolver("dn_role", "id", "volumeId");
		// 角色文件权限映射关系，存在id，volumeId，roleId，functionId
		instance.addDefaultResolver("dn_maprolefunction", "id", "volumeId", "roleId", "functionId");
		// 库 ，存在id
		instance.addDefaultResolver("dn_volume", "id");
		// 创建者权限库，存在id，volumeId
		instance.addDefaultResolver("dn_creatorvolumeinfo", "id", "volumeId");
		// 库的配置，存在id，volumeId
		instance.addDefaultResolver("dn_volumeconfig", "id", "volumeId");
		// 文件，存在volumeId
		instance.addDefaultResolver("dn_fileproperty", "volumeId");
		// 文件的id和parentId使用单独的解析策略
		instance.addFieldResolver("dn_fileproperty", 
				new NormalTableResolver.FieldResolveContainer("id", FilePropertyIdResolver.getInstance()),
				new NormalTableResolver.FieldResolveContainer("parentId", FilePropertyIdResolver.getInstance()));
		// 数据列，存在volumeId
		instance.addDefaultResolver("dn_knowledgedata", "volumeId");
		// 附件信息，存在id，volumeId
		instance.addDefaultResolver("dn_attachment", "id", "volumeId");
		// 注释，存在id，volumeId
		instance.addDefaultResolver("dn_knowledgeremark", "id", "volumeId");
		// 关联，存在id，volumeId
		instance.addDefaultResolver("dn_knowledgerelation", "id", "volumeId");
		// 图表结果表，存在id，volumeId，userId
		instance.addDefaultResolver("dn_reportresult", "id", "volumeId", "userId");
		// 用户表，存在id，supervisorId
		instance.addDefaultResolver("dn_user", "id", "supervisorId");
		// 机构表，存在id
		instance.addDefaultResolver("dn_organization", "id");
		// 租户库映射，存在id，volumeId
		instance.addDefaultResolver("dn_maptenantvolume", "id", "volumeId");
		// 角色的映射：id，volumeId, appRoleId, tenantRoleId
		instance.addDefaultResolver("dn_maprole", "id", "volumeId", "appRoleId", "tenantRoleId");
		// 用户机构映射，存在id， userId
		instance.addDefaultResolver("dn_mapuserorg", "id", "userId");
		// 用户上下级关系映射，存在id，userId， supervisorId
		instance.addDefaultResolver("dn_mapusersupervisor", "id", "userId", "supervisorId");
		// 租户配置，仅存在id
		instance.addDefaultResolver("dn_tenantconfig", "id");
		// 租户信息，存在logo
		instance.addFieldResolver("dn_tenant", 
				new NormalTableResolver.FieldResolveContainer("logo", ImageIdResolver.getInstance()));
		// 用户角色映射
		instance.addDefaultResolver("dn_mapuserrole", "id", "userId", "roleId");
		// 角色库映射
		instance.addDefaultResolver("dn_maprolevolume", "id", "roleId", "volumeId");
		
		// For the ding tables, id and dingId use the default strategy, while the banner's imgId
		// goes through ImageIdResolver like the tenant logo.
		instance.addDefaultResolver("dn_ding", "id");
		instance.addDefaultResolver("dn_dingbanner", "id", "dingId");
		instance.addFieldResolver("dn_dingbanner", 
				new NormalTableResolver.FieldResolveContainer("imgId", ImageIdResolver.getInstance()));
	}
	
	public static final DTSIdResolveContainer getInstance() {
		return instance;
	}
	
	/**
	 * 解析表的id，即在id的前面加上tenantId，拼接为tenantId_id
	 */
	public String resolveId(String tableName, String fieldName, String tenantId, String id) {
		// The argument order matches what DefaultIdResolver.resolve reads as args[0..2], so with
		// it tenantId 't1' and id 'abc' give 't1' + '_' + 'abc' = 't1_abc'; with no strategy,
		// 'abc' comes back as is.
		ResolveResult result = resolve(tableName.toLowerCase(), fieldName, tenantId, SPLITER, id);
		if (result.isSuccess()) {
			return result.getValue();
		} else {
			return id;
		}
	}
	
	public String unResolveId(String tableName, String fieldName, String id) {
		DataNewDebug.assertNotNull(id, tableName+" "+fieldName+"的id", this);
		// Passes the splitter and then the id, the layout DefaultIdResolver.unResolve reads, so
		// 't1_abc' comes back as 'abc'.
		ResolveResult result = unResolve(tableName, fieldName, SPLITER, id);
		if (result.isSuccess()) {
			return result.getValue();
		} else {
			return id;
		}
	}

	@Override
	public boolean vaildResolveParamters(String... args) {
		// Indexes follow the resolve layout: 0 is tenantId, 1 the splitter and 2 the id.
		DataNewDebug.assertNotNull(args[0], "tenantId", this);
		DataNewDebug.assertNotNull(args[2], "id", this);
		return true;
	}

	@Override
	public boolean vaildUnResolveParamters(String... args) {
		// In the unresolve layout, index 1 holds the id.
		DataNewDebug.assertNotNull(args[1], "id", this);
		return true;
	}
}
