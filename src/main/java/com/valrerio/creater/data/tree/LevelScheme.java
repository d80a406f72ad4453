/*
 * Exposes a reduced table scheme for a level tree under the source table name. It contains the key
 * field from the id column, a field for the name column, and whatever TreeScheme.addFakeField adds
 * from the source scheme.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.RegNameList;
import com.valrerio.creater.metadata.FieldItem;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.metadata.KeyFieldItem;

public class LevelScheme implements ITableScheme
{
	private final RegNameList<FieldItem>fields=new RegNameList<FieldItem>();
	private String tableName;
	public LevelScheme(ITableScheme sourceScheme, LevelTreeDefinition levelDef)
	{
		// Only fields added in this constructor can later be found by getItem.
		fields.add(new KeyFieldItem(sourceScheme.getItem(levelDef.getIdField())));
		fields.add(new FieldItem(sourceScheme.getItem(levelDef.getNameField())));
		TreeScheme.addFakeField(fields, sourceScheme);
		tableName=sourceScheme.getTableName();
	}
	
	@Override
	public final String getTableName()
	{
		return tableName;
	}
	
	@SuppressWarnings("unchecked")
	public Iterable<IFieldInfo> getFields()
	{
		// The double cast through Iterable<?> is needed because Java generics are invariant; it is
		// unchecked, hence the suppression.
		return (Iterable<IFieldInfo>) (Iterable<?>) fields;
	}

	@Override
	public IFieldInfo getItem(String nickName)
	{
		return fields.getItem(nickName);
	}
}
