/*
 * Wraps an IFieldInfo as an IFieldInfoEx that carries only the base column facts. The data type,
 * field name, nick name, auto-increment flag and key flag are read from the wrapped field on each
 * call. Every extended property gets a fixed default: null for control, decoder, layout, upload,
 * list detail, edit and constraints, 0 for length and precision, Data for kind, and true for
 * isEmpty. InternalTableSchemeEx falls back to this class when its converter has no result for a
 * field.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.FieldKind;
import com.valrerio.creater.metadata.IFieldControl;
import com.valrerio.creater.metadata.IFieldDecoder;
import com.valrerio.creater.metadata.IFieldEdit;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.IFieldInfoEx;
import com.valrerio.creater.metadata.IFieldLayout;
import com.valrerio.creater.metadata.IFieldListDetail;
import com.valrerio.creater.metadata.IFieldUpload;

import java.util.List;

/**
 * IFieldInfoEx接口的实现类。 这个类里面只是接口实现，最基本的。
 * 
 * 
 */
public class InternalFieldInfoEx implements IFieldInfoEx {

	/**
	 * Not checked for null here, so a null field fails with NullPointerException on the first
	 * delegated getter.
	 */
	private final IFieldInfo fieldInfo;

	/**
	 * 构造函数。
	 * 
	 * @param fieldInfo
	 */
	public InternalFieldInfoEx(IFieldInfo fieldInfo) {
		this.fieldInfo = fieldInfo;
	}

	@Override
	public final DbDataType getDataType() {
		return this.fieldInfo.getDataType();
	}

	@Override
	public final String getDisplayName() {
		// Returns the nick name, because this wrapper has no separate display name.
		return this.fieldInfo.getNickName();
	}

	@Override
	public final String getFieldName() {
		return this.fieldInfo.getFieldName();
	}

	@Override
	public final String getNickName() {
		return this.fieldInfo.getNickName();
	}

	@Override
	public final boolean isAutoInc() {
		return this.fieldInfo.isAutoInc();
	}

	@Override
	public final boolean isKey() {
		return this.fieldInfo.isKey();
	}

	@Override
	public final IFieldControl getControl() {
		return null;
	}

	@Override
	public final IFieldDecoder getDecoder() {
		return null;
	}

	@Override
	public final FieldKind getKind() {
		// Reporting Data means InternalTableScheme's kind filter keeps these default fields.
		return FieldKind.Data;
	}

	@Override
	public final IFieldLayout getLayout() {
		return null;
	}

	@Override
	public final int getLength() {
		return 0;
	}

	@Override
	public final int getPrecision() {
		return 0;
	}

	@Override
	public final IFieldUpload getUpload() {
		return null;
	}

	@Override
	public final boolean isEmpty() {
		// Always true, which marks the object as having no extended settings.
		return true;
	}

	@Override
	public IFieldListDetail getListDetail() {
		return null;
	}

	@Override
	public IFieldEdit getEdit() {
		return null;
	}

	@Override
	public List<IConfigCreator<Object>> getConstraints() {
		return null;
	}
}
