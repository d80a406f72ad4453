package com.valrerio.creater.data;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.creater.data.constraint.FieldErrorInfoCollection;
import com.valrerio.creater.decoder.CodeItem;
import com.valrerio.creater.decoder.CodeTable;
import com.valrerio.creater.decoder.CodeTableContainer;
import com.valrerio.creater.decoder.EasySearch;
import com.valrerio.creater.decoder.IDecoderItem;
import com.valrerio.creater.decoder.MultipleDecoderData;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.DecoderType;
import com.valrerio.creater.metadata.IFieldDecoder;
import com.valrerio.creater.metadata.IFieldInfoEx;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IInputData;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * A table resolver that knows the page metadata of its fields (ITableSchemeEx): it decodes coded
 * values into "<nick>_Name" columns, loads the code tables of the page, checks posted rows against
 * the field settings and stores uploaded files while rows are written.
 */
public class MetaDataTableResolver extends TableResolver {
	public static final String NAME_SUFFIX = "_Name";

	private final ITableSchemeEx sourceSchemeEx;
	private ITableSchemeEx schemeEx;
	/**
	 * Fields that must hold a value, and fields with a largest length, for the current page.
	 */
	private final List<IFieldInfoEx> requiredFields = new ArrayList<IFieldInfoEx>();
	private final List<IFieldInfoEx> lengthFields = new ArrayList<IFieldInfoEx>();

	public MetaDataTableResolver(ITableScheme scheme, IDbDataSource source) {
		super(scheme, source);
		this.sourceSchemeEx = scheme instanceof ITableSchemeEx ? (ITableSchemeEx) scheme : null;
		this.schemeEx = sourceSchemeEx;
	}

	public final ITableSchemeEx getSourceSchemeEx() {
		return sourceSchemeEx;
	}

	public final ITableSchemeEx getSchemeEx() {
		return schemeEx;
	}

	@Override
	public void readMetaData(ITableSchemeEx metaData) {
		schemeEx = metaData == null ? sourceSchemeEx : metaData;
		super.readMetaData(metaData);
	}

	private Iterable<IFieldInfoEx> getExFields() {
		return schemeEx == null ? new ArrayList<IFieldInfoEx>() : schemeEx.getExFields();
	}

	private static boolean isDecoded(IFieldInfoEx field) {
		IFieldDecoder decoder = field.getDecoder();
		return decoder != null && decoder.getType() != DecoderType.None && !Strings.isNullOrEmpty(decoder.getRegName());
	}

	private static boolean isMultiple(IFieldInfoEx field) {
		if (field.getControl() == null)
			return false;
		ControlType control = field.getControl().getControl();
		return control == ControlType.CheckBoxList || control == ControlType.MultipleEasySearch;
	}

	private CodeTableContainer getContainer() {
		return new CodeTableContainer(getDataSet());
	}

	private void fillCodeTable(CodeTableContainer container, String regName) {
		if (container.contains(regName))
			return;
		CodeTable codeTable = PlugInFactoryManager.createInstance("__code_table_factory", regName);
		codeTable.fill(container, getContext());
	}

	/**
	 * Loads into the DataSet the code tables of the fields decoded by a code table, so the
	 * controls of the page can offer their items.
	 */
	public void fillCodeTable(IPageStyle style) {
		CodeTableContainer container = getContainer();
		for (IFieldInfoEx field : getExFields()) {
			if (isDecoded(field) && field.getDecoder().getType() == DecoderType.CodeTable)
				fillCodeTable(container, field.getDecoder().getRegName());
		}
	}

	private String decodeValue(CodeTableContainer container, IFieldDecoder decoder, String value) {
		IDecoderItem item;
		if (decoder.getType() == DecoderType.CodeTable) {
			fillCodeTable(container, decoder.getRegName());
			item = container.decode(decoder.getRegName(), value);
		} else {
			EasySearch easySearch = PlugInFactoryManager.createInstance("__dn_plugin_easysearch_plugin_factory",
					decoder.getRegName());
			item = easySearch.decode(value);
		}
		return item == null ? null : item.getName();
	}

	/**
	 * Writes the names of the coded values of every row into "<nick>_Name" columns; several values
	 * (check box lists, multiple easy searches) are kept as a MultipleDecoderData text. Rows that
	 * were unchanged stay unchanged.
	 */
	public void decode(IPageStyle style) {
		DataTable table = getHostTable();
		if (table == null)
			return;
		CodeTableContainer container = getContainer();
		for (IFieldInfoEx field : getExFields()) {
			if (!isDecoded(field) || table.getColumns().getItem(field.getNickName()) == null)
				continue;
			String nameColumn = field.getNickName() + NAME_SUFFIX;
			if (table.getColumns().getItem(nameColumn) == null)
				table.getColumns().add(nameColumn, DbDataType.String);
			for (DataRow row : table.getRows()) {
				DataRowState state = row.getRowState();
				if (state == DataRowState.Deleted)
					continue;
				Object value = row.getItem(field.getNickName());
				if (value == null || value == DbNull.value || Strings.isNullOrEmpty(value.toString()))
					continue;
				Object name;
				if (isMultiple(field)) {
					MultipleDecoderData data = new MultipleDecoderData();
					for (String item : value.toString().split(",")) {
						if (!item.trim().isEmpty())
							data.add(new CodeItem(item.trim(), decodeValue(container, field.getDecoder(), item.trim())));
					}
					name = data.toString();
				} else {
					name = decodeValue(container, field.getDecoder(), value.toString());
				}
				row.setItem(nameColumn, name == null ? DbNull.value : name);
				if (state == DataRowState.Unchanged)
					row.acceptChanges();
			}
		}
	}

	/**
	 * Works out the checks of the page: on insert and update pages, a field shown there that may
	 * not be empty must hold a value, and a text field must keep to its length. Subclasses may add
	 * their own checks after calling this.
	 */
	protected void setConstraints(IPageStyle style) {
		requiredFields.clear();
		lengthFields.clear();
		PageStyle pageStyle = style.getStyle();
		if (pageStyle != PageStyle.Insert && pageStyle != PageStyle.Update)
			return;
		for (IFieldInfoEx field : getExFields()) {
			if (field.getControl() != null && !field.getControl().getDefaultShow().contains(pageStyle))
				continue;
			if (!field.isEmpty() && !field.isAutoInc())
				requiredFields.add(field);
			if (field.getLength() > 0
					&& (field.getDataType() == DbDataType.String || field.getDataType() == DbDataType.Text))
				lengthFields.add(field);
		}
	}

	private DataTable getPostTable(IInputData input) {
		DataSet postDataSet = ObjectUtil.value(input.getPostObject(), DataSet.class);
		return postDataSet == null ? null : postDataSet.getTables().getItem(getTableName());
	}

	private static boolean isEmptyValue(Object value) {
		return value == null || value == DbNull.value || Strings.isNullOrEmpty(value.toString());
	}

	/**
	 * Checks the posted rows before they are written: no value may be longer than its field.
	 */
	public void checkFirstConstraints(IInputData input, FieldErrorInfoCollection errors) {
		setConstraints(input.getStyle());
		DataTable table = getPostTable(input);
		if (table == null)
			return;
		for (DataRow row : table.getRows()) {
			if (row.getRowState() == DataRowState.Deleted)
				continue;
			for (IFieldInfoEx field : lengthFields) {
				if (table.getColumns().getItem(field.getNickName()) == null)
					continue;
				Object value = row.getItem(field.getNickName());
				if (!isEmptyValue(value) && value.toString().length() > field.getLength())
					errors.add(new FieldErrorInfo(getTableName(), field.getNickName(),
							String.format("%s的长度不能超过%d", field.getDisplayName(), field.getLength())));
			}
		}
	}

	/**
	 * Checks the rows as they are to be written, defaults and generated values included: a field
	 * that may not be empty must hold a value.
	 */
	public void checkLaterConstraints(IInputData input, FieldErrorInfoCollection errors) {
		DataTable table = getHostTable();
		if (table == null)
			return;
		for (DataRow row : table.getRows()) {
			DataRowState state = row.getRowState();
			if (state != DataRowState.Added && state != DataRowState.Modified)
				continue;
			for (IFieldInfoEx field : requiredFields) {
				if (table.getColumns().getItem(field.getNickName()) != null
						&& isEmptyValue(row.getItem(field.getNickName())))
					errors.add(new FieldErrorInfo(getTableName(), field.getNickName(),
							String.format("%s不能为空", field.getDisplayName())));
			}
		}
	}

	/**
	 * Hands every upload field of the row to its processor, which stores, replaces or removes the
	 * file as the row is inserted, updated or deleted.
	 */
	@Override
	protected void onUpdatingRow(UpdatingEventArgs e) {
		super.onUpdatingRow(e);
		for (IFieldInfoEx field : getExFields()) {
			if (!(field.getUpload() instanceof DefaultUploadConfig))
				continue;
			DefaultUploadConfig upload = (DefaultUploadConfig) field.getUpload();
			DataRowFieldValueProvider row = new DataRowFieldValueProvider(e.getRow(), getDataSet());
			Object attachment = UploadUtil.createUploadProcessor(upload).process(getSource(), upload, row, e.getStatus());
			if (attachment instanceof TableResolver)
				((TableResolver) attachment).updateDatabase();
		}
	}
}
