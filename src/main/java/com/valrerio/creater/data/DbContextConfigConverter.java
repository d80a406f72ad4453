/*
 * Converts a settings string into a DbContextConfig looked up through the application setting, and
 * returns null when that setting does not implement ISupportDbContext.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.ObjectTypeConverter;
import com.valrerio.core.sys.ReadSettings;
import com.google.common.base.Strings;

public class DbContextConfigConverter extends ObjectTypeConverter
{
	@Override
	public Object convertFromString(String text, ReadSettings settings)
	{
		if (BaseAppSetting.getInstance() instanceof ISupportDbContext)
		{
			ISupportDbContext support = (ISupportDbContext) BaseAppSetting
					.getInstance();
			if (support == null)
				return null;
			// An empty name selects the default config.
			if (Strings.isNullOrEmpty(text))
				return support.getDefault();
			return support.getContextConfig(text);
		}
		return null;
	}
}
