/*
 * Wraps a parsed data XML as a table scheme and display object. Each create overload opens a file
 * or takes a stream, reads it into an InternalCreaterDataXml, may set the table name, and hands
 * the result to the constructor. The constructor requires a Table and picks the id and name fields
 * once. After that, the getters read straight through to the parsed table; the field interfaces
 * get copied lists, while getFieldList returns the table's own list.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewConst;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.creater.data.impl.FieldConfigItem;
import com.valrerio.creater.data.impl.InternalCreaterDataXml;
import com.valrerio.creater.data.tree.DbTreeDefinition;
import com.valrerio.creater.metadata.IDisplayObject;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.IFieldInfoEx;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The scheme of a table read from a data XML: its fields with their page metadata, and what else
 * the XML says (fake delete, tree, actions after update). Each create reads the file anew, so the
 * field configs are never shared between requests.
 */
public class CreaterDataXml implements ITableSchemeEx, ITableScheme, IDisplayObject {
	private final InternalCreaterDataXml dataXml;
	private IFieldInfo id;
	private IFieldInfo name;

	public CreaterDataXml(InternalCreaterDataXml dataXml) {
		DataNewDebug.assertArgumentNull(dataXml, "dataXml", null);
		DataNewDebug.assertNotNull(dataXml.getTable(), "DataXml没有定义Table", dataXml);
		this.dataXml = dataXml;
		setDisplayFields();
	}

	/**
	 * A display object needs a single key field and a name field: the configured one, else the
	 * first field whose nick name ends with "name".
	 */
	private void setDisplayFields() {
		List<IFieldInfo> keys = new ArrayList<IFieldInfo>();
		for (IFieldInfo field : getFields()) {
			if (field.isKey())
				keys.add(field);
		}
		// With no key, or with a composite key, id and name both stay null, so getSupportDisplay
		// returns false.
		if (keys.size() != 1)
			return;
		id = keys.get(0);
		String nameField = dataXml.getTable().getNameField();
		if (Strings.isNullOrEmpty(nameField)) {
			for (IFieldInfo field : getFields()) {
				// The match is case-insensitive, so a nick name such as "UserName" is lowered to
				// "username" and matches; the first match in field order wins.
				if (field.getNickName().toLowerCase().endsWith("name")) {
					name = field;
					break;
				}
			}
		} else {
			name = getItem(nameField);
		}
	}

	public static CreaterDataXml create(InputStream stream) {
		DataNewDebug.assertArgumentNull(stream, "stream", null);
		InternalCreaterDataXml dataXml = new InternalCreaterDataXml();
		// The stream is parsed into dataXml, with its content read under the framework's root
		// node.
		ObjectUtil.readFromStream(dataXml, "Xml", null, stream, ReadSettings.DEFAULT, DataNewConst.ROOT_NODE);
		return new CreaterDataXml(dataXml);
	}

	public static CreaterDataXml create(InputStream stream, String tableName) {
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", null);
		InternalCreaterDataXml dataXml = new InternalCreaterDataXml();
		ObjectUtil.readFromStream(dataXml, "Xml", null, stream, ReadSettings.DEFAULT, DataNewConst.ROOT_NODE);
		// The table name is set only after the stream is read, and before the constructor checks
		// the table.
		dataXml.setTableName(tableName);
		return new CreaterDataXml(dataXml);
	}

	/**
	 * A relative file name is taken under the application's xml folder; "resource:///" names and
	 * absolute paths are opened as they are.
	 */
	private static InputStream open(String fileName) {
		DataNewDebug.assertArgumentNullOrEmpty(fileName, "fileName", null);
		String path = fileName;
		// "user.xml" is joined to the configured xml folder, "/data/a.xml" is absolute and stays
		// as given, and any "resource:" name is passed on unchanged.
		if (!fileName.startsWith("resource:") && !new File(fileName).isAbsolute()) {
			// Only relative names need the application settings, so the check sits inside this
			// branch.
			DataNewDebug.throwIfNoAppSetting();
			path = PathUtil.combine(BaseAppSetting.getInstance().getXmlPath(), fileName);
		}
		return PathUtil.getStream(path);
	}

	private static void close(InputStream stream) {
		try {
			stream.close();
		} catch (IOException ex) {
			// the scheme is read already
		}
	}

	public static CreaterDataXml create(String fileName) {
		InputStream stream = open(fileName);
		// open runs before the try block, so a failure to open leaves nothing to close; once the
		// stream is open, the finally block closes it on success and on failure alike.
		try {
			return create(stream);
		} finally {
			close(stream);
		}
	}

	public static CreaterDataXml create(String fileName, String tableName) {
		InputStream stream = open(fileName);
		try {
			return create(stream, tableName);
		} finally {
			close(stream);
		}
	}

	@Override
	public final String getTableName() {
		return dataXml.getTable().getTableName();
	}

	@Override
	public final String getTableDesc() {
		return dataXml.getTable().getTableDesc();
	}

	@Override
	public final IFieldInfo getItem(String nickName) {
		return dataXml.getTable().getFieldList().getItem(nickName);
	}

	@Override
	public final Iterable<IFieldInfo> getFields() {
		// A new list is built on each call, so a caller that changes it leaves the parsed field
		// list untouched.
		return new ArrayList<IFieldInfo>(dataXml.getTable().getFieldList());
	}

	@Override
	public final Iterable<IFieldInfoEx> getExFields() {
		return new ArrayList<IFieldInfoEx>(dataXml.getTable().getFieldList());
	}

	public final Iterable<FieldConfigItem> getFieldList() {
		// Unlike getFields, this returns the table's own list, so changes made through it reach
		// the scheme.
		return dataXml.getTable().getFieldList();
	}

	public final FakeDeleteInfo getFakeDeleteInfo() {
		return dataXml.getTable().getFakeDeleteInfo();
	}

	public final DbTreeDefinition getTreeDefinition() {
		return dataXml.getTable().getTreeDefinition();
	}

	public final List<IConfigCreator<BaseUpdatedAction>> getUpdatedActions() {
		return dataXml.getTable().getUpdatedActions();
	}

	@Override
	public final IFieldInfo getId() {
		return id;
	}

	@Override
	public final IFieldInfo getName() {
		return name;
	}

	@Override
	public final boolean getSupportDisplay() {
		// Both id and name are set only by setDisplayFields in the constructor, so this value
		// never changes afterwards.
		return id != null && name != null;
	}

	@Override
	public String toString() {
		return String.format("表%s的DataXml", getTableName());
	}
}
