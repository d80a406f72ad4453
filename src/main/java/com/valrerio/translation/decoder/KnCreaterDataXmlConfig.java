/*
 * Creates a table scheme by loading the DataXml named by fileName from the knowledge-base volume
 * that KnContext currently reports. createObject ignores its arguments and loads again on every
 * call.
 */
package com.valrerio.translation.decoder;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.metadata.annotation.TableSchemeConfig;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.translation.web.KnContext;

/**
 * <p>
 * 根据知识库的fileName,volunName获取得到的单表Scheme
 * </p>
 */
@TableSchemeConfig(namespaceType = NamespaceType.DataNew, createDate = "2017-03-03", author = "author-b", description = "根据知识库的fileName,volunName获取得到的单表Scheme")
public class KnCreaterDataXmlConfig implements IConfigCreator<ITableScheme> {
	/**
	 * 知识库下的文件名
	 */
	@SimpleAttribute
	private String fileName;

	/**
	 * @return the fileName
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * 根据知识库上下文获得当前的知识库的VolunName
	 * 
	 * @return 知识库的VolunName
	 */
	public final String getVolumnName() {
		// Read on each call rather than stored, so it tracks the current context.
		return KnContext.getContext().getVolumeName();
	}

	@Override
	public ITableScheme createObject(Object... args) {
		// The arguments are unused.
		return Translation.loadDataxmlInKn(getVolumnName(), getFileName());
	}

}
