package com.valrerio.toolkit.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * File, folder and zip helpers, plus the dom4j attribute readers and writers of XMLUtil under the
 * names the settings classes use.
 */
public class IOUtil {

	public static void showMessage(String message) {
		System.out.println(message);
	}

	/**
	 * Creates the folder part of a path: the whole path when it ends with a separator, otherwise
	 * its parent, so "a/b/" and "a/b/c.zip" both create a/b.
	 */
	public static void createFolder(String path) {
		// A bare name such as "c.zip" has a null parent, so nothing is created.
		File folder = (path.endsWith("/") || path.endsWith("\\")) ? new File(path) : new File(path).getParentFile();
		if (folder != null && !folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * Deletes the folder with everything in it; a missing folder is left alone.
	 */
	public static void deleteFolder(File folder) {
		FileUtils.deleteQuietly(folder);
	}

	public static boolean deleteFile(String fileName) {
		return deleteFile(new File(fileName));
	}

	/**
	 * False when the file is missing or cannot be deleted.
	 */
	public static boolean deleteFile(File file) {
		// isFile is false for folders, so a folder is never deleted here.
		return file.isFile() && file.delete();
	}

	public static byte[] readFile(String fileName) throws IOException {
		// A missing file throws.
		return FileUtils.readFileToByteArray(new File(fileName));
	}

	/**
	 * Writes the bytes over the file, creating its folder when needed.
	 */
	public static void saveFile(String fileName, byte[] datas) throws IOException {
		FileUtils.writeByteArrayToFile(new File(fileName), datas);
	}

	public static void copyFile(String fileFrom, String fileTo) throws IOException {
		FileUtils.copyFile(new File(fileFrom), new File(fileTo));
	}

	/**
	 * Zips the content of the folder (entry names relative to it, "/" separated) into zipFile.
	 */
	public static void zipFolder(String folder, String zipFile) throws IOException {
		File root = new File(folder);
		if (!root.isDirectory()) {
			throw new IOException("not a folder: " + folder);
		}
		// FileOutputStream does not create missing folders, so the zip's folder must exist before
		// the stream is opened.
		createFolder(zipFile);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			addToZip(zos, root, "");
		} finally {
			zos.close();
		}
	}

	/**
	 * path is "" at the root and otherwise ends with "/", so entry names become "sub/file.txt".
	 */
	private static void addToZip(ZipOutputStream zos, File folder, String path) throws IOException {
		// listFiles gives null for an unreadable folder; such a folder adds no entries.
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			String name = path + files[i].getName();
			if (files[i].isDirectory()) {
				// A name ending with "/" marks a directory entry, so empty folders survive the
				// round trip.
				zos.putNextEntry(new ZipEntry(name + "/"));
				zos.closeEntry();
				addToZip(zos, files[i], name + "/");
			} else {
				zos.putNextEntry(new ZipEntry(name));
				InputStream in = new FileInputStream(files[i]);
				try {
					IOUtils.copy(in, zos);
				} finally {
					in.close();
				}
				zos.closeEntry();
			}
		}
	}

	/**
	 * Unpacks zipFile into targetFolder, creating folders as needed. Entries that would land outside
	 * targetFolder (".." or absolute names) are skipped, as the DTS unzip does.
	 */
	public static void unZipFile(String zipFile, String targetFolder) throws IOException {
		File target = new File(targetFolder);
		// The trailing separator stops a sibling from passing the prefix test. With target /x/out,
		// an entry resolving to /x/outside fails because the prefix is "/x/out/".
		String targetPath = target.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				File file = new File(target, entry.getName());
				// The canonical path resolves ".." segments before the comparison.
				if (!file.getCanonicalPath().startsWith(targetPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// File entries may come without their directory entries, so parents are created
				// for each file.
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				try {
					IOUtils.copy(in, out);
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * Parses an XML file; a parse failure comes back as IOException.
	 */
	public static Document getXMLDocument(File file) throws IOException {
		try {
			return new SAXReader().read(file);
		} catch (DocumentException e) {
			// The DocumentException is kept as the cause.
			throw new IOException(e.getMessage(), e);
		}
	}

	public static String getStringValue(Element node, String attribute, String defaultValue) {
		return XMLUtil.getStringValue(node, attribute, defaultValue);
	}

	public static int getIntValue(Element node, String attribute, int defaultValue) {
		return XMLUtil.getIntValue(node, attribute, defaultValue);
	}

	public static long getLongValue(Element node, String attribute, long defaultValue) {
		return XMLUtil.getLongValue(node, attribute, defaultValue);
	}

	public static boolean getBooleanValue(Element node, String attribute, boolean defaultValue) {
		return XMLUtil.getBooleanValue(node, attribute, defaultValue);
	}

	public static void setStringValue(Element node, String attribute, String value) {
		XMLUtil.setStringValue(node, attribute, value);
	}

	public static void setStringValue(Element node, String attribute, String value, String defaultValue) {
		XMLUtil.setStringValue(node, attribute, value, defaultValue);
	}

	public static void setIntValue(Element node, String attribute, long value) {
		XMLUtil.setIntValue(node, attribute, value);
	}

	public static void setIntValue(Element node, String attribute, long value, long defaultValue) {
		XMLUtil.setIntValue(node, attribute, value, defaultValue);
	}

	public static void setBooleanValue(Element node, String attribute, boolean value, boolean defaultValue) {
		XMLUtil.setBooleanValue(node, attribute, value, defaultValue);
	}
}
