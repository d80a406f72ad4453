/*
 * Builds a MultipleDbInsertSource over the config's main resolver only, registering it through
 * addTableResolver.
 */
package com.valrerio.creater.data.source;

import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.source.config.IBaseDbConfig;
import com.valrerio.creater.data.source.config.IEditDbConfig;

/**
 * The insert page of a single table: one new row of the main table only.
 */
public class SingleDbInsertSource extends MultipleDbInsertSource {
	protected SingleDbInsertSource() {
	}

	/**
	 * No child resolver is created here. The data right is built only when one is configured, and
	 * useMetaData is taken only from edit configs.
	 */
	public SingleDbInsertSource(IBaseDbConfig config) {
		setConfig(config);
		setMainResolver(BaseMultipleDbSource.createMainResolver(config, this));
		if (config.getDataRight() != null) {
			supportData = config.isSupportData();
			dataRight = config.getDataRight().createObject(mainResolver);
		}
		if (config instanceof IEditDbConfig)
			setUseMetaData(((IEditDbConfig) config).isUseMetaData());
	}

	/**
	 * Registering the resolver is the whole job, so the main resolver is whatever addTableResolver
	 * records.
	 */
	protected final void setMainResolver(TableResolver resolver) {
		addTableResolver(resolver);
	}
}
