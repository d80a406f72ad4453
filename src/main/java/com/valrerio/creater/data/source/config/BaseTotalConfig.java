/*
 * Chooses which source to create per request. createObject finds the request in its arguments,
 * takes its page style, and asks the subclass for a post source when the request posts and a get
 * source otherwise. It also carries the useMetaData attribute and the detail operators.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.right.IOperatorsConfig;
import com.valrerio.creater.right.impl.SimpleDetailOperatorsConfig;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;

/**
 * A config that serves every page of its tables: it picks the source by the page style and
 * whether the request posts.
 */
public abstract class BaseTotalConfig extends BaseDbConfig implements IDetailDbConfig {
	@SimpleAttribute
	private boolean useMetaData;
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__dn_xml_operators_config_factory")
	private IConfigCreator<IOperatorsConfig> detailOperators;

	protected BaseTotalConfig() {
	}

	@Override
	public final boolean isUseMetaData() {
		return useMetaData;
	}

	/**
	 * Without configured operators, the detail page gets the default ones.
	 */
	@Override
	public final IConfigCreator<IOperatorsConfig> getDetailOperators() {
		// The default is created on the first call and kept, so later calls return the same
		// object.
		if (detailOperators == null)
			detailOperators = new SimpleDetailOperatorsConfig();
		return detailOperators;
	}

	@Override
	public ISource createObject(Object... args) {
		// The request must be among the creation arguments, because both the page style and the
		// post check come from it.
		IInputData input = ObjectUtil.confirmQueryObject(this, IInputData.class, args);
		PageStyle style = input.getStyle().getStyle();
		// Posted requests go to createPostSource and all others to createGetSource, with the style
		// of the same request.
		return input.isPost() ? createPostSource(style, input) : createGetSource(style, input);
	}

	protected abstract ISource createGetSource(PageStyle style, IInputData input);

	protected abstract ISource createPostSource(PageStyle style, IInputData input);
}
