/*
 * Supplies fixed sets of metadata definitions for the knowledge objects, each built by calling
 * fetchMetadata on a new instance of the matching object class. One shared instance is reached
 * through getInstance. The other methods keep no state, so every call returns a new array of new
 * metadata objects. Callers choose a set by purpose: a sparse full set, a volume set, a DTS set, a
 * set picked from resource codes through checkResouces, or the set that is not updated
 * automatically.
 */
package com.valrerio.knowledge.object;

import com.valrerio.bdo.BusinessDataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 包含快乐树中所有的元数据。
 * 
 */
public class HappyServerMetadataDefine implements IMetadata {

	/**
	 * Holds the one instance handed out by getInstance; it is created on the first request and
	 * never replaced.
	 */
	private static HappyServerMetadataDefine instance;

	/**
	 * Synchronized on the class, so two threads making the first call together cannot each build
	 * an instance; later calls still take the lock.
	 */
	public synchronized static IMetadata getInstance() {
		if (instance == null) {
			instance = new HappyServerMetadataDefine();
		}
		return instance;
	}

	/**
	 * 返回快乐树中的所有元数据定义
	 */
	public AbstractMetadata[] getAllMetadata() {
		// Only some slots hold metadata and the rest are null, so any caller walking this array
		// must test each element for null. Inserting or removing an entry shifts the position of
		// every entry after it.
		AbstractMetadata[] metas = { null, null, null, null, null, null, null,
				new BusinessDataObject().fetchMetadata(), null, null, null,
				null, null, null, null, null, null, null, null, null,
				new FileProperty().fetchMetadata(), null, null, null,
				new User().fetchMetadata(), null, new Volume().fetchMetadata(),
				null, new Attachment().fetchMetadata(), null, null, null, null,
				null, null, null, null, new FileType().fetchMetadata(),
				new FileParameter().fetchMetadata(), null, null, null, null,
				null, null, new KnowledgeData().fetchMetadata(), null, null,
				null, null, null, null, new Shortcut().fetchMetadata(),
				new DNFunction().fetchMetadata(),
				new DNVariant().fetchMetadata(), null,
				new DNMacro().fetchMetadata(), null, null, null, null, null,
				null, new GeneralSet().fetchMetadata(), null, null, null, null,
				null, null, null, new ConnectionInfo().fetchMetadata(), null,
				null, null, new DBConnectionState().fetchMetadata(),
				new OperatingSystemState().fetchMetadata(),
				new StaticDataSet().fetchMetadata(), null,
				new KnowledgeRelation().fetchMetadata(),
				new KnowledgeRemark().fetchMetadata(),
				new LogInfo().fetchMetadata(),
				new ReportResult().fetchMetadata(),
				new Monitor().fetchMetadata(),
				null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null,
				new Creator().fetchMetadata(), null, null, null, null, null,
				null, null, null, null,
				new Tenant().fetchMetadata(),
				new MapTenantVolume().fetchMetadata(), 
				null, 
				new WorkFlowConfig().fetchMetadata(),
				new TenantConfig().fetchMetadata(),
				null, null, null, null, null, 
				new CreatorVolumeInfo().fetchMetadata(),
				new VolumeConfig().fetchMetadata(),
				null, null, null, null, null, null, null, null, 
				new Role().fetchMetadata(),
				new MapUserRole().fetchMetadata(),
				new Organization().fetchMetadata(),
				new UserShortCut().fetchMetadata(),
				new MapUserOrg().fetchMetadata(),
				new MapUserSupervisor().fetchMetadata(),
				null, null, null, null, new Function().fetchMetadata(), null,
				new MapRoleFunction().fetchMetadata(),
				new MapRoleVolume().fetchMetadata(),
				new MapRole().fetchMetadata(),
				null, null, null, null, null,
				new Images().fetchMetadata(),
				new SysResources().fetchMetadata(),
				new ServerConfig().fetchMetadata(),
				new DingBanner().fetchMetadata(),
				new Ding().fetchMetadata(),
				new DBResources().fetchMetadata(),
				new UserDBResources().fetchMetadata()
				};
		return metas;
	}

	/**
	 * Holds 38 entries with no nulls. It includes DNParameter, which getAllMetadata does not
	 * contain, and leaves out entries such as BusinessDataObject and DBConnectionState.
	 */
	private AbstractMetadata[] getDisorderMetadatas() {
		AbstractMetadata[] metas = {
				new FileProperty().fetchMetadata(),
				 new Attachment().fetchMetadata(),
				 new User().fetchMetadata(),
				 new Volume().fetchMetadata(),
				 new DNParameter().fetchMetadata(),
				 new FileType().fetchMetadata(),
				 new FileParameter().fetchMetadata(),
				 new KnowledgeData().fetchMetadata(),
				 new OperatingSystemState().fetchMetadata(),
				 new KnowledgeRelation().fetchMetadata(),
				 new KnowledgeRemark().fetchMetadata(),
				 new LogInfo().fetchMetadata(),
				 new ReportResult().fetchMetadata(),
				 new Monitor().fetchMetadata(),
				 new Creator().fetchMetadata(),
				 new Tenant().fetchMetadata(),
				 new MapTenantVolume().fetchMetadata(),
				 new WorkFlowConfig().fetchMetadata(),
				 new CreatorVolumeInfo().fetchMetadata(),
				 new VolumeConfig().fetchMetadata(),
				 new Role().fetchMetadata(),
				 new MapUserRole().fetchMetadata(),
				 new Organization().fetchMetadata(),
				 new UserShortCut().fetchMetadata(),
				 new Function().fetchMetadata(),
				 new MapRoleFunction().fetchMetadata(),
				 new MapRoleVolume().fetchMetadata(),
				 new MapRole().fetchMetadata(),
				 new Images().fetchMetadata(),
				 new SysResources().fetchMetadata(),
				 new MapUserOrg().fetchMetadata(),
				 new MapUserSupervisor().fetchMetadata(),
				 new TenantConfig().fetchMetadata(),
				 new ServerConfig().fetchMetadata(),
				 new DingBanner().fetchMetadata(),
				 new Ding().fetchMetadata(),
				 new DBResources().fetchMetadata(),
				 new UserDBResources().fetchMetadata()};
		return metas;
	}

	public AbstractMetadata[] getVolumeMetadatas() {
		// 无序的数据
		AbstractMetadata[] parentMetas = getDisorderMetadatas();
		// 子集数据
		AbstractMetadata[] subMetas = { new DBConnectionState().fetchMetadata() };
		// Result length is 1 + 38 = 39, with room for the single sub entry followed by the whole
		// unordered list.
		AbstractMetadata[] metas = new AbstractMetadata[subMetas.length
				+ parentMetas.length];
		// Copy order fixes the layout: DBConnectionState lands at index 0 and the unordered list
		// fills indexes 1 to 38 in its own order, so FileProperty sits at index 1.
		System.arraycopy(subMetas, 0, metas, 0, subMetas.length);
		System.arraycopy(parentMetas, 0, metas, subMetas.length,
				parentMetas.length);
		return metas;

	}

	/**
	 * DTS整库迁移需要的实体对象
	 */
	public AbstractMetadata[] getDTSMetadatas() {
		// Each call creates thirteen new metadata objects in this fixed order.
		AbstractMetadata[] metas = {
				new Images().fetchMetadata(), 
				new Function().fetchMetadata(),
				new Role().fetchMetadata(),
				new MapRoleFunction().fetchMetadata(),
				new Volume().fetchMetadata(),
				new CreatorVolumeInfo().fetchMetadata(),
				new VolumeConfig().fetchMetadata(),
				new FileProperty().fetchMetadata(),
				new KnowledgeData().fetchMetadata(),
				new Attachment().fetchMetadata(), 
				new KnowledgeRemark().fetchMetadata(),	
				new KnowledgeRelation().fetchMetadata(),
				new ReportResult().fetchMetadata() };
		return metas;
	}

	/**
	 * Conditions are tested in this fixed order whatever the order of codes in resourse, and
	 * Tenant is appended last only when expTeant is true. Each kind is added at most once because
	 * every add sits in a single branch; for example {"1","7"} yields Ding, DingBanner, Function,
	 * TenantConfig, MapRoleFunction. A null resourse makes Arrays.asList throw
	 * NullPointerException, and an empty array gives an empty result, or just Tenant when expTeant
	 * is true.
	 */
	public AbstractMetadata[] getTenantMetadatas(String[] resourse,boolean expTeant) {
		List<AbstractMetadata> li =new ArrayList<AbstractMetadata>() ;
		if(checkResouces(resourse,"7")) {
			
			li.add(new Ding().fetchMetadata());//钉钉
			li.add(new DingBanner().fetchMetadata());//钉钉
		}
		// Function joins for code 1, 5, 6 or 7; the OR adds it once even when several of those
		// codes are present.
		if(checkResouces(resourse,"1")||checkResouces(resourse,"5")||checkResouces(resourse,"6")||checkResouces(resourse,"7")) {
			li.add(new Function().fetchMetadata());
		}
		if(checkResouces(resourse,"1")||checkResouces(resourse,"7")) {
			li.add(new TenantConfig().fetchMetadata());
		}
		if(checkResouces(resourse,"3")||checkResouces(resourse,"7")) {
			li.add(new MapRoleFunction().fetchMetadata());
		}
		// MapRoleVolume needs code 3; unlike MapRoleFunction above, code 7 does not bring it in.
		if(checkResouces(resourse,"3")) {
			li.add(new MapRoleVolume().fetchMetadata());
		}
		
		if(checkResouces(resourse,"4")) {
			li.add(new Images().fetchMetadata());
		}
		if(checkResouces(resourse,"2")) {//组织人员
			li.add(new MapUserRole().fetchMetadata());
			li.add(new Organization().fetchMetadata());
			li.add(new MapRole().fetchMetadata());
			li.add(new MapUserOrg().fetchMetadata());
			li.add(new MapUserSupervisor().fetchMetadata());
			li.add(new User().fetchMetadata());
			li.add(new Role().fetchMetadata());
		}
		if(expTeant) {
			li.add(new Tenant().fetchMetadata());
		}
		// Sizing the target array to li.size() lets toArray fill it in place rather than allocate
		// another.
		return li.toArray(new AbstractMetadata[li.size()]);
		
	}
	
	/**
	 * List.contains compares with String.equals, so codes must match exactly: " 1" or "01" does
	 * not match "1".
	 */
	public boolean checkResouces(String[] resourse,String data) {
		return Arrays.asList(resourse).contains(data);
		
	}

	/**
	 * 不需要自动化更新的实体
	 */
	public AbstractMetadata[] getNotUpdateMetadatas() {
		// The single entry is BusinessDataObject metadata, which getAllMetadata also holds at
		// index 7.
		AbstractMetadata[] metas = { new BusinessDataObject().fetchMetadata() };
		return metas;
	}
}
