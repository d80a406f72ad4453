/*
 * Caches tenants in the system volume and finds them by name, id or phone number. getFristObject
 * picks a default tenant. It prefers id "1" and otherwise takes the tenant with the smallest
 * registration time.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.cache.ICache;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Tenant;

import org.apache.commons.lang3.StringUtils;

public class TenantPool extends AbstractDNObjectPool {

	/** 租户对象的缓存 */
	private static TenantPool instance;

	public synchronized static TenantPool getInstance() {
		if (instance == null) {
			instance = new TenantPool();
		}
		return instance;
	}

	@Override
	public int getObjectType() {
		return 110;
	}

	@Override
	public int getFillType() {
		return 1;
	}

	@Override
	public AbstractDeserializationCondition getDeserializationCondition() {
		return defaultDeserializationCondition;
	}

	/**
	 * 根据租户标识来获取租户对象
	 * 
	 * @param ident String
	 * @return Tenant
	 */
	public Tenant getTenantByIdent(String ident) {
		// The tenant identifier is looked up as the object's name in the system volume.
		DNObject obj = super.getDNObjectByName(Const.SYSTEM_VOLUME, ident);
		if (obj != null) {
			return (Tenant) obj;
		} else {
			return null;
		}
	}

	/**
	 * 根据租户id来获取租户对象
	 * 
	 * @param id String
	 * @return Tenant
	 */
	public Tenant getTenantById(String id) {
		DNObject obj = super.getDNObject(Const.SYSTEM_VOLUME, id);
		if (obj != null) {
			return (Tenant) obj;
		} else {
			return null;
		}
	}

	/**
	 * 根据手机号码获取租户
	 * 
	 * @param phoneNo
	 * @return 第一个符合条件的租户
	 */
	public Tenant getTenantByPhone(String phoneNo) {
		if (StringUtils.isBlank(phoneNo)) {
			return null;
		}
		// Phone lookup is a linear scan over every cached tenant with an exact, case-sensitive
		// match. If several tenants share a phone, the winner depends on the order of the cache
		// keys.
		ICache cache = getCache(Const.SYSTEM_VOLUME);
		if (cache != null) {
			Object[] keys = cache.getAllKeys();
			if (keys != null && keys.length > 0) {
				Tenant tenant = null;
				for (int i = 0; i < keys.length; i++) {
					tenant = (Tenant) cache.getObject(keys[i]);
					if (tenant != null) {
						if (phoneNo.equals(tenant.getPhone())) {
							return tenant; // 返回第一个符合条件的租户
						}
					}
				}
			}
		}
		return null;
	}

	/** 第一个租户：初始化时建的租户 1（它没有 regTime）；没有租户 1 时为最早注册的（regTime 最小） */
	public Tenant getFristObject(){
		Tenant first = getTenantById("1");
		if (first != null) {
			return first;
		}
		// Example: with no tenant "1" and tenants whose regTime values are 500 and 300, the one
		// with 300 is returned. On a tie the first one seen stays.
		for (DNObject obj : getAllObject(Const.SYSTEM_VOLUME)) {
			if (first == null || ((Tenant) obj).getRegTime() < first.getRegTime()) {
				first = (Tenant) obj;
			}
		}
		return first;
	}
}
