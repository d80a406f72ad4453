/*
 * Holds the content pieces of a generated page: header, main and footer output templates, plus a
 * list of per-field display templates. Callers find a field's template through getDisplayField,
 * either by the field's nick name alone or by a table-qualified key. They pick a page section
 * through getSubTemplate, which subclasses extend with more section names.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.creater.metadata.IFieldInfo;
import com.google.common.base.Strings;

public class BasePageData implements IFreeMarkerField  {

	private FreeMarkerOutputData header;
	private FreeMarkerOutputData main;
	private FreeMarkerOutputData footer;

	/**
	 * Filled through addDisplayField; lookups pass either a nick name or a "table.nickName" key to
	 * getItem.
	 */
	private final RegNameList<FreeMarkerField> displayFields;
	{
		displayFields = new RegNameList<>();
	}

	public final FreeMarkerOutputData getHeader() {
		return header;
	}

	public final void setHeader(FreeMarkerOutputData header) {
		this.header = header;
	}

	public final FreeMarkerOutputData getMain() {
		return main;
	}

	public final void setMain(FreeMarkerOutputData main) {
		this.main = main;
	}

	public final FreeMarkerOutputData getFooter() {
		return footer;
	}

	public final void setFooter(FreeMarkerOutputData footer) {
		this.footer = footer;
	}

	@Override
	public FreeMarkerField getDisplayField(IFieldInfo field) {
		return field == null ? null : displayFields.getItem(field.getNickName());
	}

	@Override
	public FreeMarkerField getDisplayField(String tableName, IFieldInfo field) {
		if (field == null) {
			return null;
		}
		// A null or empty tableName falls back to the unqualified lookup. Otherwise table "Orders"
		// with nick name "Name" looks up "Orders.Name", so only a field added under that exact
		// name matches.
		if (Strings.isNullOrEmpty(tableName)) {
			return getDisplayField(field);
		}
		String key = getKey(tableName, field.getNickName());
		return displayFields.getItem(key);
	}

	protected static String getKey(String tableName, String nickName) {
		return String.format("%s.%s", tableName, nickName);
	}

	public final void addDisplayField(String nickName, FreeMarkerContentType contentType, String content) {
		DataNewDebug.assertArgumentNullOrEmpty(nickName, "nickName", this);
		displayFields.add(new FreeMarkerField(nickName, contentType, content));
	}

	public final void addDisplayField(FreeMarkerField field) {
		displayFields.add(field);
	}

	/**
	 * Names are matched exactly and case-sensitively; any other name, including null, returns
	 * null, as does a section that was never set.
	 */
	@Override
	public FreeMarkerOutputData getSubTemplate(String name) {
		if ("Header".equals(name)) { //$NON-NLS-1$
			return header;
		}
		if ("Footer".equals(name)) { //$NON-NLS-1$
			return footer;
		}
		if ("Main".equals(name)) { //$NON-NLS-1$
			return main;
		}
		return null;
	}
}
