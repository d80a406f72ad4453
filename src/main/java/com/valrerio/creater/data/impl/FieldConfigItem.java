/*
 * Holds one Field of a data XML. The annotation-driven reader fills these fields from attributes
 * and elements, then calls onReadObject to fill what the XML left out. Through IFieldInfoEx it
 * serves metadata code, and the nick name doubles as the registered name. The decoder is not read
 * from XML: onReadObject builds it from the code table, else from the easy search. getDecoder is
 * therefore null until that callback runs, or when neither is set.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.creater.data.DefaultEditConfig;
import com.valrerio.creater.data.DefaultExtensionConfig;
import com.valrerio.creater.data.DefaultListDetailConfig;
import com.valrerio.creater.data.DefaultUploadConfig;
import com.valrerio.creater.data.HintData;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.DecoderType;
import com.valrerio.creater.metadata.FieldKind;
import com.valrerio.creater.metadata.IFieldControl;
import com.valrerio.creater.metadata.IFieldDecoder;
import com.valrerio.creater.metadata.IFieldInfoEx;
import com.valrerio.creater.metadata.IFieldLayout;
import com.valrerio.creater.metadata.IFieldUpload;
import com.valrerio.creater.metadata.SimpleFieldDecoder;
import com.valrerio.creater.sys.StringUtil;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * One Field of a data XML: the column and its nick name, type and key flags, and how it is
 * shown and edited (control, layout, code table or easy search, upload, list/detail, edit and
 * further settings).
 */
public class FieldConfigItem implements IFieldInfoEx, IRegName, IReadObjectCallback {
	/**
	 * Optional; when blank, onReadObject derives it from fieldName.
	 */
	@SimpleElement(namespaceType = NamespaceType.DataNew)
	private String nickName;
	/**
	 * Required element naming the database column.
	 */
	@SimpleElement(namespaceType = NamespaceType.DataNew, required = true)
	private String fieldName;
	/**
	 * Multi-language caption; when absent, getDisplayName falls back to the nick name.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private MultiLanguageText displayName;
	/**
	 * String when the attribute is missing.
	 */
	@SimpleAttribute(defaultValue = "String")
	private DbDataType dataType;
	@SimpleAttribute
	private boolean isKey;
	@SimpleAttribute
	private boolean isAutoInc;
	@SimpleAttribute
	private int length;
	@SimpleAttribute
	private int precision;
	/**
	 * Whether the field may be left empty; true unless the XML says otherwise.
	 */
	@SimpleAttribute(defaultValue = "true")
	private boolean isEmpty;
	/**
	 * Data by default, and onReadObject also sets Data if it is still null.
	 */
	@SimpleAttribute(defaultValue = "Data")
	private FieldKind kind;
	@SimpleAttribute
	private boolean placeHolder;
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private HintData hint;
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private FieldControlConfig control;
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private FieldLayoutConfig layout;
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private DecoderConfigItem codeTable;
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private EasySearchConfigItem easySearch;
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private DefaultUploadConfig upload;
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private DefaultListDetailConfig listDetail;
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private DefaultEditConfig edit;
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private DefaultExtensionConfig extension;

	/**
	 * Derived in onReadObject, never read from XML.
	 */
	private IFieldDecoder decoder;

	public FieldConfigItem() {
	}

	/**
	 * A missing nick name is made from the field name, a missing control is a text box shown on
	 * every page, and the decoder comes from the code table, else the easy search.
	 */
	@Override
	public void onReadObject() {
		// The nick name is also what getRegName returns, so a blank one is replaced from the
		// column name before the field is registered.
		if (Strings.isNullOrEmpty(nickName))
			nickName = StringUtil.getNickName(fieldName);
		// Keeps getKind from returning null when the attribute default was not applied.
		if (kind == null)
			kind = FieldKind.Data;
		// A new FieldControlConfig is a Text control with order 0. Its empty DefaultShow yields
		// every PageStyle.
		if (control == null)
			control = new FieldControlConfig();
		// The code table wins. With both a code table and an easy search set, the decoder uses
		// only the code table, though getEasySearch still returns its config.
		if (codeTable != null)
			decoder = new SimpleFieldDecoder(codeTable, DecoderType.CodeTable);
		else if (easySearch != null)
			decoder = new SimpleFieldDecoder(easySearch, DecoderType.EasySearch);
	}

	@Override
	public String getRegName() {
		return nickName;
	}

	@Override
	public final String getNickName() {
		return nickName;
	}

	@Override
	public final String getFieldName() {
		return fieldName;
	}

	@Override
	public final String getDisplayName() {
		// displayName.toString() supplies the caption; without it the nick name serves.
		return displayName == null ? nickName : displayName.toString();
	}

	@Override
	public final DbDataType getDataType() {
		return dataType;
	}

	@Override
	public final boolean isKey() {
		return isKey;
	}

	@Override
	public final boolean isAutoInc() {
		return isAutoInc;
	}

	@Override
	public final int getLength() {
		return length;
	}

	@Override
	public final int getPrecision() {
		return precision;
	}

	@Override
	public final boolean isEmpty() {
		return isEmpty;
	}

	@Override
	public final FieldKind getKind() {
		return kind;
	}

	public final boolean isPlaceHolder() {
		return placeHolder;
	}

	public final HintData getHint() {
		return hint;
	}

	@Override
	public final IFieldControl getControl() {
		return control;
	}

	@Override
	public final IFieldLayout getLayout() {
		return layout;
	}

	@Override
	public final IFieldDecoder getDecoder() {
		return decoder;
	}

	public final DecoderConfigItem getCodeTable() {
		return codeTable;
	}

	public final EasySearchConfigItem getEasySearch() {
		return easySearch;
	}

	@Override
	public final IFieldUpload getUpload() {
		return upload;
	}

	@Override
	public final DefaultListDetailConfig getListDetail() {
		return listDetail;
	}

	@Override
	public final DefaultEditConfig getEdit() {
		return edit;
	}

	public final DefaultExtensionConfig getExtension() {
		return extension;
	}

	/**
	 * A data XML configures no constraint objects; the checks of a field come from isEmpty and
	 * length (see MetaDataTableResolver).
	 */
	@Override
	public final List<IConfigCreator<Object>> getConstraints() {
		// A new empty list on each call, so adding to it never changes this field.
		return new ArrayList<IConfigCreator<Object>>();
	}

	@Override
	public String toString() {
		// A field with nick name UserName and type String prints as [UserName, String].
		return String.format("[%s, %s]", nickName, dataType);
	}
}
