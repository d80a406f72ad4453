package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.upload.EmptyUploadProecessor;
import com.valrerio.creater.metadata.MetaDataField;
import com.google.common.base.Strings;

/**
 * Helpers of upload fields: their settings, their processor and the limits passed on the upload
 * URL.
 */
public final class UploadUtil {
	private UploadUtil() {
	}

	/**
	 * The size and extension limits of an upload; they travel on the URL as "size:extensions".
	 */
	public static final class UploadLimit {
		private int maxSize;
		private String fileExt;

		public int getMaxSize() {
			return maxSize;
		}

		public void setMaxSize(int maxSize) {
			this.maxSize = maxSize;
		}

		public String getFileExt() {
			return fileExt;
		}

		public void setFileExt(String fileExt) {
			this.fileExt = fileExt;
		}
	}

	/**
	 * Example: maxSize 1024 with ext ".jpg" encodes to "1024%3A.jpg". A null ext gives "1024%3A".
	 */
	public static String encodeUploadLimit(UploadLimit limit) {
		String ext = Strings.nullToEmpty(limit.getFileExt());
		try {
			return java.net.URLEncoder.encode(limit.getMaxSize() + ":" + ext, "UTF-8");
		} catch (java.io.UnsupportedEncodingException ex) {
			// Every JVM supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * An empty or unreadable text gives no limit.
	 */
	public static UploadLimit decodeUploadLimit(String text) {
		UploadLimit limit = new UploadLimit();
		if (Strings.isNullOrEmpty(text))
			return limit;
		int pos = text.indexOf(':');
		// Text without a colon is read as a size only: "500" gives 500 with no extension filter.
		String size = pos < 0 ? text : text.substring(0, pos);
		try {
			limit.setMaxSize(Integer.parseInt(size.trim()));
		} catch (NumberFormatException ex) {
			// A non-numeric size, as in "abc:.png", gives 0, meaning no size check, while ".png"
			// still applies.
			limit.setMaxSize(0);
		}
		// A trailing colon, as in "100:", leaves fileExt null, so no extension check runs.
		if (pos >= 0 && pos < text.length() - 1)
			limit.setFileExt(text.substring(pos + 1));
		return limit;
	}

	public static DefaultUploadConfig assertUpload(MetaDataField field) {
		DataNewDebug.assertArgumentNull(field, "field", null);
		// The condition is false both when the field has no upload config and when the config is
		// another type.
		DataNewDebug.assertCondition(field.getUpload() instanceof DefaultUploadConfig,
				String.format("字段%s没有配置Upload", field.getNickName()), field);
		return (DefaultUploadConfig) field.getUpload();
	}

	/**
	 * The processor the upload configures; without one the file stays where it was uploaded.
	 */
	public static IUploadProcessor createUploadProcessor(DefaultUploadConfig upload) {
		DataNewDebug.assertArgumentNull(upload, "upload", null);
		if (upload.getProcessor() == null)
			return new EmptyUploadProecessor();
		return upload.getProcessor().createObject(upload);
	}
}
