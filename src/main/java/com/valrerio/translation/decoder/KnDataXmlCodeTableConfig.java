/*
 * Code table config whose schema is the knowledge-base DataXml named by fileName, in the volume
 * KnContext currently reports. getBaseClass returns the constant below, and createSchema loads
 * afresh on each call.
 */
package com.valrerio.translation.decoder;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.decoder.annotation.CodeTableConfig;
import com.valrerio.creater.decoder.impl.BaseDataXmlCodeTableConfig;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.translation.web.KnContext;

/**
 * <p>
 * 支持知识库的DataXml的代码表配置
 * </p>
 */
@CodeTableConfig(namespaceType = NamespaceType.DataNew, createDate = "2017-03-01", author = "author-b", description = "支持知识库的DataXml的代码表配置")
public class KnDataXmlCodeTableConfig extends BaseDataXmlCodeTableConfig {
	/**
	 * Returned by getBaseClass.
	 */
	public static final String BASE_CLASS = "Tk5CodeTable";

	/**
	 * 知识库的文件名
	 */
	@SimpleAttribute
	private String fileName;

	@Override
	public CreaterDataXml createSchema() {
		return Translation.loadDataxmlInKn(getVolumnName(), getFileName());
	}

	public final String getVolumnName() {
		// Not stored but read from the context each time, so the schema follows the active volume.
		return KnContext.getContext().getVolumeName();
	}

	/**
	 * @return the fileName
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	protected final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getBaseClass() {
		return BASE_CLASS;
	}
}
