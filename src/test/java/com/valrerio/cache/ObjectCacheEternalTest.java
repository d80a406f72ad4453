package com.valrerio.cache;

import static org.junit.Assert.assertTrue;

import com.valrerio.cache.config.CacheConfigsManager;

import org.junit.Test;

/**
 * The object caches of the volumes never expire: the system volume is kept there only, so a
 * request after an idle time still finds it.
 */
public class ObjectCacheEternalTest {

	@Test
	public void objectCachesOfTheShippedConfigAreEternal() {
		// Each test class runs init itself, so this one does not depend on another having run
		// first.
		CacheConfigsManager.init();
		// the settings the object pools build their caches from (AbstractDNObjectPool.getDNObjectCache)
		assertTrue(CacheManagerGather.getInstance().getDNObjectCacheManager("dnsys").getConfig().getCacheConfig().isEternal());
	}
}
