package com.valrerio.creater.data;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.metadata.IFieldUpload;

/**
 * The upload settings of a field: the fields that keep the file's name, type, size, server path
 * and content, the size and extension limits, and the processor that stores the file.
 */
public class DefaultUploadConfig implements IFieldUpload {
	/**
	 * These defaults apply only when read from XML; the fields have no initializers, so an
	 * instance made otherwise holds nulls.
	 */
	@SimpleAttribute(defaultValue = "FileName")
	private String fileNameField;
	@SimpleAttribute(defaultValue = "ContentType")
	private String mimeTypeField;
	@SimpleAttribute(defaultValue = "FileSize")
	private String sizeField;
	@SimpleAttribute(defaultValue = "ServerPath")
	private String serverPathField;
	@SimpleAttribute(defaultValue = "Content")
	private String contentField;
	/**
	 * 0 when the XML gives no size.
	 */
	@SimpleAttribute
	private int maxSize;
	@SimpleAttribute
	private String fileExt;
	/**
	 * Null when the XML gives no processor.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = UploadProcessorConfigFactory.NAME)
	private IConfigCreator<IUploadProcessor> processor;

	@Override
	public final String getContentField() {
		return contentField;
	}

	@Override
	public final String getFileNameField() {
		return fileNameField;
	}

	@Override
	public final String getMimeTypeField() {
		return mimeTypeField;
	}

	@Override
	public final String getServerPathField() {
		return serverPathField;
	}

	@Override
	public final String getSizeField() {
		return sizeField;
	}

	/**
	 * Largest size in bytes; 0 or less means no limit.
	 */
	public final int getMaxSize() {
		return maxSize;
	}

	/**
	 * The allowed or refused extensions, as FileExtConfig reads them.
	 */
	public final String getFileExt() {
		return fileExt;
	}

	public final IConfigCreator<IUploadProcessor> getProcessor() {
		return processor;
	}
}
