/*
 * Config for the owner right: the base class resolves the field named by nickName and applies the
 * error text, and this class builds an OwnerDataRight for that field.
 */
package com.valrerio.creater.right.data;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.annotation.DataRightConfig;

@DataRightConfig(namespaceType = NamespaceType.DataNew, author = "author_b", createDate = "2016-11-07", description = "检查记录是否是本人的数据权限")
public class OwnerDataRightConfig extends BaseFieldRightConfig
{
    public OwnerDataRightConfig(){}

	@Override
	protected final IDataRight createDataRight(IFieldInfo ownerField)
	{
		return new OwnerDataRight(ownerField);
	}
}
