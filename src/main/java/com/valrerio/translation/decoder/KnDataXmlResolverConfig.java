/*
 * Creates a KnCreaterTableResolver for the knowledge-base file named by fileName, using the volume
 * KnContext reports at creation time and a database source taken from the creation arguments. The
 * autoUpdateKey and autoTrackField attributes are copied onto the resolver. Like any Java boolean
 * field, both stay false when not configured.
 */
package com.valrerio.translation.decoder;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.annotation.ResolverCreatorConfig;
import com.valrerio.translation.data.KnCreaterTableResolver;
import com.valrerio.translation.web.KnContext;

/**
 * <p>
 * 根据volumnName,fileName来生成KnTableResolver
 * </p>
 */
@ResolverCreatorConfig(namespaceType = NamespaceType.DataNew, author = "author-b", createDate = "2017-03-03", description = "根据volumnName,fileName来生成KnTableResolver")
public class KnDataXmlResolverConfig implements IConfigCreator<TableResolver> {
	@SimpleAttribute
	private String fileName;
	@SimpleAttribute
	private boolean autoUpdateKey;
	@SimpleAttribute
	private boolean autoTrackField;

	/**
	 * 根据知识库上下文获得当前的知识库的VolunName
	 * 
	 * @return 知识库的VolunName
	 */
	public final String getVolumnName() {
		return KnContext.getContext().getVolumeName();
	}

	/**
	 * @return the fileName
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * @return the autoUpdateKey
	 */
	public final boolean isAutoUpdateKey() {
		return autoUpdateKey;
	}

	/**
	 * @return the autoTrackField
	 */
	public final boolean isAutoTrackField() {
		return autoTrackField;
	}

	@Override
	public TableResolver createObject(Object... args) {
		// The data source comes from args through ObjectUtil.confirmQueryObject, so the caller
		// must supply an IDbDataSource there.
		IDbDataSource dbSource = ObjectUtil.confirmQueryObject(this, IDbDataSource.class, args);
		// The volume name is passed as a string, so the resolver keeps the volume that was current
		// when this ran.
		KnCreaterTableResolver knCreaterTableResolver = new KnCreaterTableResolver(getVolumnName(), getFileName(), dbSource);
		knCreaterTableResolver.setAutoUpdateKey(autoUpdateKey);
		knCreaterTableResolver.setAutoTrackField(autoTrackField);
		return knCreaterTableResolver;
	}

}
