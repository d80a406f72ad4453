/*
 * Collects fully qualified class names in a package and its subpackages. It asks the class loader
 * for every location of the package path, walks each folder or jar found, and then scans each jar
 * in an extra library folder. Names go into one sorted set, so a class found in several places
 * appears only once.
 */
package com.valrerio.core.sys.impl;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the class names under package name headers, from the folders and jars of a class loader
 * and from the jars of an extra folder.
 */
public final class PackageScanner {
	private PackageScanner() {
	}

	/** Names of all classes whose package starts with the header. */
	public static Set<String> findClasses(ClassLoader loader, String header, String libPath) {
		Set<String> result = new TreeSet<String>();
		// For example, header "com.a" gives "com/a", which is used both for the class loader
		// lookup and for matching jar entries.
		String path = header.replace('.', '/');
		try {
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					// The file part of the URL is percent-encoded, so it is decoded before use as
					// a folder path; for example, "%20" becomes a space.
					scanFolder(new File(URLDecoder.decode(url.getFile(), "UTF-8")), header, result);
				} else {
					URLConnection connection = url.openConnection();
					if (connection instanceof JarURLConnection) {
						scanJar(((JarURLConnection) connection).getJarFile(), path, result);
					}
				}
			}
			// A null libPath, or a path that cannot be listed, yields no jars. Only names ending
			// in ".jar" are opened, and each is closed even when scanning it fails.
			File[] jars = libPath == null ? null : new File(libPath).listFiles();
			if (jars != null) {
				for (File jar : jars) {
					if (jar.getName().endsWith(".jar")) {
						JarFile file = new JarFile(jar);
						try {
							scanJar(file, path, result);
						} finally {
							file.close();
						}
					}
				}
			}
		} catch (IOException e) {
			// An IOException stops the scan; the error is printed and the names gathered so far
			// are still returned.
			System.err.println(String.format("查找包%s失败：%s", header, e));
		}
		return result;
	}

	private static void scanFolder(File folder, String packageName, Set<String> result) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory()) {
				// Each subfolder extends the package name, so "com/a/b/Foo.class" under "com.a"
				// yields "com.a.b.Foo". Nested classes such as "Foo$Bar.class" are listed too.
				scanFolder(file, packageName + "." + name, result);
			} else if (name.endsWith(".class")) {
				result.add(packageName + "." + name.substring(0, name.length() - 6));
			}
		}
	}

	private static void scanJar(JarFile jar, String path, Set<String> result) {
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements()) {
			String name = entries.nextElement().getName();
			// The trailing slash keeps "com/ab/X.class" out of a scan for "com/a". Cutting 6
			// characters removes ".class".
			if (name.startsWith(path + "/") && name.endsWith(".class")) {
				result.add(name.substring(0, name.length() - 6).replace('/', '.'));
			}
		}
	}
}
