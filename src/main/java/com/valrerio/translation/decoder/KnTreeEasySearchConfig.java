/*
 * Tree EasySearch config whose schema is the knowledge-base DataXml named by fileName, loaded anew
 * on each createSchema call. Its fileName setter is public, so the value can also be set after
 * reading.
 */
package com.valrerio.translation.decoder;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.decoder.annotation.EasySearchConfig;
import com.valrerio.creater.decoder.impl.BaseTreeEasySearchConfig;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.translation.web.KnContext;

/**
 * <p>
 * 支持KN的VolunName和FileName的TreeEasySearch配置
 * </p>
 */
@EasySearchConfig(namespaceType = NamespaceType.DataNew, createDate = "2017-06-01", author = "author-a", description = "支持KN的DataXml的TreeEasySearch配置")
public class KnTreeEasySearchConfig extends BaseTreeEasySearchConfig {
	public static final String BASE_CLASS = "CreaterTreeEasySearch";

	/**
	 * KN的fileName
	 */
	@SimpleAttribute
	private String fileName;

	@Override
	public CreaterDataXml createSchema() {
		return Translation.loadDataxmlInKn(getVolumnName(), getFileName());
	}

	/**
	 * RegName中包含EasySearch类型名时取其前缀作为VolunName，否则取知识库上下文的VolumeName
	 */
	public final String getVolumnName() {
		// A reg name that contains the EasySearch type name after position 0 yields the text
		// before its first occurrence as the volume: with type name T, 'salesT' gives 'sales'.
		// Otherwise the context volume is used.
		if (getRegName().indexOf(Translation.FileType.EasySearch.getTypeName()) > 0) {
			return getRegName().substring(0, getRegName().indexOf(Translation.FileType.EasySearch.getTypeName()));
		} else {
			return KnContext.getContext().getVolumeName();
		}
	}

	@Override
	public String getBaseClass() {
		return BASE_CLASS;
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
	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
