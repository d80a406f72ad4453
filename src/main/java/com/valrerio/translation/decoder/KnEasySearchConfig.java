/*
 * EasySearch config whose schema is the knowledge-base DataXml named by fileName. The volume comes
 * from a prefix of the reg name when one is present, and otherwise from KnContext.
 */
package com.valrerio.translation.decoder;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.decoder.annotation.EasySearchConfig;
import com.valrerio.creater.decoder.impl.BaseEasySearchConfig;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.translation.web.KnContext;

/**
 * <p>
 * 支持HappyCreater的VolumnName和FileName的EasySearch配置
 * </p>
 */
@EasySearchConfig(namespaceType = NamespaceType.DataNew, createDate = "2017-03-01", author = "author-b", description = "支持HappyCreater的VolumnName和FileName的EasySearch配置")
public class KnEasySearchConfig extends BaseEasySearchConfig {
	/**
	 * Returned by getBaseClass.
	 */
	public static final String BASE_CLASS = "CreaterEasySearch";

	/**
	 * HappyCreater的fileName
	 */
	@SimpleAttribute
	private String fileName;

	public CreaterDataXml createSchema() {
		return Translation.loadDataxmlInKn(getVolumnName(), getFileName());
	}

	/**
	 * RegName中包含EasySearch类型名时取其前缀作为VolunName，否则取知识库上下文的VolumeName
	 */
	public final String getVolumnName() {
		// indexOf must be greater than zero. With type name T, the reg name 'salesT' gives index 5
		// and volume 'sales'. 'Tsales' (index 0) and a name without T (index -1) both fall back to
		// the context volume. Only the first occurrence counts.
		if (getRegName().indexOf(Translation.FileType.EasySearch.getTypeName()) > 0) {
			return getRegName().substring(0, getRegName().indexOf(Translation.FileType.EasySearch.getTypeName()));
		} else {
			return KnContext.getContext().getVolumeName();
		}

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
