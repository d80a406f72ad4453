/*
 * Base class for rights that depend on one field of a record. The field's nickName comes from an
 * XML attribute, and the error message comes from a DataNew element. createObject takes the
 * IFieldInfoIndexer from its arguments and looks up the field by nickName. It asserts that the
 * field was found, then lets the subclass build the right for it. Last, it applies the error
 * message through RightUtil.setErrorText.
 */
package com.valrerio.creater.right.data;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.IFieldInfoIndexer;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.impl.RightUtil;

public abstract class BaseFieldRightConfig implements
		IConfigCreator<IDataRight>
{

	@SimpleAttribute
	private String nickName;

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private MultiLanguageText errorMessage;

	protected BaseFieldRightConfig()
	{

	}

	public final String getNickName()
	{
		return nickName;
	}

	public final MultiLanguageText getErrorMessage()
	{
		return errorMessage;
	}

	protected final void setNickName(String value)
	{
		this.nickName = value;
	}

	protected final void setErrorMessage(MultiLanguageText value)
	{
		this.errorMessage = value;
	}

	public final IDataRight createObject(Object... args)
	{
		IFieldInfoIndexer indexer = ObjectUtil.confirmQueryObject(this,
				IFieldInfoIndexer.class, args);
		// nickName is the only key used to find the field, so it must match a field in the
		// indexer.
		IFieldInfo ownerField = indexer.getItem(nickName);
		// The assertion message reads "no field found with nickname %s" and names the missing
		// nickname.
		DataNewDebug.assertNotNull(ownerField,
				String.format("没有找到昵称为%s的字段", nickName), indexer);

		IDataRight right = this.createDataRight(ownerField);
		return RightUtil.setErrorText(right, this.errorMessage);
	}

	/**
	 * Subclasses receive the field found by nickName and return the right bound to it.
	 */
	protected abstract IDataRight createDataRight(IFieldInfo ownerField);
}
