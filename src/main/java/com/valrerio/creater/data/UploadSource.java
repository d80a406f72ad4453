/*
 * Handles a file upload request. Limits are decoded from the uploadLimit query value. The first
 * file in the posted content is checked against the size limit and the allowed extensions, then
 * saved to its server path. Every outcome is returned as a DataNew object holding either an upload
 * result or an error message.
 */
package com.valrerio.creater.data;

import com.valrerio.creater.data.impl.WebUploadInfo;
import com.valrerio.creater.data.upload.BaseUploadProcessor;
import com.valrerio.creater.sys.FileExtConfig;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.web.upload.ContentFactory;
import com.valrerio.creater.web.upload.FileHolder;
import com.google.common.base.Strings;

import java.io.IOException;

public class UploadSource implements ISource {

	public OutputData doAction(IInputData inputData) {
		UploadUtil.UploadLimit uploadLimit = UploadUtil.decodeUploadLimit(inputData
				.getQueryString().apply("uploadLimit"));
		ContentFactory content = (ContentFactory) inputData.getPostObject();
		FileHolder holder = null;
		// Only the first file parameter is taken; any others are ignored.
		if (content != null && content.getFileParameterNames().hasMoreElements()) {
			String fileName = content.getFileParameterNames().nextElement();
			holder = content.getFileParameter(fileName);
		}
		if (holder != null) {
			UploadInfo upload = new WebUploadInfo(holder);
			// A maximum size of zero or less means there is no size limit.
			if (uploadLimit.getMaxSize() > 0) {
				if (upload.getFileSize() > uploadLimit.getMaxSize()) {
					return OutputData
							.createDataNewObject(new WebErrorResult("文件大小不能超过"
									+ BaseUploadProcessor.formatSize(uploadLimit
											.getMaxSize())));
				}
			}
			if (!Strings.isNullOrEmpty(uploadLimit.getFileExt())) {
				FileExtConfig config = FileExtConfig.parse(uploadLimit
						.getFileExt());
				// The extension keeps its dot, and a dot at position zero counts as no extension.
				// Example: report.pdf gives .pdf, while .hidden gives null and is rejected as an
				// empty extension.
				String extName = upload.getFileName().lastIndexOf(".") > 0 ? upload
						.getFileName().substring(
								upload.getFileName().lastIndexOf("."))
						: null;
				if (Strings.isNullOrEmpty(extName)) {
					return OutputData.createDataNewObject(new WebErrorResult(
							"文件后缀不能为空"));
				} else if (!config.match(extName)) {
					return OutputData.createDataNewObject(new WebErrorResult(
							"文件后缀不能为" + extName));
				}
			}
			// If saving throws an IOException, the flow falls through to the same no-file error as
			// a request without a file.
			try {
				holder.saveTo(upload.getServerPath());
				return OutputData.createDataNewObject(new WebUploadResult(
						upload));
			} catch (IOException e) {
			}
		}
		return OutputData
				.createDataNewObject(new WebErrorResult("没有上传文件"));
	}
}
