/*
 * Builds one page operator's rendered attributes from an OperatorConfig, the page input and the
 * record's key fields. The constructor copies the config and turns null texts into empty strings.
 * It then computes the link in three steps: first the config's expression value or a default page
 * path, then key parameters when the operator targets a record, then the module and source
 * placeholders filled from the page's source info.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.PageSourceInfo;
import com.google.common.base.Strings;

/**
 * 页面上的一个操作符(按钮或链接)，由{@link OperatorConfig}生成，按属性写成操作符表的一行
 */
public class Operator {
	@SimpleAttribute
	private String id;

	@SimpleAttribute
	private String caption;

	@SimpleAttribute
	private OperatorPosition position;

	@SimpleAttribute
	private String info;

	@SimpleAttribute
	private String confirmData;

	@SimpleAttribute
	private String iconClass;

	/**
	 * 链接，是Web表达式，其中可以使用当前记录${row.getValue('昵称')}
	 */
	@SimpleAttribute
	private String content;

	@SimpleAttribute
	private String dialogTitle;

	@SimpleAttribute
	private String dialogWidth;

	@SimpleAttribute
	private String dialogHeight;

	/**
	 * @param config 操作符的定义
	 * @param source 页面的数据源
	 * @param input 页面的输入
	 * @param keyFields 记录的主键字段，链接需要主键时使用
	 */
	public Operator(OperatorConfig config, IDbDataSource source, IInputData input, IFieldInfo[] keyFields) {
		DataNewDebug.assertArgumentNull(config, "config", this);
		DataNewDebug.assertArgumentNull(input, "input", this);
		this.id = config.getId();
		this.caption = config.getCaption();
		this.position = config.getPosition();
		this.info = Strings.nullToEmpty(config.getInfo());
		this.confirmData = Strings.nullToEmpty(config.getConfirmData());
		this.iconClass = Strings.nullToEmpty(config.getIconClass());
		// The dialog title reuses the caption with null made empty, while caption itself is copied
		// unchanged.
		this.dialogTitle = Strings.nullToEmpty(config.getCaption());
		// Both dialog sizes are always "-1"; OperatorConfig provides no size values.
		this.dialogWidth = "-1";
		this.dialogHeight = "-1";

		String url = config.getContent() == null ? getDefaultContent(config.getId()) : config.getContent().getValue();
		PageStyle style = input.getStyle() == null ? PageStyle.None : input.getStyle().getStyle();
		// 记录上的操作以及查看修改页面的操作针对当前记录，链接带上记录的主键
		boolean useKey = config.isUseKey() || config.getPosition() == OperatorPosition.Row || style == PageStyle.Detail
				|| style == PageStyle.Update;
		// For example, a Row operator with key field Id and url
		// ~/${ModuleCreater}/update${CcSource} gets ?Id=${row.getValue('Id')} appended; with null
		// or empty keyFields the url is left unchanged.
		if (useKey && keyFields != null && keyFields.length > 0) {
			url = appendKey(url, keyFields);
		}
		// 行上的操作生成链接时只有当前记录可用，模块和源在这里就替换好
		PageSourceInfo sourceInfo = input.getSourceInfo();
		// Placeholders are replaced after the key is appended, and a null module or source is
		// replaced by an empty string.
		if (sourceInfo != null && url != null) {
			url = url.replace("${ModuleCreater}", Strings.nullToEmpty(sourceInfo.getModuleCreator())).replace("${CcSource}",
					Strings.nullToEmpty(sourceInfo.getCcSource()));
		}
		this.content = url;
	}

	/**
	 * 没有定义链接时，链接到与操作符编号同名的页面，如Update链接到~/模块/update源，自定义操作链接到~/模块/C编号源
	 */
	private static String getDefaultContent(String id) {
		// Only the trimmed text before the first comma is used, and valueOf is case-sensitive. Id
		// "Update" gives page "update"; "Export" is not a PageStyle and gives "CExport"; Custom
		// and None also get the C prefix.
		String operation = id.split(",")[0].trim();
		String page;
		try {
			PageStyle style = PageStyle.valueOf(operation);
			page = style == PageStyle.Custom || style == PageStyle.None ? "C" + operation : operation.toLowerCase();
		} catch (IllegalArgumentException e) {
			page = "C" + operation;
		}
		return "~/${ModuleCreater}/" + page + "${CcSource}";
	}

	private static String appendKey(String url, IFieldInfo[] keyFields) {
		// Adds "?" unless the url already has a query, then joins each key as
		// nick=${row.getValue('nick')} with "&". For example, keys A and B on "x?y=1" give
		// x?y=1&A=${row.getValue('A')}&B=${row.getValue('B')}.
		StringBuilder builder = new StringBuilder(url);
		builder.append(url.contains("?") ? "&" : "?");
		for (int i = 0; i < keyFields.length; i++) {
			if (i > 0) {
				builder.append("&");
			}
			String nickName = keyFields[i].getNickName();
			builder.append(nickName).append("=${row.getValue('").append(nickName).append("')}");
		}
		return builder.toString();
	}

	public final String getId() {
		return id;
	}

	@Override
	public String toString() {
		return String.format("操作符%s(%s)", id, caption);
	}
}
