/*
 * Renders an uploaded image field as an HTML img tag. displayValue asks UploadUtil for the field's
 * upload config and builds a processor for it; that processor turns the current row into an
 * UploadInfo. The UploadInfo's web path becomes the src and its file name the alt. createObject
 * returns this, so the width and height read from XML apply to every call.
 */
package com.valrerio.creater.data.display;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.DefaultUploadConfig;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.UploadInfo;
import com.valrerio.creater.data.UploadUtil;
import com.valrerio.creater.data.annotation.CoreDisplayConfig;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.sys.StringUtil;
import com.valrerio.creater.sys.WebUtil;

/**
 * Shows the image uploaded for a field, at the configured size.
 */
@CoreDisplayConfig(createDate = "2017-03-20", namespaceType = NamespaceType.DataNew, author = "dev", description = "上传图片的显示")
public class UploadImgDisplayConfig implements IDisplay, IConfigCreator<IDisplay> {
	/**
	 * Pixel width; zero or less leaves the width attribute out of the tag. height below follows
	 * the same rule.
	 */
	@SimpleAttribute
	private int width;
	@SimpleAttribute
	private int height;

	@Override
	public IDisplay createObject(Object... args) {
		return this;
	}

	@Override
	public String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue) {
		// Without a value, or without a row to build the upload info from, the cell is empty.
		if (DisplayUtil.isNull(value) || rowValue == null)
			return "";
		DefaultUploadConfig upload = UploadUtil.assertUpload(field);
		UploadInfo info = UploadUtil.createUploadProcessor(upload).createValue(upload, rowValue);
		// No result or no web path from the processor also gives an empty string instead of an img
		// tag.
		if (info == null || info.getWebPath() == null)
			return "";
		StringBuilder size = new StringBuilder();
		if (width > 0)
			size.append(" width=\"").append(width).append('"');
		if (height > 0)
			size.append(" height=\"").append(height).append('"');
		// src and alt are both escaped for an HTML attribute. With width 120 and height 0, size is
		// ' width="120"', so the tag ends in ' width="120"/>'.
		return String.format("<img src=\"%s\" alt=\"%s\"%s/>", StringUtil.escapeHtmlAttribute(WebUtil.resolveUrl(info.getWebPath())),
				StringUtil.escapeHtmlAttribute(info.getFileName()), size);
	}
}
