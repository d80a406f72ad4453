package com.valrerio.dnserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valrerio.dnserver.threads.MarkServerInfo;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.pool.DNVariantPool;

import java.io.File;
import java.util.Date;

import org.junit.Test;

/**
 * InitServlet on a fresh web root: the first start finds no knowledge store; once the store is
 * initialized the next start runs the whole server on the placeholder licence.
 */
public class InitServletTest {

	@Test
	public void startsOnAFreshFolder() throws Exception {
		ServerTestSupport.start();
		File root = ServerTestSupport.webRoot;
		// ServerTestSupport records whether the store already existed when InitServlet first ran.
		// On a fresh web root it did not.
		assertFalse(ServerTestSupport.initializedOnFirstStart);
		assertTrue(DNServer.knowledgeInitialized);
		assertTrue(Config.KNOWLEDGEBASE_PATH, new File(Config.KNOWLEDGEBASE_PATH).getCanonicalPath()
				.startsWith(root.getCanonicalPath()));
		assertTrue(new File(root, "uploadFile").isDirectory());

		// No tenant holds a licence: the default tenant runs on the placeholder licence.
		assertSame(DNServer.emptyAuth, DNServer.getAuth("1"));
		assertTrue(DNServer.emptyAuth.isEmptyAuth());
		assertEquals(3, DNServer.emptyAuth.getMaxUsers());

		DNVariant webRoot = (DNVariant) DNVariantPool.getInstance().getDNObjectByName(Const.SYSTEM_VOLUME, "WEB_ROOT_PATH");
		// The value is the web root path quoted, with backslashes turned into slashes. For
		// example, C:\web becomes "C:/web".
		assertEquals("\"" + Config.WebModuleRootPath.replaceAll("\\\\", "/") + "\"", webRoot.getValue());

		// The daily server information file of MarkServerInfo.
		File info = new File(root, "infofiles/" + MarkServerInfo.FILE_DATE_FORMAT.format(new Date()) + ".xml");
		// The file may appear only after start returns. It is polled 100 times at 100 ms, about 10
		// seconds in all.
		for (int i = 0; i < 100 && !info.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(info.getPath(), info.exists());
	}
}
