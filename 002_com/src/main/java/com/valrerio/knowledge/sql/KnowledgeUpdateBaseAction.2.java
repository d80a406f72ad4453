package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.FileType;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.Images;
import com.valrerio.knowledge.object.SysResources;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class KnowledgeUpdateBaseAction implements IKnowledgeUpdate, IProgressMonitable, IBaseKnowledgeFeature{
	
	/**
	 * Builds the upgrade script for the system volume's built-in menu functions, resources, file
	 * types and images. Each known row is checked for existence: if it exists an UPDATE is
	 * produced, otherwise an INSERT. The statements go into two lists. `result` holds statements
	 * already formatted for the target database and runs in the order they are added. `insertList`
	 * holds raw INSERTs with plain column names and the `tableSPrefix` table prefix. These are
	 * passed through `dealInitSQL` and appended after everything else, so every deferred insert
	 * runs after all updates and deletes in this method. The whole list is finally passed through
	 * `KnowledgeUtil.local2DB` before it is returned.
	 */
	protected List getOtherSqlDataInit(String volumeName,boolean isConvertCharset)throws SQLException {
		List result = new ArrayList();
		List insertList = new ArrayList();
		// This init action is used only at the end, to turn the raw deferred INSERTs into
		// database-specific SQL. It is always taken for `Const.SYSTEM_VOLUME`, whatever volume
		// name is passed in.
		KnowledgeInitBaseAction initAction_RelationDB = KnowledgeInitBaseActionProvider.getInstance().getKnowledgeInitBaseAction(Const.SYSTEM_VOLUME);
		ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		// `sPrefix` prefixes the formatted statements built through `consAction`. `tableSPrefix`
		// adds the related-table prefix and is used only for the raw deferred INSERT strings,
		// which append the bare table name such as `Function` or `Images`.
		String sPrefix = consAction.addPrefix();
		String tableSPrefix = sPrefix+AbstractMetadata.getRelatedTablePrefix();
		StringBuffer sb = new StringBuffer();
		
		AbstractMetadata functionMetadata = new Function().fetchMetadata();
		String tblFunction = functionMetadata.getTableName();
		
		AbstractMetadata resourcesMetadata = new SysResources().fetchMetadata();
		String resourcesProperty = resourcesMetadata.getTableName();
		
		AbstractMetadata imagesMetadata = new Images().fetchMetadata();
		String tblImages = imagesMetadata.getTableName();
		
		AbstractMetadata fileTypeMetadata = new FileType().fetchMetadata();
		String tblfileType = fileTypeMetadata.getTableName();
		
		// The first two rows are rewritten in full: every listed column is set, so any locally
		// edited value is overwritten on each run. A missing row is inserted directly into
		// `result`, not deferred. This means it exists before any later deferred child insert that
		// names it as a parent.
		boolean flag = getDataById(functionMetadata,"dn_fd_sys_t_mgr",consAction);
		// The buffer is shared by every statement in this method and must be emptied before each
		// new one. In the deferred-insert blocks below it is cleared only in the UPDATE branch,
		// because the INSERT branch there does not use it.
		sb.setLength(0);
		if(flag){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("tenantId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='dn_fd_sys_t_mgr'").append(",")
			.append(consAction.format("alias")).append("='租户管理'").append(",")
			.append(consAction.format("parentId")).append("='0'").append(",")
			.append(consAction.format("description")).append("=null").append(",")
			.append(consAction.format("nodeType")).append("=1").append(",")
			.append(consAction.format("mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(consAction.format("mediumImgCoordinate")).append("='normal-glz1'").append(",")
			.append(consAction.format("type")).append("=110").append(",")
			.append(consAction.format("urlType")).append("=99").append(",")
			.append(consAction.format("url")).append("='portalView?type=ftl&res=tenantManager'").append(",")
			.append(consAction.format("sysPage")).append("=null").append(",")
			.append(consAction.format("hasSubMenu")).append("='0'").append(",")
			.append(consAction.format("index")).append("='4'").append(",")
			.append(consAction.format("cateDisplayType")).append("=null").append(",")
			.append(consAction.format("disabled")).append("='0'")
			.append(" where ").append(consAction.format("id"))
			.append("= 'dn_fd_sys_t_mgr' ")
			;
		}else{
			// The column order here must match the value tuple appended below, position by
			// position.
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("tenantId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("alias")).append(",")
			.append(consAction.format("parentId")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("nodeType")).append(",")
			.append(consAction.format("mediumImgId")).append(",")
			.append(consAction.format("mediumImgCoordinate")).append(",")
			.append(consAction.format("type")).append(",")
			.append(consAction.format("urlType")).append(",")
			.append(consAction.format("url")).append(",")
			.append(consAction.format("sysPage")).append(",")
			.append(consAction.format("hasSubMenu")).append(",")
			.append(consAction.format("index")).append(",")
			.append(consAction.format("cateDisplayType")).append(",")
			.append(consAction.format("disabled")).append(")")
			.append(" values (")
			.append("'dn_fd_sys_t_mgr','0','0','dn_fd_sys_t_mgr','租户管理','0',null,1,'dn_sys_funcs_normal','normal-glz1',110,99,'portalView?type=ftl&res=tenantManager',null,'0','4',null,'0')");
		}
		result.add(sb.toString());
		
		// This is the parent row for the upgrade entry `dn_fc_kl_update` further down, which uses
		// `parentId` `dn_fd_kl`.
		flag = getDataById(functionMetadata,"dn_fd_kl",consAction);
		sb.setLength(0);
		if(flag){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("tenantId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='dn_fd_kl'").append(",")
			.append(consAction.format("alias")).append("='知识库'").append(",")
			.append(consAction.format("parentId")).append("='0'").append(",")
			.append(consAction.format("description")).append("=null").append(",")
			.append(consAction.format("nodeType")).append("=0").append(",")
			.append(consAction.format("mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(consAction.format("mediumImgCoordinate")).append("='normal-zhishiku'").append(",")
			.append(consAction.format("type")).append("=110").append(",")
			.append(consAction.format("urlType")).append("=null").append(",")
			.append(consAction.format("url")).append("=null").append(",")
			.append(consAction.format("sysPage")).append("=null").append(",")
			.append(consAction.format("hasSubMenu")).append("='0'").append(",")
			.append(consAction.format("index")).append("='2'").append(",")
			.append(consAction.format("cateDisplayType")).append("=null").append(",")
			.append(consAction.format("disabled")).append("='0'")
			.append(" where ").append(consAction.format("id")).append("= 'dn_fd_kl' ")
			;
		}else{
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("tenantId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("alias")).append(",")
			.append(consAction.format("parentId")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("nodeType")).append(",")
			.append(consAction.format("mediumImgId")).append(",")
			.append(consAction.format("mediumImgCoordinate")).append(",")
			.append(consAction.format("type")).append(",")
			.append(consAction.format("urlType")).append(",")
			.append(consAction.format("url")).append(",")
			.append(consAction.format("sysPage")).append(",")
			.append(consAction.format("hasSubMenu")).append(",")
			.append(consAction.format("index")).append(",")
			.append(consAction.format("cateDisplayType")).append(",")
			.append(consAction.format("disabled")).append(")")
			.append(" values (")
			.append("'dn_fd_kl','0','0','dn_fd_kl','知识库','0',null,0,'dn_sys_funcs_normal','normal-zhishiku',110,null,null,null,'0','2',null,'0')");
		}
		result.add(sb.toString());
		
		// From here on, existing function rows get a narrow UPDATE of only the url or icon
		// columns, so the other stored columns keep their current values. A missing row is
		// deferred to `insertList` with the full raw column list, including the small and big
		// image and report columns that the formatted statements do not name.
		flag = getDataById(functionMetadata, "dn_fc_sysinfo", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/server/serverInfo.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_sysinfo'")
			;
			result.add(sb.toString());
		}else{
			// This deferred INSERT names `dn_fd_sysinfo` as its parent. Whether that parent exists
			// or is inserted in the next block, it is in place or queued earlier in the same
			// deferred list. Deferred inserts keep the order in which they were added.
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_sysinfo', '0', '0', 'dn_fc_sysinfo', '服务器信息', 'dn_fd_sysinfo', '0', '1', null, null, 'dn_sys_funcs_normal', null, null, null, '110', '99', null, null, 'portal/pc/sysMgr/server/serverInfo.jsp', null, '0', null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fd_sysinfo", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-xinxi'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_sysinfo'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fd_sysinfo', '0', '0', 'dn_fd_sysinfo', '系统信息', '0', '0', '0', null, null, 'dn_sys_funcs_normal', 'normal-xinxi', null, null, '110', null, null, null, null, null, '0', null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fd_mr", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-iconeye'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_mr'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fd_mr', '0', '0', 'dn_fd_mr', '系统监控', '0', '1', '0', null, null, 'dn_sys_funcs_normal', 'normal-iconeye', null, null, '110', null, null, null, null, null, '0', null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fd_sys_cfg", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-peizhi'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_sys_cfg'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fd_sys_cfg', '0', '0', 'dn_fd_sys_cfg', '系统配置', '0', '3', '0', null, null, 'dn_sys_funcs_normal', 'normal-peizhi', null, null, '110', null, null, null, null, null, '0', null)\n");
		}
		
		// The deferred insert stores `'1,0'` as the icon coordinate. The UPDATE branch for an
		// existing row touches only the url and leaves its coordinate as it is.
		flag = getDataById(functionMetadata,"dn_fc_mr_cfg",consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/monitorConfig.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_mr_cfg'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_mr_cfg', '0', '0', 'dn_fc_mr_cfg', '监控配置', 'dn_fd_mr', '0', '1', null, null, 'dn_sys_funcs_normal', '1,0', null, null, '110', '99', null, null, 'portal/pc/sysMgr/monitor/monitorConfig.jsp', null, '0', null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_mr_rl_sysres", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/realtimeMonitorSysRes.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_mr_rl_sysres'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_mr_rl_sysres', '0', '0', 'dn_fc_mr_rl_sysres', '系统资源', 'dn_fd_mr_rl', '0', '1', null, null, 'dn_sys_funcs_normal', '1,2', null, null, '110', '99', null, null, 'portal/pc/sysMgr/monitor/realtimeMonitorSysRes.jsp', null, '0', null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_mr_his_sysres", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/viewHistoryTimeMonitorSysRes.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_mr_his_sysres'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_mr_his_sysres', '0', '0', 'dn_fc_mr_his_sysres', '系统资源', 'dn_fd_mr_his', '0', '1', null, null, 'dn_sys_funcs_normal', '1,2', null, null, '110', '99', null, null, 'portal/pc/sysMgr/monitor/viewHistoryTimeMonitorSysRes.jsp', null, '0', null)\n");
		}
		
		// Like the first two rows, this one is fully rewritten on update and inserted directly
		// into `result` when missing.
		flag = getDataById(functionMetadata, "dn_fc_kl_update", consAction);
		sb.setLength(0);
		if (flag) {
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("tenantId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='dn_fc_kl_update'").append(",")
			.append(consAction.format("alias")).append("='升级'").append(",")
			.append(consAction.format("parentId")).append("='dn_fd_kl'").append(",")
			.append(consAction.format("description")).append("=null").append(",")
			.append(consAction.format("nodeType")).append("=1").append(",")
			.append(consAction.format("mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(consAction.format("mediumImgCoordinate")).append("=null").append(",")
			.append(consAction.format("type")).append("=110").append(",")
			.append(consAction.format("urlType")).append("=99").append(",")
			.append(consAction.format("url")).append("='portal/pc/sysMgr/knowledge/updateKnowledge.jsp'").append(",")
			.append(consAction.format("sysPage")).append("=null").append(",")
			.append(consAction.format("hasSubMenu")).append("='0'").append(",")
			.append(consAction.format("index")).append("='0'").append(",")
			.append(consAction.format("cateDisplayType")).append("=null").append(",")
			.append(consAction.format("disabled")).append("='0'")
			.append(" where ").append(consAction.format("id"))
			.append("= 'dn_fc_kl_update' ")
			;
		}else{
			sb.setLength(0);
			// This INSERT derives the table name through `formatTableName` on the metadata. The
			// other formatted statements pass the table name through
			// `KnowledgeUtil.formatDBElement` instead.
			sb.append("INSERT INTO ").append(sPrefix).append(consAction.formatTableName(functionMetadata));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("tenantId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("alias")).append(",")
			.append(consAction.format("parentId")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("nodeType")).append(",")
			.append(consAction.format("mediumImgId")).append(",")
			.append(consAction.format("mediumImgCoordinate")).append(",")
			.append(consAction.format("type")).append(",")
			.append(consAction.format("urlType")).append(",")
			.append(consAction.format("url")).append(",")
			.append(consAction.format("sysPage")).append(",")
			.append(consAction.format("hasSubMenu")).append(",")
			.append(consAction.format("index")).append(",")
			.append(consAction.format("cateDisplayType")).append(",")
			.append(consAction.format("disabled")).append(")")
			.append(" values (")
			.append("'dn_fc_kl_update','0','0','dn_fc_kl_update','升级','dn_fd_kl',null,1,'dn_sys_funcs_normal',null,110,99,'portal/pc/sysMgr/knowledge/updateKnowledge.jsp',null,'0','0',null,'0')");
		}
		result.add(sb.toString());
		
		String id = null;
		// One identity is fetched before any file type is checked, and it is fetched even if all
		// five file types already exist. The first INSERT among the five uses it; each later
		// INSERT pre-increments it. For an identity of 50 with none of the five present, the ids
		// are 50 to 54. If `hcd` already exists, `hcm` still gets 51 because of the pre-increment,
		// and 50 is not used.
		long newfileTypeId = consAction.getIdentity(Const.SYSTEM_VOLUME, fileTypeMetadata, "id", isConvertCharset);
		// A null id means no row with this name exists. An existing row is matched by its stored
		// id, so the UPDATE keeps that id and only rewrites the volume, name, shortcut and
		// description.
		id = getFileTypeId("hcd");
		sb.setLength(0);
		if(null != id){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='hcd'").append(",")
			.append(consAction.format("shortcut")).append("='hcd'").append(",")
			.append(consAction.format("description")).append("='数据库表在业务中的解释'")
			.append(" where ").append(consAction.format("id"))
			.append("= '"+id+"' ");
		}else{
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("shortcut")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("type")).append(")")
			.append(" values (")
			.append("'" + newfileTypeId + "','0','hcd','hcd','数据库表在业务中的解释','1')");
		}
		result.add(sb.toString());
		
		id = getFileTypeId("hcm");
		sb.setLength(0);
		if (null != id){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='hcm'").append(",")
			.append(consAction.format("shortcut")).append("='hcm'").append(",")
			.append(consAction.format("description")).append("='具体执行的业务'")
			.append(" where ").append(consAction.format("id"))
			.append("= '"+id+"' ");
		}else{
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("shortcut")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("type")).append(")")
			.append(" values (")
			.append("'" + (++newfileTypeId) + "','0','hcm','hcm','具体执行的业务','1')");
		}
		result.add(sb.toString());
		
		id = getFileTypeId("hces");
		sb.setLength(0);
		if (null != id){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='hces'").append(",")
			.append(consAction.format("shortcut")).append("='hces'").append(",")
			.append(consAction.format("description")).append("='支持搜索的下拉菜单'")
			.append(" where ").append(consAction.format("id"))
			.append("= '"+id+"' ");
		}else{
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("shortcut")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("type")).append(")")
			.append(" values (")
			.append("'" + (++newfileTypeId) + "','0','hces','hces','支持搜索的下拉菜单','1')");
		}
		result.add(sb.toString());
		
		id = getFileTypeId("hcct");
		sb.setLength(0);
		if (null != id){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='hcct'").append(",")
			.append(consAction.format("shortcut")).append("='hcct'").append(",")
			.append(consAction.format("description")).append("='基于数据库表的码表'")
			.append(" where ").append(consAction.format("id"))
			.append("= '"+id+"' ");
		}else{
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("shortcut")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("type")).append(")")
			.append(" values (")
			.append("'" + (++newfileTypeId) + "','0','hcct','hcct','基于数据库表的码表','1')");
		}
		result.add(sb.toString());
		
		id = getFileTypeId("hccd");
		sb.setLength(0);
		if (null != id){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='hccd'").append(",")
			.append(consAction.format("shortcut")).append("='hccd'").append(",")
			.append(consAction.format("description"))
			.append("='基于静态数据的码表'")
			.append(" where ").append(consAction.format("id"))
			.append("= '"+id+"' ");
		}else{
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("shortcut")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("type")).append(")")
			.append(" values (")
			.append("'" + (++newfileTypeId) + "','0','hccd','hccd','基于静态数据的码表','1')");
		}
		result.add(sb.toString());
		
		// The two homepage entries share the alias and icon but differ in `type` (103 and 101) and
		// in url. Only the icon coordinate is refreshed for existing rows.
		flag = getDataById(functionMetadata,"dn_fc_homepage",consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-weibiaoti'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_homepage'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_homepage', '0', '0', 'dn_fc_homepage', '主页', '0', '0', '1', null, null, 'dn_sys_funcs_normal', 'normal-weibiaoti', null, null, '103', '99', null, null, null, null, '0', null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_t_homepage", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-weibiaoti'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_homepage'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_homepage', '0', '0', 'dn_fc_t_homepage', '主页', '0', '0', '1', null, null, 'dn_sys_funcs_normal', 'normal-weibiaoti', null, null, '101', '99', null, null, 'tenantIntroduce', null, null, null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_tenantcenter", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-mg-user'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tenantcenter'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tenantcenter', '0', '0', 'dn_fc_tenantcenter', '用户中心', '0', '100', '1', null, null, 'dn_sys_funcs_normal', 'normal-mg-user', null, null, '101', '100', null, null, null, null, null, null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_creatorcenter", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-dengpao'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_creatorcenter'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_creatorcenter', '0', '0', 'dn_fc_creatorcenter', '创新工场', '0', '10', '1', null, null, 'dn_sys_funcs_normal', 'normal-dengpao', null, null, '100', '100', null, null, null, null, null, null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_tenant_sysmgr", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-peizhi'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tenant_sysmgr'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tenant_sysmgr', '0', '0', 'dn_fc_tenant_sysmgr', '系统管理', '0', '11', '1', null, null, 'dn_sys_funcs_normal', 'normal-peizhi', null, null, '101', '100', null, null, null, null, null, null)\n");
		}
		
		// This is the parent of the five task entries that follow. Its deferred insert is queued
		// before theirs.
		flag = getDataById(functionMetadata, "dn_fd_tasks", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-daiban'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_tasks'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fd_tasks', '0', '0', 'dn_fd_tasks', '工作任务', '0', '1', '0', null, null, 'dn_sys_funcs_normal', 'normal-daiban', null, null, '99', '2', null, null, null, null, null, null)\n");
		}
		
		
		flag = getDataById(functionMetadata, "dn_fc_tasklist", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tasklist'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tasklist', '0', '0', 'dn_fc_tasklist', '发起任务', 'dn_fd_tasks', '0', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_list', null, null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_tk_dl_adv", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tk_dl_adv'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tk_dl_adv', '0', '0', 'dn_fc_tk_dl_adv', '待办任务', 'dn_fd_tasks', '1', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_deal_advance', null, null)\n");
		}
		
		
		flag = getDataById(functionMetadata, "dn_fc_tk_f_st_i", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tk_f_st_i'")
			;
			result.add(sb.toString());
		}else{
			// The deferred insert stores `name` as `dn_fc_tasklist` rather than the row's own id.
			// The same holds for the three task rows after it, so `name` is not unique across
			// these rows.
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tk_f_st_i', '0', '0', 'dn_fc_tasklist', '我发起已完成', 'dn_fd_tasks', '3', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_finished_startup_me', null, null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_tk_uf_st_i", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tk_uf_st_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tk_uf_st_i', '0', '0', 'dn_fc_tasklist', '我发起未完成', 'dn_fd_tasks', '2', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_unfinished_startup_me', null, null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_tk_f_pt_i", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tk_f_pt_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tk_f_pt_i', '0', '0', 'dn_fc_tasklist', '我参与已完成', 'dn_fd_tasks', '5', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_finished_partin_me', null, null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_tk_uf_pt_i", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tk_uf_pt_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tk_uf_pt_i', '0', '0', 'dn_fc_tasklist', '我参与未完成', 'dn_fd_tasks', '4', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_unfinished_partin_me', null, null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fd_t_mr", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-iconeye'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_t_mr'")
			;
			result.add(sb.toString());
		}else{
			// Unlike the other deferred function inserts, this column list also includes
			// `cateDisplayType`, so its value tuple has one more entry. The two lists must stay
			// the same length.
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,cateDisplayType,description) VALUES ('dn_fd_t_mr', '0', '0', 'dn_fd_t_mr', '系统监控', '0', '12', '0', null, null, 'dn_sys_funcs_normal', 'normal-iconeye', null, null, '101', null, null, null, null, null, null, '0', null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_t_mr_cfg", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/tenantMonitorConfig.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_mr_cfg'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_mr_cfg', '0', '0', 'dn_fc_t_mr_cfg', '监控配置', 'dn_fd_t_mr', '0', '1', null, null, null, null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorConfig.jsp', null, null, null)\n");
		}
		
		
		// This is the parent of the four realtime-monitor entries below. It is itself a child of
		// `dn_fd_t_mr`, queued above, so the deferred order goes parent before child.
		flag = getDataById(functionMetadata, "dn_fd_t_mr_rl", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_t_mr_rl'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fd_t_mr_rl', '0', '0', 'dn_fd_t_mr_rl', '实时监控', 'dn_fd_t_mr', '1', '0', null, null, null, null, null, null, '101', null, null, null, null, null, null, null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_t_mr_rl_user", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/tenantMonitorUser.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_mr_rl_user'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_mr_rl_user', '0', '0', 'dn_fc_t_mr_rl_user', '用户', 'dn_fd_t_mr_rl', '0', '1', null, null, null, null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorUser.jsp', null, null, null)\n");
		}

		flag = getDataById(functionMetadata, "dn_fc_t_mr_rl_dbc", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/tenantMonitorDBConn.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_mr_rl_dbc'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_mr_rl_dbc', '0', '0', 'dn_fc_t_mr_rl_dbc', '数据连接', 'dn_fd_t_mr_rl', '1', '1', null, null, null, null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorDBConn.jsp', null, null, null)\n");
		}
		
		flag = getDataById(functionMetadata, "dn_fc_t_mr_rl_app", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/tenantMonitorApp.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_mr_rl_app'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_mr_rl_app', '0', '0', 'dn_fc_t_mr_rl_app', '应用详情', 'dn_fd_t_mr_rl', '2', '1', null, null, null, null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorApp.jsp', null, null, null)\n");
		}

		flag = getDataById(functionMetadata, "dn_fc_t_mr_rl_wf", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/tenantMonitorWorkflow.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_mr_rl_wf'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_mr_rl_wf', '0', '0', 'dn_fc_t_mr_rl_wf', '流程详情', 'dn_fd_t_mr_rl', '3', '1', null, null, null, null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorWorkflow.jsp', null, null, null)\n");
		}
		
		// These deletes are added on every run without checking for the row first. Deleting an id
		// that is already gone affects no rows, so repeated runs are harmless.
		sb.setLength(0);
		sb.append("delete from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
		.append("= 'dn_fc_appcenter'")
		;
		result.add(sb.toString());
		
		sb.setLength(0);
		sb.append("delete from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
		.append("= 'dn_fc_usercenter'")
		;
		result.add(sb.toString());
		
		
		//资源
		flag = getDataById(resourcesMetadata, "dn_pg_wf_startlist", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_list'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_startlist'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_startlist', 'sys_page_task_list', '发起任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_list', null)\n");
		}
		
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_deal", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_deal_simple'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_deal'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_deal', 'sys_page_task_deal_simple', '待办任务(简单模式)', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_deal_simple', null)\n");
		}
		
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_deal_ex", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_deal_advance'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_deal_ex'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_deal_ex', 'sys_page_task_deal_advance', '待办任务(高级模式)', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_deal_advance', null)\n");
		}
		
		
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_f_st_i", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_finished_startup_me'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_f_st_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_f_st_i', 'sys_page_task_finished_startup_me', '我发起、已完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_finished_startup_me', null)\n");
		}
		
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_f_pt_i", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_finished_partin_me'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_f_pt_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_f_pt_i', 'sys_page_task_finished_partin_me', '我参与、已完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_finished_partin_me', null)\n");
		}
		
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_uf_st_i", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_unfinished_startup_me'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_uf_st_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_uf_st_i', 'sys_page_task_unfinished_startup_me', '我发起、未完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_unfinished_startup_me', null)\n");
		}
		
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_uf_pt_i", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_unfinished_partin_me'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_uf_pt_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_uf_pt_i', 'sys_page_task_unfinished_partin_me', '我参与、未完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_unfinished_partin_me', null)\n");
		}
		
		//Images
		flag = getDataById(imagesMetadata, "dn_sys_funcs_normal", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='常用图标'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='normal'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_normal'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_normal','0','0','dn_sys_funcs_normal','常用图标',1,'','iconfont',0,3,'normal',0,'1','')\n");
		}
		
		// This is the image category row with id `'1'`, the parent of every `dn_sys_funcs_*` icon
		// set. Its deferred insert has `type` 0, so the tenant reassignment below would not affect
		// it even if it ran earlier.
		flag = getDataById(imagesMetadata, "1", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "name")).append("='Cat_normal'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='常用'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= '1'")
			;
			result.add(sb.toString());
		}else{
			// This insert uses a shorter column list than the icon-set inserts, so its tuple has
			// only nine values.
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,type,index,parentId)"
					+ " values ('1','0','0','Cat_normal','常用',0,0,0,'0')\n");
		}

		
		// The remaining icon sets differ only in alias, `index` and path. `index` sets their order
		// under category `'1'`, with `other` placed last at 999.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_office", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='办公'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='office'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_office'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_office','0','0','dn_sys_funcs_office','办公',1,'','iconfont',0,3,'office',1,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_finance", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='财务'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='2'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='finance'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_finance'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_finance','0','0','dn_sys_funcs_finance','财务',1,'','iconfont',0,3,'finance',2,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_jinrong", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='金融'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='jinrong'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_jinrong'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_jinrong','0','0','dn_sys_funcs_jinrong','金融',1,'','iconfont',0,3,'jinrong',3,'1','')\n");
		}

		flag = getDataById(imagesMetadata, "dn_sys_funcs_logistics", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='物流'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='4'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='logistics'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_logistics'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_logistics','0','0','dn_sys_funcs_logistics','物流',1,'','iconfont',0,3,'logistics',4,'1','')\n");
		}

		flag = getDataById(imagesMetadata, "dn_sys_funcs_medical", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='医疗'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='5'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='medical'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_medical'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_medical','0','0','dn_sys_funcs_medical','医疗',1,'','iconfont',0,3,'medical',5,'1','')\n");
		}

		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_education", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='教育'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='6'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='education'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_education'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_education','0','0','dn_sys_funcs_education','教育',1,'','iconfont',0,3,'education',6,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_chain", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='供应链'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='7'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='chain'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_chain'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_chain','0','0','dn_sys_funcs_chain','供应链',1,'','iconfont',0,3,'chain',7,'1','')\n");
		}

		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_service", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='服务'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='8'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='service'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_service'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_service','0','0','dn_sys_funcs_service','服务',1,'','iconfont',0,3,'service',8,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_security", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='安全'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='9'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='security'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_security'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_security','0','0','dn_sys_funcs_security','安全',1,'','iconfont',0,3,'security',9,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_hr", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='人力'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='10'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='hr'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_hr'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_hr','0','0','dn_sys_funcs_hr','人力',1,'','iconfont',0,3,'hr',10,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_traffic", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='交通'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='11'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='traffic'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_traffic'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_traffic','0','0','dn_sys_funcs_traffic','交通',1,'','iconfont',0,3,'traffic',11,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_industry", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='建筑'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='12'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='industry'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_industry'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_industry','0','0','dn_sys_funcs_industry','建筑',1,'','iconfont',0,3,'industry',12,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_it", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='IT信息'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='13'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='it'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_it'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_it','0','0','dn_sys_funcs_it','IT信息',1,'','iconfont',0,3,'it',13,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_tourism", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='旅游'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='14'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='tourism'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_tourism'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_tourism','0','0','dn_sys_funcs_tourism','旅游',1,'','iconfont',0,3,'tourism',14,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_media", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='媒体'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='15'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='media'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_media'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_media','0','0','dn_sys_funcs_media','媒体',1,'','iconfont',0,3,'media',15,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_retail", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='零售'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='16'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='retail'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_retail'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_retail','0','0','dn_sys_funcs_retail','零售',1,'','iconfont',0,3,'retail',16,'1','')\n");
		}
		
		flag = getDataById(imagesMetadata, "dn_sys_funcs_other", consAction);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='其他'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='999'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='other'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_other'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_other','0','0','dn_sys_funcs_other','其他',1,'','iconfont',0,3,'other',999,'1','')\n");
		}
		
		sb.setLength(0);
		// These deletes are restricted to `tenantId` `'0'`, so rows with the same id under other
		// tenants are kept.
		sb.append("delete from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append("= '2'")
		.append(" and ")
		.append(KnowledgeUtil.formatDBElement(consAction, "tenantId")).append("= '0'")
		;
		result.add(sb.toString());
		
		sb.setLength(0);
		sb.append("delete from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append("= 'dn_sys_funcs_task'")
		.append(" and ")
		.append(KnowledgeUtil.formatDBElement(consAction, "tenantId")).append("= '0'")
		;
		result.add(sb.toString());
		
		sb.setLength(0);
		sb.append("delete from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append("= 'dn_sys_apps_normal'")
		.append(" and ")
		.append(KnowledgeUtil.formatDBElement(consAction, "tenantId")).append("= '0'")
		;
		result.add(sb.toString());
		
		sb.setLength(0);
		// This moves every tenant-0 image row whose `type` is not `'0'` to tenant `'1'`. Because
		// it sits in `result`, it runs before the deferred image inserts; those all insert `type`
		// 0 and are not matched anyway.
		sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
		.append(" set ")
		.append(KnowledgeUtil.formatDBElement(consAction, "tenantId")).append("='1'")
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "tenantId"))
		.append("= '0'")
		.append(" and ")
		.append(KnowledgeUtil.formatDBElement(consAction, "type"))
		.append("!= '0'")
		;
		result.add(sb.toString());
		
		//将bigImg字段的值移到mediumImg字段，并清空bigImg字段
		sb.setLength(0);
		// After this runs, `bigImgId` is null on every moved row, so running it again matches
		// nothing. Rows with an empty `bigImgId` are skipped, which keeps an existing
		// `mediumImgId` from being overwritten with an empty value.
		sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
		.append(" set ")
		.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=bigImgId").append(",")
		.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=bigImgCoordinate").append(",")
		.append(KnowledgeUtil.formatDBElement(consAction, "bigImgId")).append("=null").append(",")
		.append(KnowledgeUtil.formatDBElement(consAction, "bigImgCoordinate")).append("= null")
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "bigImgId")).append(" is not null")
		.append(" and ")
		.append(KnowledgeUtil.formatDBElement(consAction, "bigImgId"))
		.append(" <> ''")
		;
		result.add(sb.toString());
		
		// Deferred inserts are converted only when there are any. They are appended last, after
		// every UPDATE and DELETE above.
		if(insertList.size() >0){
			insertList = initAction_RelationDB.dealInitSQL(insertList);
			for(int i=0;i < insertList.size();i++){
				result.add(insertList.get(i));
			}
		}
		// The returned list is the converted copy. The working list is cleared and dropped so it
		// is not reused by mistake.
		List oList = KnowledgeUtil.local2DB(result);
		result.clear();
		result = null;
		return oList;
	}
	

}
