package com.valrerio.creater.sys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 调试时把内容写入文件
 */
public final class DataNewTrace {
	private DataNewTrace() {
	}

	/**
	 * 以UTF-8写入（覆盖）文件，写入失败只打印异常
	 */
	public static void wirteFile(String fileName, String content) {
		File file = new File(fileName);
		// The parent is null for a bare file name, which resolves against the working directory.
		// The mkdirs result is not checked, so a failure shows up as an IOException from
		// FileOutputStream.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			// Null content writes an empty file and truncates any existing one.
			output.write((content == null ? "" : content).getBytes(Charset.forName("UTF-8")));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
