/*
 * Saves the static Config settings to a temporary knowledge.config, changes them, reloads the
 * file, and checks that the saved values return and that KNOWLEDGEBASE_PATH lies under
 * WebModuleRootPath. The finally block resets SPACETIME, the pool maximum to 50 and the root path,
 * because these statics are shared across the JVM.
 */
package com.valrerio.knowledge.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigTest {

	@Test
	public void savedSettingsAreReadBackAndTheStorePathStaysUnderTheWebRoot() throws Exception {
		File file = new File(Files.createTempDirectory("config").toFile(), "knowledge.config");
		int spaceTime = Config.SPACETIME;
		String root = Config.WebModuleRootPath;
		try {
			Config.SPACETIME = 7;
			Config.KNOWLEDGE_DB_POOL.setMax(12);
			Config.saveConfig(file.getPath());
			String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			assertTrue(saved, saved.contains("<SPACETIME>7</SPACETIME>"));

			// Set to values other than the saved 7 and 12, so the asserts below prove that
			// initConfig read them from the file.
			Config.SPACETIME = 1;
			Config.KNOWLEDGE_DB_POOL.setMax(50);
			Config.initConfig(file.getPath());
			assertEquals(7, Config.SPACETIME);
			assertEquals(12, Config.KNOWLEDGE_DB_POOL.getMax());
			assertTrue(Config.KNOWLEDGEBASE_PATH, Config.KNOWLEDGEBASE_PATH.startsWith(new File(root).getAbsolutePath()));
		} finally {
			Config.SPACETIME = spaceTime;
			Config.KNOWLEDGE_DB_POOL.setMax(50);
			Config.WebModuleRootPath = root;
		}
	}
}
