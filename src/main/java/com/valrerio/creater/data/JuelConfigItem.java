package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TextContent;

/**
 * A configured text that may hold JUEL parts (${...}). needParse says whether the parts are
 * evaluated, sqlInject whether their values are escaped for a SQL string, and emptyMarco what an
 * empty part is written as.
 */
public class JuelConfigItem {
	@SimpleAttribute(defaultValue = "true")
	private boolean needParse;
	@SimpleAttribute
	private boolean sqlInject;
	@SimpleAttribute
	private String emptyMarco;
	@TextContent
	private String value;

	public JuelConfigItem() {
		this.needParse = true;
	}

	public JuelConfigItem(boolean needParse, boolean sqlInject, String value) {
		this(needParse, sqlInject, value, null);
	}

	public JuelConfigItem(boolean needParse, boolean sqlInject, String value, String emptyMarco) {
		this.needParse = needParse;
		this.sqlInject = sqlInject;
		this.value = value;
		this.emptyMarco = emptyMarco;
	}

	public final boolean isNeedParse() {
		return needParse;
	}

	public final boolean isSqlInject() {
		return sqlInject;
	}

	public final String getEmptyMarco() {
		return emptyMarco;
	}

	public final String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
