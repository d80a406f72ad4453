/*
 * Body of an OA message: title, key-value form rows, a number with unit, free content, an image
 * reference, a file count and an author. Setters fill every field except the image. uploadImage
 * fills the image: it checks the input, uploads it through DingTalkFileUtil and stores the
 * returned value. If an image is wanted, uploadImage must therefore run before the owning message
 * is sent.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.DingTalkFileUtil;
import com.valrerio.dingtalk.model.MediaType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class OAContentBody {

	@SimpleElement(namingRule = NamingRule.Camel)
	private String title;

	/**
	 * Serialized as a repeated element of FormChild objects; the list is stored as given.
	 */
	@ObjectElement(namingRule = NamingRule.Camel, isMultiple = true, objectType = FormChild.class)
	private ArrayList<FormChild> form;

	@ObjectElement(namingRule = NamingRule.Camel)
	private RichContent rich;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String content;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String image;

	/**
	 * Kept as text under the fixed name file_count.
	 */
	@SimpleElement(localName = "file_count")
	private String fileCount;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String author;

	public static class FormChild {
		@SimpleElement(namingRule = NamingRule.Camel)
		private String key;

		@SimpleElement(namingRule = NamingRule.Camel)
		private String value;

		public FormChild() {
		}

		public FormChild(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	public static class RichContent {
		@SimpleElement(namingRule = NamingRule.Camel)
		private String num;

		@SimpleElement(namingRule = NamingRule.Camel)
		private String unit;

		public RichContent() {
		}

		public RichContent(String num, String unit) {
			this.num = num;
			this.unit = unit;
		}

		public String getNum() {
			return num;
		}

		public String getUnit() {
			return unit;
		}

	}

	public void uploadImage(String tenantId, InputStream stream, String fileName) {
		DataNewDebug.assertArgumentNull(fileName, "fileName", null);
		DataNewDebug.assertArgumentNull(stream, "stream", null);
		try {
			// If available() throws, the size check is skipped and the upload still runs.
			DingTalkFileUtil.fileSizeCheck(stream.available(), MediaType.Image);
		} catch (IOException e) {
		}
		// A FileNotFoundException is printed rather than thrown, so image keeps its earlier value;
		// the stream is not closed here.
		try {
			this.image = DingTalkFileUtil.uploadImage(tenantId, fileName, stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void uploadImage(String tenantId, File file) {
		DataNewDebug.assertArgumentNull(file, "file", null);
		DataNewDebug.assertArgument(file.exists(), "file", "不存在", null);
		DingTalkFileUtil.fileSizeCheck(file.length(), MediaType.Image);
		// As in the stream overload, a FileNotFoundException is only printed, and image keeps its
		// earlier value.
		try {
			this.image = DingTalkFileUtil.uploadImage(tenantId, file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<FormChild> getForm() {
		return form;
	}

	public void setForm(ArrayList<FormChild> form) {
		this.form = form;
	}

	public RichContent getRich() {
		return rich;
	}

	public void setRich(RichContent rich) {
		this.rich = rich;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Null until an uploadImage call succeeds; there is no setter.
	 */
	public String getImage() {
		return image;
	}

	public String getFileCount() {
		return fileCount;
	}

	public void setFileCount(String fileCount) {
		this.fileCount = fileCount;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
