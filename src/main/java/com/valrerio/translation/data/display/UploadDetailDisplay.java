/*
 * Renders an uploaded-file field as an HTML block with a preview image, the file name, the
 * formatted size and a download link. displayValue reads the field's upload config and builds an
 * upload processor from it to get the file URL. It then reads name, MIME type and size from the
 * row through the field names in that config. fetchPreview picks a fixed icon for Word, text, PDF,
 * PowerPoint and Excel types, and otherwise uses the file URL itself as the image.
 */
package com.valrerio.translation.data.display;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.upload.BaseUploadProcessor;
import com.valrerio.creater.data.DefaultUploadConfig;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.IUploadProcessor;
import com.valrerio.creater.data.UploadUtil;
import com.valrerio.creater.data.annotation.Display;
import com.valrerio.creater.data.display.DisplayUtil;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.sys.StringUtil;
import com.valrerio.creater.sys.WebUtil;

/**
 * 上传的相关显示
 */
@Display(author = "author-a", createDate = "2017-04-10", description = "上传独有的显示设置")
public class UploadDetailDisplay implements IDisplay {
	/**
	 * Each icon path goes through WebUtil.resolveUrl before it is written out.
	 */
	private static final String DOC = "`/hc_js/images/upload/doc.png";

	private static final String TXT = "`/hc_js/images/upload/txt.png";

	private static final String PDF = "`/hc_js/images/upload/pdf.png";

	private static final String PPT = "`/hc_js/images/upload/ppt.png";

	private static final String XLS = "`/hc_js/images/upload/xls.png";

	/**
	 * Matching is exact and case-sensitive, and mimeType must not be null because equals is called
	 * on it. Legacy and Open XML types share an icon: 'application/msword' and the .docx type both
	 * give DOC. Any other type, such as 'image/png', returns url so the file itself is shown.
	 */
	private static String fetchPreview(String mimeType, String url) {
		if (mimeType.equals("application/msword") || mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
			return WebUtil.resolveUrl(DOC);
		} else if (mimeType.equals("text/plain")) {
			return WebUtil.resolveUrl(TXT);
		} else if (mimeType.equals("application/pdf")) {
			return WebUtil.resolveUrl(PDF);
		} else if (mimeType.equals("application/vnd.ms-powerpoint") || mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
			return WebUtil.resolveUrl(PPT);
		} else if (mimeType.equals("application/vnd.ms-excel") || mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
			return WebUtil.resolveUrl(XLS);
		} else {
			return url;
		}
	}

	public String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue) {
		// A null value yields an empty string before any upload config is read.
		if (DisplayUtil.isNull(value)) {
			return "";
		} else {
			DefaultUploadConfig uploadConfig = UploadUtil.assertUpload(field);
			IUploadProcessor up = UploadUtil.createUploadProcessor(uploadConfig);
			String url = up.display(uploadConfig, rowValue);
			String fileName = StringUtil.escapeHtml(ObjectUtil.value(rowValue.getValue(uploadConfig.getFileNameField()), String.class));
			String mimeType = ObjectUtil.value(rowValue.getValue(uploadConfig.getMimeTypeField()), String.class);

			// the preview is placed in the format pattern itself, so '%' has to be escaped
			StringBuilder builder = new StringBuilder();
			// For example, a preview 'a%20b.png' is written into the pattern as 'a%%20b.png' and
			// comes out as 'a%20b.png'. The three %s slots take file name, size and URL, in that
			// order.
			builder.append("<div class=\"uploadContent\"><div class=\"uploadContext\"><img src=\"").append(StringUtil.escapeHtmlAttribute(fetchPreview(mimeType, url)).replace("%", "%%")).append("\" onerror=\"Toolkit.data.defaultImg()\"/>").append("<div class=\"g0\" style='line-height:16px;'>%s</div>").append("<div class=\"h0\">%s</div>").append("<div class=\"i0\">").append("<a href=\"%s\" class=\"nui-txt-link\">下载</a>").append(
					"</div>").append("</div>").append("</div>");
			// The URL is attribute-escaped but not %-doubled, because format arguments are not
			// parsed as pattern. The size field is read as an int for formatSize.
			return String.format(builder.toString(), fileName, BaseUploadProcessor.formatSize(ObjectUtil.value(rowValue.getValue(uploadConfig.getSizeField()), int.class)), StringUtil.escapeHtmlAttribute(url));
		}
	}
}
