package com.valrerio.creater.web.upload;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * multipart/form-data提交的内容：文件和普通字段
 */
public final class ContentFactory {
	private final Map<String, FileHolder> files = new LinkedHashMap<String, FileHolder>();
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	private ContentFactory() {
	}

	/**
	 * 解析请求的内容（由stream读出，因为请求的输入流已被读入缓存），内容超过maxSize字节时失败
	 */
	public static ContentFactory getContentFactory(final HttpServletRequest request, final InputStream stream,
			int maxSize) throws IOException {
		RequestContext context = new RequestContext() {
			@Override
			public String getCharacterEncoding() {
				return request.getCharacterEncoding();
			}

			@Override
			public String getContentType() {
				return request.getContentType();
			}

			@Override
			public int getContentLength() {
				return request.getContentLength();
			}

			@Override
			public InputStream getInputStream() throws IOException {
				return stream;
			}
		};
		// Decided from the request's Content-Type alone; the body has not been read yet.
		if (!FileUploadBase.isMultipartContent(context)) {
			throw new ContentFactoryException("提交的内容不是multipart/form-data");
		}
		ServletFileUpload upload = new ServletFileUpload();
		// A body over maxSize bytes surfaces as a FileUploadException, which is rethrown below
		// with only its message.
		upload.setSizeMax(maxSize);
		upload.setHeaderEncoding("UTF-8");
		ContentFactory result = new ContentFactory();
		try {
			FileItemIterator iterator = upload.getItemIterator(context);
			while (iterator.hasNext()) {
				FileItemStream item = iterator.next();
				InputStream input = item.openStream();
				try {
					// File parts with no name or an empty name, as sent for an empty file input,
					// are skipped. A repeated field name keeps the last value.
					if (item.isFormField()) {
						// Field text is decoded as UTF-8 whatever the request encoding is.
						result.parameters.put(item.getFieldName(), Streams.asString(input, "UTF-8"));
					} else if (item.getName() != null && item.getName().length() > 0) {
						result.files.put(item.getFieldName(), new FileHolder(getShortName(item.getName()),
								item.getContentType(), ByteStreams.toByteArray(input)));
					}
				} finally {
					input.close();
				}
			}
		} catch (FileUploadException e) {
			throw new ContentFactoryException(e.getMessage());
		}
		return result;
	}

	/**
	 * 有的浏览器提交完整的客户端路径，只取最后的文件名
	 */
	private static String getShortName(String name) {
		// Cuts at the last '/' or '\', so "C:\docs\a.txt" gives "a.txt". With neither character
		// present the index is -1 and the whole name is kept.
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(index + 1);
	}

	/**
	 * 上传文件的字段名称
	 */
	public Enumeration<String> getFileParameterNames() {
		// Names come out in upload order, because the map is a LinkedHashMap.
		return Collections.enumeration(files.keySet());
	}

	public FileHolder getFileParameter(String name) {
		return files.get(name);
	}
}
