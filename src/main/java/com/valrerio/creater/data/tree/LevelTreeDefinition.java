/*
 * Holds the id and name field names and the segment lengths of a hierarchical code. From the
 * lengths, calLevel derives the LevelItem segments, the total code length and a table giving the
 * level of each character position. Either the public constructor or onReadObject must run
 * calLevel before getTotalLevel, getLevel, getLevelItem or getTotalCount are used.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public final class LevelTreeDefinition implements IReadObjectCallback
{
	/**
	 * Leaves every field unset; segments exist only after onReadObject runs with levels present.
	 */
	LevelTreeDefinition()
	{
	}

	public LevelTreeDefinition(String idField, String nameField, Iterable<Integer> levels)
	{
		this.idField = Strings.isNullOrEmpty(idField) ? ID_FIELD : idField;
		this.nameField = Strings.isNullOrEmpty(nameField) ? NAME_FIELD : nameField;
		this.levels = Lists.newArrayList(levels);
		calLevel(this.levels);
	}

	@Override
	public void onReadObject()
	{
		if (levels != null)
		{
			calLevel(levels);
		}
	}

	public static final String ID_FIELD = "Value";
	public static final String NAME_FIELD = "Name";
	@SimpleAttribute(defaultValue = ID_FIELD)
	private String idField;
	@SimpleAttribute(defaultValue = NAME_FIELD)
	private String nameField;
	@SimpleElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "Level", objectType = Integer.class, collectionType = ArrayList.class, required = true)
	private List<Integer> levels;

	private List<LevelItem> items;

	public final int getTotalLevel()
	{
		return items.size();
	}

	private int totalCount;
	private int[] level;

	private final void calLevel(Iterable<Integer> levels)
	{
		items = new ArrayList<LevelItem>();
		int start = 0;
		LevelItem item = null;
		// Segments are laid end to end: levels [2,2,3] give (0,2), (2,4) and (4,7).
		for (int e : levels)
		{
			item = new LevelItem(start, e);
			items.add(item);
			start = item.getEnd();
		}

		// With no levels, totalCount keeps its earlier value, which is zero on a new object.
		if (item != null)
		{
			totalCount = item.getEnd();
		}

		level = new int[totalCount];
		LevelItem subItem = null;
		for (int i = 0, j = 0; i < items.size(); i++)
		{
			subItem = items.get(i);
			// j carries over between segments, so each character index is written once. For
			// [2,2,3] the table is [0,0,1,1,2,2,2].
			for (; j < subItem.getEnd(); j++)
			{
				level[j] = i;
			}
		}
	}

	public int getLevel(String id)
	{
		int length = id.length();
		// The level is that of the id's last character; e.g. "0102" reads index 3, which is level
		// 1. An id longer than totalCount throws ArrayIndexOutOfBoundsException.
		return length == 0 ? 0 : level[length - 1];
	}

	final LevelItem getLevelItem(int level)
	{
		return items.get(level);
	}

	public final int getTotalCount()
	{
		return totalCount;
	}

	public final String getIdField()
	{
		return idField;
	}

	public final String getNameField()
	{
		return nameField;
	}

	public final List<Integer> getLevels()
	{
		return levels;
	}
}
