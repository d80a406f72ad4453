/*
 * Calls CacheConfigsManager.init once before all tests, then checks two things. The report cache
 * manager and the per-volume object cache managers take their disk paths from that configuration.
 * register hands out consecutive numeric ids, and getDNObjectCacheManager returns one shared
 * manager per volume name.
 */
package com.valrerio.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valrerio.cache.config.CacheConfigsManager;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The caches the start creates (CacheConfigsManager.init, ReportCacheManager.getInstance) take
 * their settings from the shipped ehcache.config.
 */
public class CacheFromShippedConfigTest {

	@BeforeClass
	public static void start() {
		CacheConfigsManager.init();
	}

	@Test
	public void reportCacheStoresAndReturnsAnItem() {
		ReportCacheManager mgr = ReportCacheManager.getInstance("");
		String path = mgr.getConfig().getDiskStoreConfig().getPath();
		// Backslashes are turned into slashes so that Windows paths match the same suffix.
		assertTrue(path, path.replace('\\', '/').endsWith("valrerio/ehcache/report"));
		assertTrue(new File(path).isDirectory());

		String id = mgr.register();
		String next = mgr.register();
		// The ids are consecutive numbers, for example "41" followed by "42".
		assertEquals(Long.parseLong(id) + 1, Long.parseLong(next));
		// Storing an item under a registered id returns 1 here.
		assertEquals(1, mgr.cacheObject(id, "report result"));
		assertEquals("report result", mgr.getCacheObject(id));
		// An id that was registered but never given an item returns null.
		assertNull(mgr.getCacheObject(next));
	}

	@Test
	public void eachVolumeGetsItsOwnObjectCacheManager() {
		CacheManagerGather gather = CacheManagerGather.getInstance();
		DNObjectCacheManager a = gather.getDNObjectCacheManager("volume_a");
		DNObjectCacheManager b = gather.getDNObjectCacheManager("volume_b");
		// Asking again for the same volume name returns the very same manager instance.
		assertSame(a, gather.getDNObjectCacheManager("volume_a"));
		assertNotSame(a, b);
		String path = a.getConfig().getDiskStoreConfig().getPath();
		assertTrue(path, path.replace('\\', '/').endsWith("valrerio/ehcache/dnobject"));
		assertNotNull(gather.getReportCacheManager().getMidCache());
	}
}
