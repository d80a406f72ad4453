/*
 * Zips a temporary folder with IOUtil.zipFolder and unpacks it with both the DTS Util.unZipFile
 * and IOUtil.unZipFile, comparing file bytes. It also checks IOUtil's delete and createFolder.
 * TemporaryFolder supplies a new root for each test.
 */
package com.valrerio.toolkit.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerio.dnserver.knowledge.dts.util.Util;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The knowledge export/import archive: a folder zipped with IOUtil (DTS export) unpacks with the
 * DTS unzip and with IOUtil (DTS import) to the same files.
 */
public class DtsZipTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void exportedFolderUnpacksToSameFiles() throws Exception {
		File export = tmp.newFolder("export");
		byte[] data = "数据 rows".getBytes(StandardCharsets.UTF_8);
		IOUtil.saveFile(new File(export, "tables/t1.dat").getPath(), data);
		IOUtil.saveFile(new File(export, "volume.dat").getPath(), new byte[] { 1, 2, 3 });
		String zip = new File(tmp.getRoot(), "out/export.dts").getPath();
		IOUtil.zipFolder(export.getPath(), zip);

		// Target paths end with the separator. The DTS unzip is given a folder that already
		// exists.
		String byDts = tmp.newFolder("dts").getPath() + File.separator;
		Util.unZipFile(zip, byDts);
		assertArrayEquals(data, IOUtil.readFile(byDts + "tables" + File.separator + "t1.dat"));

		String byIo = new File(tmp.getRoot(), "io").getPath() + File.separator;
		// With a trailing separator, createFolder makes the io folder itself before the IOUtil
		// unzip.
		IOUtil.createFolder(byIo);
		IOUtil.unZipFile(zip, byIo);
		assertArrayEquals(new byte[] { 1, 2, 3 }, IOUtil.readFile(byIo + "volume.dat"));
		assertArrayEquals(data, IOUtil.readFile(byIo + "tables/t1.dat"));

		assertTrue(IOUtil.deleteFile(zip));
		// A second delete of the same file returns false.
		assertFalse(IOUtil.deleteFile(zip));
		IOUtil.deleteFolder(new File(byIo));
		assertFalse(new File(byIo).exists());
	}

	@Test
	public void createFolderMakesTheFolderPartOfAFilePath() {
		File root = tmp.getRoot();
		// Without a trailing separator, the last part is taken as a file name: a/b is made,
		// data.zip is not.
		IOUtil.createFolder(new File(root, "a/b/data.zip").getPath());
		assertTrue(new File(root, "a/b").isDirectory());
		assertFalse(new File(root, "a/b/data.zip").exists());
		IOUtil.createFolder(new File(root, "c/d").getPath() + File.separator);
		assertTrue(new File(root, "c/d").isDirectory());
		// Only a and c exist under the root.
		assertEquals(2, root.list().length);
	}
}
