/*
 * Builds a tree table resolver from a data XML stored in the knowledge base. The required fileName
 * attribute names the file, and its volume is taken from the current KnContext when the object is
 * created, so a context must already exist then. The data source is pulled from the creation
 * arguments.
 */
package com.valrerio.translation.data.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.annotation.ResolverCreatorConfig;
import com.valrerio.creater.data.tree.CreaterTreeTableResolver;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.translation.web.KnContext;

/**
 * 基于知识库配置文件创建的树形数据解析器
 */
@ResolverCreatorConfig(
		namespaceType=NamespaceType.DataNew,
		author="MTR",
		createDate="2014-08-25",
		description="创建Tk5的TreeTableResolver")
public class KnTreeDataXmlResolverConfig implements IConfigCreator<TableResolver>
{
	/**配置文件名称*/
	@SimpleAttribute(required=true)
	private String fileName;
	/**表名称*/
	@SimpleAttribute
	private String tableName;
	/**是否刷新关键字*/
	@SimpleAttribute
	private boolean autoUpdateKey;
	/**是否自动追加更新跟踪字段*/
	@SimpleAttribute
	private boolean autoTrackField;

	public KnTreeDataXmlResolverConfig()
	{
	}

	@Override
	public TableResolver createObject(Object... args)
	{
		// ObjectUtil.confirmQueryObject selects the IDbDataSource among the arguments passed to
		// createObject.
		IDbDataSource source = ObjectUtil.confirmQueryObject(this, IDbDataSource.class, args);
		// The XML is loaded again on every call, and only the volume and file name are used to
		// load it.
		return new CreaterTreeTableResolver(Translation.loadDataxmlInKn(this.getVolumnName(), this.getFileName())
				, source);
	}

	private final String getVolumnName()
	{
		// Read on each call, so the resolver follows whatever context is current at creation time.
		return KnContext.getContext().getVolumeName();
	}


	public final String getFileName()
	{
		return this.fileName;
	}
	public final String getTableName()
	{
		return this.tableName;
	}
	public final boolean isAutoUpdateKey()
	{
		return this.autoUpdateKey;
	}
	public final boolean isAutoTrackField()
	{
		return this.autoTrackField;
	}

}
