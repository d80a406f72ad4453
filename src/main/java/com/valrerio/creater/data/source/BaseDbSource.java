package com.valrerio.creater.data.source;

import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.source.config.IBaseDbConfig;
import com.valrerio.creater.sys.ISource;
import com.google.common.base.Strings;

/**
 * A page source over the database: its DataSet, and the context it reads and writes through
 * (the default database unless its config or a caller names another).
 */
public abstract class BaseDbSource implements ISource, IDbDataSource {
	private DbContext context;
	private DataSet dataSet;
	private IBaseDbConfig config;

	protected BaseDbSource() {
	}

	@Override
	public final DbContext getContext() {
		// Created lazily on the default database; a context set earlier, by the config or a
		// caller, is kept.
		if (context == null)
			context = DbContextUtil.createDefault();
		return context;
	}

	public final void setContext(DbContext context) {
		this.context = context;
	}

	@Override
	public final DataSet getDataSet() {
		// Created on first use; later calls return the same DataSet.
		if (dataSet == null)
			dataSet = new DataSet();
		return dataSet;
	}

	public final IBaseDbConfig getConfig() {
		return config;
	}

	/**
	 * A config naming a database switches the source to it.
	 */
	protected final void setConfig(IBaseDbConfig config) {
		this.config = config;
		// A config with an empty context keeps the current context, or the default one when none
		// was set.
		if (config != null && !Strings.isNullOrEmpty(config.getContext()))
			setContext(DbContextUtil.createDbContext(config.getContext()));
	}
}
