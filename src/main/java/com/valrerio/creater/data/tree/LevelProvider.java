/*
 * Computes levels, parent ids and SQL LIKE patterns for ids that are only as long as their level,
 * with no padding. The shared instance Provider is passed to LevelTree.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.creater.data.tree.impl.ILevelProvider;
import com.google.common.base.Strings;

public class LevelProvider implements ILevelProvider
{
	public static final ILevelProvider Provider=new LevelProvider();
	private LevelProvider() {
		
	}
	@Override
	public int getLevel(LevelTreeDefinition treeDef, String id)
	{
		return treeDef.getLevel(id);
	}

	@Override
	public String getParentId(LevelTreeDefinition treeDef, int level, String id)
	{
		if(level==0)
			return "#";
		
		LevelItem item = treeDef.getLevelItem(level-1);
		// With levels [2,2,3], level 2 and id "0102003" give the parent "0102".
		return id.substring(0, item.getEnd());
	}

	@Override
	public String getSqlLikeValue(LevelTreeDefinition treeDef, int level, String id)
	{
			LevelItem item=treeDef.getLevelItem(level);
			if(level==0)
				return Strings.padEnd("",item.getEnd(),'_');	
			
			String value="";
			if(!Strings.isNullOrEmpty(id))
				value=id.substring(0, item.getStart());
	
			// Level 1 with id "0102" gives "01__", and level 0 gives "__", so the pattern matches
			// ids of exactly the requested length.
			return Strings.padEnd(value, item.getEnd(), '_');
	}

	@Override
	public String getSqlExceptValue(LevelTreeDefinition treeDef, int level, String id)
	{
		if (level == 0)
		{
			return "";
		}
		else
		{
			LevelItem item = treeDef.getLevelItem(level - 1);
			String value="";
			if(!Strings.isNullOrEmpty(id))
				value=id.substring(0, item.getEnd());
			// Returns the bare parent prefix, e.g. "01" for level 1, which is shorter than ids
			// matched by getSqlLikeValue.
			return value;
		}
	}
}
