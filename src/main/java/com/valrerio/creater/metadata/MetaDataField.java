/*
 * Copies one field's settings from a FieldConfigItem, then sets the control for the given page
 * style. Setters allow the display name, hint, decoder and per-page configs to be changed
 * afterwards. getRegName returns the NickName, so a RegNameList of these fields is keyed by
 * NickName, which processRefField relies on. The nested NormalDisplay gives the default display
 * text: either the raw value or the decoded name read from the row.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.DefaultEditConfig;
import com.valrerio.creater.data.DefaultExtensionConfig;
import com.valrerio.creater.data.DefaultListDetailConfig;
import com.valrerio.creater.data.HintData;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.impl.FieldConfigItem;
import com.valrerio.creater.sys.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面中一个字段的元数据：由DataXml的字段配置复制而来，再按页面样式和MetaData的配置修改
 */
public class MetaDataField implements IFieldInfoEx, IRegName {
	@SimpleAttribute
	private String nickName;

	@SimpleAttribute
	private String fieldName;

	@SimpleAttribute
	private DbDataType dataType;

	@SimpleAttribute
	private String displayName;

	@SimpleAttribute
	private boolean isKey;

	@SimpleAttribute
	private boolean isAutoInc;

	@SimpleAttribute
	private int length;

	@SimpleAttribute
	private int precision;

	@SimpleAttribute
	private boolean isEmpty;

	@SimpleAttribute
	private boolean placeHolder;

	@SimpleAttribute
	private String hint;

	@SimpleAttribute
	private HintPosition hintPosition;

	private FieldKind kind;

	@ObjectElement(namespaceType = NamespaceType.DataNew, localName = "Control")
	private SimpleFieldControl control;

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private SimpleFieldLayout layout;

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private IFieldDecoder decoder;

	private IFieldUpload upload;

	private DefaultListDetailConfig listDetail;

	private DefaultEditConfig edit;

	private DefaultExtensionConfig extension;

	private List<IConfigCreator<Object>> constraints;

	public MetaDataField(FieldConfigItem field, IPageStyle style) {
		this.nickName = field.getNickName();
		this.fieldName = field.getFieldName();
		this.dataType = field.getDataType();
		this.displayName = field.getDisplayName();
		this.isKey = field.isKey();
		this.isAutoInc = field.isAutoInc();
		this.length = field.getLength();
		this.precision = field.getPrecision();
		this.isEmpty = field.isEmpty();
		this.placeHolder = field.isPlaceHolder();
		this.kind = field.getKind();
		// Hint text and position are set only when the source has a hint; otherwise both stay
		// null.
		HintData hintData = field.getHint();
		if (hintData != null) {
			this.hint = hintData.toString();
			this.hintPosition = hintData.getPosition();
		}
		// A control object is always created, even when the source has none; SimpleFieldControl
		// then falls back to Text.
		this.control = new SimpleFieldControl(field.getControl());
		// A missing layout stays null rather than being wrapped.
		this.layout = field.getLayout() == null ? null : new SimpleFieldLayout(field.getLayout());
		// These references are kept as the getters return them; nothing here copies them, so the
		// same objects may be shared with the source field.
		this.decoder = field.getDecoder();
		this.upload = field.getUpload();
		this.listDetail = field.getListDetail();
		this.edit = field.getEdit();
		this.extension = field.getExtension();
		this.constraints = field.getConstraints();
		// Runs after the control is created, so the control in use matches the style from the
		// start; a null style leaves the configured control.
		setControl(style);
	}

	@Override
	public String getRegName() {
		return nickName;
	}

	@Override
	public String getNickName() {
		return nickName;
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	@Override
	public DbDataType getDataType() {
		return dataType;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public boolean isKey() {
		return isKey;
	}

	@Override
	public boolean isAutoInc() {
		return isAutoInc;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public int getPrecision() {
		return precision;
	}

	@Override
	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public boolean isPlaceHolder() {
		return placeHolder;
	}

	public void setPlaceHolder(boolean placeHolder) {
		this.placeHolder = placeHolder;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public HintPosition getHintPosition() {
		return hintPosition;
	}

	public void setHintPosition(HintPosition hintPosition) {
		this.hintPosition = hintPosition;
	}

	@Override
	public FieldKind getKind() {
		return kind;
	}

	@Override
	public IFieldControl getControl() {
		return control;
	}

	/**
	 * Same object as getControl, typed as SimpleFieldControl so callers can reach the configured
	 * control and the order setter.
	 */
	public SimpleFieldControl getInternalControl() {
		return control;
	}

	/**
	 * 按页面样式设置当前使用的控件
	 */
	public void setControl(IPageStyle style) {
		// Can be called again for another page style. The result is always worked out from the
		// configured control, not from the previous style.
		control.setStyle(style);
	}

	@Override
	public IFieldLayout getLayout() {
		return layout;
	}

	@Override
	public IFieldDecoder getDecoder() {
		return decoder;
	}

	public void setDecoder(IFieldDecoder decoder) {
		this.decoder = decoder;
	}

	@Override
	public IFieldUpload getUpload() {
		return upload;
	}

	@Override
	public DefaultListDetailConfig getListDetail() {
		return listDetail;
	}

	public void setListDetail(DefaultListDetailConfig listDetail) {
		this.listDetail = listDetail;
	}

	@Override
	public DefaultEditConfig getEdit() {
		return edit;
	}

	public void setEdit(DefaultEditConfig edit) {
		this.edit = edit;
	}

	public DefaultExtensionConfig getExtension() {
		return extension;
	}

	public void setExtension(DefaultExtensionConfig extension) {
		this.extension = extension;
	}

	@Override
	public List<IConfigCreator<Object>> getConstraints() {
		return constraints;
	}

	/**
	 * 解码器的附加数据引用其他字段：只保留所引用的字段在本表中的那些
	 */
	public void processRefField(RegNameList<MetaDataField> fields) {
		// Other decoder types, and a decoder without additions, are left unchanged.
		if (decoder instanceof SimpleFieldDecoder && decoder.getAdditions() != null) {
			List<DecoderAdditionInfo> result = new ArrayList<DecoderAdditionInfo>();
			for (DecoderAdditionInfo info : decoder.getAdditions()) {
				// containsKey looks up registration names, which for these fields are NickNames.
				// For example, additions for Dept and Boss with only Dept in fields keep just
				// Dept. If none match, the additions become an empty list, not null.
				if (fields.containsKey(info.getDataNickName())) {
					result.add(info);
				}
			}
			((SimpleFieldDecoder) decoder).setAdditions(result);
		}
	}

	/**
	 * 普通的显示：有解码器时显示解码后的名称（"&lt;NickName&gt;_Name"），否则显示值本身
	 * 
	 * @param htmlEncode 是否对显示的文本做Html编码
	 */
	public static IConfigCreator<IDisplay> getNormalDisplay(boolean htmlEncode) {
		// Returns one of two shared instances, so every caller gets the same object for a given
		// flag.
		return htmlEncode ? NormalDisplay.HTML : NormalDisplay.TEXT;
	}

	/**
	 * One class is both the creator and the display. createObject ignores its arguments and
	 * returns the instance itself, which works because its only state is the final htmlEncode
	 * flag.
	 */
	private static final class NormalDisplay implements IDisplay, IConfigCreator<IDisplay> {
		static final NormalDisplay HTML = new NormalDisplay(true);
		static final NormalDisplay TEXT = new NormalDisplay(false);

		private final boolean htmlEncode;

		private NormalDisplay(boolean htmlEncode) {
			this.htmlEncode = htmlEncode;
		}

		@Override
		public IDisplay createObject(Object... args) {
			return this;
		}

		@Override
		public String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue) {
			Object result = value;
			// The decoded name is used only when there is a decoder whose type is not None and a
			// row to read from. For example, NickName "Dept" with value "01" shows the row's
			// Dept_Name value, while a null row falls back to "01".
			if (field.getDecoder() != null && field.getDecoder().getType() != DecoderType.None && rowValue != null) {
				result = rowValue.getValue(field.getNickName() + "_Name");
			}
			// A null result shows as empty text. Encoding happens after that, so it applies to
			// decoded names and raw values alike.
			String text = result == null ? "" : result.toString();
			return htmlEncode ? StringUtil.escapeHtml(text) : text;
		}
	}
}
