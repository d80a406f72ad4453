/*
 * Lets the application look up a database context configuration by name in the knowledge base,
 * treating the name as a volume name followed by a file name.
 */
package com.valrerio.translation;

import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.creater.data.IConfigDbContext;
import com.valrerio.translation.knowledge.Translation;

public class KnDbContextConfig implements IConfigDbContext
{
	public KnDbContextConfig()
	{
	 
	}

	@Override
	public DbContextConfig getDbContextConfig(String name)
	{
		String volumeName = Translation.getVolumeName(name);
		// Strips the volume part so only the file name is looked up; for "vol1orders" with volume
		// "vol1" this leaves "orders".
		if (name.startsWith(volumeName)) {
			name = name.replace(volumeName, "");
		}
		return Translation.getContextByFileName(volumeName, name);
	}

	@Override
	public Iterable<DbContextConfig> initializeDbContext()
	{
		// Contexts are only fetched on demand here, matching the false and true flags below.
		return null;
	}

	@Override
	public boolean supportInitialize()
	{
		return false;
	}

	@Override
	public boolean supportDynamicGet()
	{
		return true;
	}
}
