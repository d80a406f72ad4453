/*
 * Computes tree levels, parent ids and SQL LIKE patterns for ids that are padded with trailing '0'
 * to the full code length set by LevelTreeDefinition. A single shared instance is exposed as
 * Provider and passed to Level0Tree.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.creater.data.tree.impl.ILevelProvider;
import com.google.common.base.Strings;

import org.apache.commons.lang.StringUtils;

public class Level0Provider implements ILevelProvider {

	public static final ILevelProvider Provider = new Level0Provider();

	private Level0Provider() {
	}

	@Override
	public int getLevel(LevelTreeDefinition treeDef, String id) {
		if (Strings.isNullOrEmpty(id)) {
			return 0;
		} else {
			// Trailing zeros are padding, so they are stripped before the length lookup. With
			// levels [2,2,3], "0102000" becomes "0102" and yields level 1, while an all-zero id
			// becomes empty and yields level 0.
			id = StringUtils.stripEnd(id, "0");
			return treeDef.getLevel(id);
		}
	}

	@Override
	public String getParentId(LevelTreeDefinition treeDef, int level,
			String id) {
		if (level == 0)
			return "#";
		LevelItem item = treeDef.getLevelItem(level - 1);
		String res = id.substring(0, item.getEnd());
		// For level 1 and id "0102000", the prefix "01" is padded to "0100000".
		return Strings.padEnd(res, treeDef.getTotalCount(), '0');
	}

	@Override
	public String getSqlLikeValue(LevelTreeDefinition treeDef, int level,
			String id) {
		LevelItem item = treeDef.getLevelItem(level);
		if (level == 0) {
			String res = Strings.padEnd("", item.getEnd(), '_');
			// With levels [2,2,3], level 0 gives "__00000": any first segment, with the rest zero.
			return Strings.padEnd(res, treeDef.getTotalCount(), '0');
		} else {
			String value = "";
			if (!Strings.isNullOrEmpty(id))
				value = id.substring(0, item.getStart());
			String res = Strings.padEnd(value, item.getEnd(), '_');
			// For level 1 and id "0102000", "01" is kept, "__" is added and the result is padded
			// to "01__000".
			return Strings.padEnd(res, treeDef.getTotalCount(), '0');
		}
	}

	@Override
	public String getSqlExceptValue(LevelTreeDefinition treeDef, int level,
			String id) {
		if (level == 0) {
			return "";
		} else {
			LevelItem item = treeDef.getLevelItem(level - 1);
			String value = "";
			if (!Strings.isNullOrEmpty(id))
				value = id.substring(0, item.getEnd());
			// Returns the parent id itself, e.g. "0100000" for level 1, which also fits the
			// pattern "01__000".
			return Strings.padEnd(value, treeDef.getTotalCount(), '0');
		}
	}

}
