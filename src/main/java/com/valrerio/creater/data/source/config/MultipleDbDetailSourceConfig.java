/*
 * Config for a multi-table detail source, read from DataNew XML attributes and elements.
 * createObject hands this config to a new detail source and copies the fillDetailData attribute
 * onto it. The source can then reach useMetaData and the detail operators through the getters.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.annotation.SourceConfig;
import com.valrerio.creater.data.source.MultipleDbDetailSource;
import com.valrerio.creater.right.IOperatorsConfig;
import com.valrerio.creater.right.impl.SimpleDetailOperatorsConfig;
import com.valrerio.creater.sys.ISource;

/**
 * 
 * <p>
 * 
 * 提供对(一张主表和多张从表的数据源)
 *
 */
@SourceConfig(namespaceType = NamespaceType.DataNew, author = "dev2", createDate = "2017-05-16", description = "提供对多表的Detail数据源")
public class MultipleDbDetailSourceConfig extends BaseMultipleConfig
		implements
			IEditDbConfig,
			IDetailDbConfig,
			IReadObjectCallback {

	/**
	 * 是否使用由个性化后台产生的数据源
	 */
	@SimpleAttribute
	private boolean useMetaData;
	/**
	 * 是否填充详细数据
	 */
	@SimpleAttribute
	private boolean fillDetailData;
	/**
	 * Operators creator built by the named factory; it may be absent from the XML, in which case
	 * onReadObject supplies a default.
	 */
	@DynamicElement(factoryName = "__dn_xml_operators_config_factory")
	@TagElement(namespaceType = NamespaceType.DataNew)
	private IConfigCreator<IOperatorsConfig> detailOperators;

	public MultipleDbDetailSourceConfig() {
	}

	@Override
	public void onReadObject() {
		// Replaces a missing operators element with a SimpleDetailOperatorsConfig, so
		// getDetailOperators returns a value once this has run; the raw cast lets that default be
		// assigned to the generic field.
		if (detailOperators == null) {
			this.detailOperators = (IConfigCreator) new SimpleDetailOperatorsConfig();
		}
	}

	@Override
	public ISource createObject(Object... args) {
		MultipleDbDetailSource source = new MultipleDbDetailSource(this);
		// Only the fill flag is pushed onto the source here; the other settings stay on this
		// config for the source to read.
		source.setFillDetailData(fillDetailData);
		return source;
	}

	public final boolean isUseMetaData() {
		return useMetaData;
	}

	public final boolean isFillDetailData() {
		return fillDetailData;
	}

	@Override
	public final IConfigCreator<IOperatorsConfig> getDetailOperators() {
		return detailOperators;
	}

}
