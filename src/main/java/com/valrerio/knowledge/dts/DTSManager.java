/*
 * Keeps one process-wide registry of DTS tasks, keyed by identity. A caller either creates a task,
 * which first sweeps out tasks whose clean() reports them expired, or looks one up by identity,
 * class and type. Every registry method is synchronized, so sweeps and lookups never overlap.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.knowledge.dts.tenant.TenantDTSAssigner;
import com.valrerio.knowledge.dts.volume.VolumeDTSAssigner;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 导入导出任务的登记处：按标识保存应用、租户、知识项的导入导出任务；新建任务时清掉已过保留期的任务及其文件。
 */
public class DTSManager {

	/** 任务结束后保留的秒数 */
	public static final int LIVE_TIME_AFTER_DONE = 1800;

	private static DTSManager instance;

	/**
	 * Insertion order is kept, so a sweep visits older tasks first. A new task with an identity
	 * already in the map replaces the old one.
	 */
	private final Map<String, AbstractDTSAssigner<?>> assigners = new LinkedHashMap<String, AbstractDTSAssigner<?>>();

	/**
	 * Creates the single instance on first use. Because the method is synchronized, concurrent
	 * first calls get the same object.
	 */
	public static synchronized DTSManager getInstance() {
		if (instance == null) {
			instance = new DTSManager();
		}
		return instance;
	}

	private DTSManager() {
	}

	public VolumeDTSAssigner getVolumeExpAssigner(String identity, boolean create) {
		return getVolumeDtsAssigner(identity, IDTSType.INT_VOLUME_DTS_TYPE_EXP, create);
	}

	public VolumeDTSAssigner getVolumeImpAssigner(String identity, boolean create) {
		return getVolumeDtsAssigner(identity, IDTSType.INT_VOLUME_DTS_TYPE_IMP, create);
	}

	public TenantDTSAssigner getTenantExpAssigner(String identity, boolean create) {
		return getTenantDtsAssigner(identity, IDTSType.INT_VOLUME_DTS_TYPE_EXP, create);
	}

	public TenantDTSAssigner getTenantImpAssigner(String identity, boolean create) {
		return getTenantDtsAssigner(identity, IDTSType.INT_VOLUME_DTS_TYPE_IMP, create);
	}

	/**
	 * create 为真时新建一个任务（忽略 identity），否则取标识为 identity 且类型相同的任务，没有时返回 null。
	 */
	public synchronized VolumeDTSAssigner getVolumeDtsAssigner(String identity, int dtsType, boolean create) {
		if (create) {
			// identity is ignored when creating. The new task carries its own identity in the
			// returned object.
			return register(new VolumeDTSAssigner(DTSHelper.getDTSRootPath(), dtsType, LIVE_TIME_AFTER_DONE));
		}
		return find(VolumeDTSAssigner.class, identity, dtsType);
	}

	public synchronized TenantDTSAssigner getTenantDtsAssigner(String identity, int dtsType, boolean create) {
		if (create) {
			return register(new TenantDTSAssigner(DTSHelper.getDTSRootPath(), dtsType, LIVE_TIME_AFTER_DONE));
		}
		return find(TenantDTSAssigner.class, identity, dtsType);
	}

	public synchronized DTSKMMangerAssigner getKMMangerAssigner(String identity, boolean create) {
		if (create) {
			return register(new DTSKMMangerAssigner(DTSHelper.getDTSRootPath(), IDTSType.INT_VOLUME_DTS_TYPE_EXP,
					LIVE_TIME_AFTER_DONE));
		}
		// -1 skips the type check, so any knowledge task with that identity matches.
		return find(DTSKMMangerAssigner.class, identity, -1);
	}

	private <T extends AbstractDTSAssigner<?>> T register(T assigner) {
		Iterator<AbstractDTSAssigner<?>> it = assigners.values().iterator();
		while (it.hasNext()) {
			// Expired tasks are removed only here, so nothing is swept while no new task is
			// created.
			if (it.next().clean()) {
				it.remove();
			}
		}
		assigners.put(assigner.getIdentity(), assigner);
		return assigner;
	}

	private <T extends AbstractDTSAssigner<?>> T find(Class<T> type, String identity, int dtsType) {
		AbstractDTSAssigner<?> assigner = identity == null ? null : assigners.get(identity);
		// A task of another class under the same identity gives null, for example when a tenant
		// task is asked for but a volume task is stored. A null identity also gives null.
		if (type.isInstance(assigner) && (dtsType < 0 || assigner.getDtsType() == dtsType)) {
			return type.cast(assigner);
		}
		return null;
	}
}
