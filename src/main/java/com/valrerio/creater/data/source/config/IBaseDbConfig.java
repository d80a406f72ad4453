package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.sys.ISource;

/**
 * The config of a database source: the database it reads (empty for the default one), the data
 * right limiting its rows, and the page size of its lists.
 */
public interface IBaseDbConfig extends IConfigCreator<ISource> {
	/**
	 * Empty means the default database.
	 */
	String getContext();

	/**
	 * Null when the rows are not limited by a data right.
	 */
	IConfigCreator<IDataRight> getDataRight();

	boolean isSupportData();

	/**
	 * The number of rows on each page of a list.
	 */
	int getPageSize();
}
