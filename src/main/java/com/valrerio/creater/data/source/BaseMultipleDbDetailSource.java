package com.valrerio.creater.data.source;

import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.data.DataRowFieldValueProvider;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.source.config.IEditDbConfig;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.ISupportMetaData;
import com.valrerio.creater.right.DataRightEventArgs;
import com.valrerio.creater.sys.IInputData;

/**
 * A source that shows (or edits) one record of the main table, named by the query string, with
 * its child rows; the page metadata may replace the tables' schemes.
 */
public abstract class BaseMultipleDbDetailSource extends BaseMultipleDbSource implements ISupportMetaData {
	private boolean useMetaData;

	protected BaseMultipleDbDetailSource() {
	}

	protected BaseMultipleDbDetailSource(IEditDbConfig config) {
		super(config);
		// The config's flag is read once here; setUseMetaData can change it later.
		useMetaData = config.isUseMetaData();
	}

	public final boolean isUseMetaData() {
		return useMetaData;
	}

	public final void setUseMetaData(boolean useMetaData) {
		this.useMetaData = useMetaData;
	}

	/**
	 * The page styles whose metadata this source takes.
	 */
	protected abstract boolean testPageStyleForMetaData(IPageStyle style);

	@Override
	public boolean canUseMetaData(IPageStyle style) {
		// Metadata is taken only when it is turned on and the page style is one the subclass
		// accepts.
		return useMetaData && testPageStyleForMetaData(style);
	}

	@Override
	public void setMetaData(IPageStyle style, IMetaData metaData) {
		// The main table's scheme is read first, then each child's by its own table name.
		getMainResolver().readMetaData(metaData.getTableScheme(getMainResolver().getTableName()));
		for (TableResolver resolver : getChildResolvers())
			resolver.readMetaData(metaData.getTableScheme(resolver.getTableName()));
	}

	/**
	 * Reads the main record and then the child tables; with a data right, the user must be
	 * allowed to see the record.
	 */
	protected void defaultUpdateAction(IInputData input) {
		// The main record must be read first: the data right check needs the main row, and the
		// children are read by values of that row. An empty main table fails in getMainRow.
		fillUpdateTables(getMainResolver(), input, null);
		// The check runs only when the config enabled data support and gave a data right.
		if (isSupportData() && getDataRight() != null)
			getDataRight().check(new DataRightEventArgs(input.getStyle(), GlobalVariable.getInstance().getUserInfo(),
					getMainResolver(), new DataRowFieldValueProvider(getMainRow(), getDataSet())));
		for (ChildTableInfo item : getChildTables())
			fillUpdateTables(item.getResolver(), input, item);
	}

	/**
	 * The main table (childInfo null) is read by the key in the query string; a child table by
	 * its relation to the main record.
	 */
	protected void fillUpdateTables(TableResolver resolver, IInputData input, ChildTableInfo childInfo) {
		// The main table reads by the key in the query string; a child reads by its relation to
		// the main row.
		if (childInfo == null)
			resolver.query(input.getQueryString());
		else
			childInfo.fillDetailTables(getMainResolver());
	}
}
