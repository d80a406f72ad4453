package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.right.IOperatorsConfig;

/**
 * A ChildTable element: the child's resolver, how its rows hang on the master row (MasterFields
 * and DetailFields, nick names separated by commas, the master's key by default), their order and
 * filter, and the operators of its list.
 */
public class ChildTableInfoConfig implements IRegName {
	/**
	 * DbDetailListSourceConfig compares this with the ChildName query value, so it must be set
	 * when there are several child tables.
	 */
	@SimpleAttribute
	private String regName;
	/**
	 * Kept as the raw comma-separated string, which is not split here.
	 */
	@SimpleAttribute
	private String masterFields;
	@SimpleAttribute
	private String detailFields;
	@SimpleAttribute
	private String orderBy;
	@SimpleAttribute
	private String filterSql;
	/**
	 * Each source builds its own resolver from this creator.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__dn_xml_resolver_creator_config_factory")
	private IConfigCreator<TableResolver> resolver;
	/**
	 * May be null when no operators element is configured.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__dn_xml_operators_config_factory")
	private IConfigCreator<IOperatorsConfig> operators;

	@Override
	public final String getRegName() {
		return regName;
	}

	public final String getMasterFields() {
		return masterFields;
	}

	public final String getDetailFields() {
		return detailFields;
	}

	public final String getOrderBy() {
		return orderBy;
	}

	public final String getFilterSql() {
		return filterSql;
	}

	public final IConfigCreator<TableResolver> getResolver() {
		return resolver;
	}

	public final IConfigCreator<IOperatorsConfig> getOperators() {
		return operators;
	}
}
