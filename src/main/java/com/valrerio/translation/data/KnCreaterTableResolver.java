/*
 * Builds a CreaterTableResolver from a data XML and copies that XML's fake-delete settings onto
 * the resolver.
 */
package com.valrerio.translation.data;

import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.translation.knowledge.Translation;

/**
 * 参加CreaterTableResolver
 */
public class KnCreaterTableResolver extends CreaterTableResolver
{
	public KnCreaterTableResolver(String volumeName, String fileName, IDbDataSource source)
	{
		// The XML is loaded from the knowledge base by volume and file name before the main
		// constructor runs.
		this(Translation.loadDataxmlInKn(volumeName, fileName), source);
	}

	public KnCreaterTableResolver(CreaterDataXml dataXml, IDbDataSource source)
	{
		super(dataXml, source);
		this.setFakeDelete(dataXml.getFakeDeleteInfo());
	}
}
