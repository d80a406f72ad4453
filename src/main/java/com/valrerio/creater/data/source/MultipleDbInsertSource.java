/*
 * Builds page data for a new record: each table resolver gets a virtual table holding one new row
 * filled with default values. The constructor registers the main and child resolvers from the
 * config, and the first one added becomes the main resolver. It then creates the data right from
 * that resolver. doAction serves only the Insert style and hands the resulting DataSet both to the
 * caller info and to the output.
 */
package com.valrerio.creater.data.source;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.MetaDataTableResolver;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.source.config.BaseTotalConfig;
import com.valrerio.creater.data.source.config.ChildTableInfoConfig;
import com.valrerio.creater.data.source.config.IBaseDbConfig;
import com.valrerio.creater.data.source.config.IMultipleResolverConfig;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.ISupportMetaData;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.OutputData;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

/***新增一条或多条数据的界面数据源
 *
 */
public class MultipleDbInsertSource extends BaseDbSource implements
		ISupportMetaData {
	/**
	 * Resolvers in the order they were added; the first one is also kept in mainResolver.
	 */
	private final List<TableResolver> resolvers = new ArrayList<TableResolver>();
	protected boolean supportData;
	private boolean useMetaData;
	protected TableResolver mainResolver;
	protected IDataRight dataRight;

	protected MultipleDbInsertSource() {

	}

	public MultipleDbInsertSource(IBaseDbConfig config) {
		this();
		DataNewDebug.assertArgumentNull(config, "config", (Object) null);
		this.setConfig(config);
		// Main and child resolvers are added in that order so the main resolver comes first; a
		// config without them (MultipleDbInsertSourceConfig) adds its resolvers afterwards.
		IMultipleResolverConfig multiple = config instanceof IMultipleResolverConfig ? (IMultipleResolverConfig) config : null;
		if (multiple != null) {
			this.addTableResolver(multiple.getMainResolver()
					.createObject(this));
			if (multiple.getChildResolvers() != null) {
				for (ChildTableInfoConfig item : multiple.getChildResolvers()) {
					this.addTableResolver(item.getResolver()
							.createObject(this));
				}
			}
		}
		if (config.getDataRight() != null) {
			this.supportData = config.isSupportData();
			// The data right is created from mainResolver as set by the resolver additions above,
			// so those additions must stay before this step. supportData is read only when a data
			// right is configured.
			this.dataRight = config.getDataRight()
					.createObject(this.mainResolver);
		}
		BaseTotalConfig totalConfig = config instanceof BaseTotalConfig ? (BaseTotalConfig) config : null;
		if (totalConfig != null) {
			this.useMetaData = totalConfig.isUseMetaData();
		}
	}

	public final void setUseMetaData(boolean useMetaData) {
		this.useMetaData = useMetaData;
	}

	/**
	 * Metadata is offered only for the Insert style, and then only when useMetaData is on.
	 */
	public boolean canUseMetaData(IPageStyle style) {
		if (style.getStyle() == PageStyle.Insert) {
			return this.useMetaData;
		} else {
			return false;
		}
	}

	/**
	 * Each resolver reads the scheme that matches its own table name; the style argument is not
	 * consulted.
	 */
	public void setMetaData(IPageStyle style, IMetaData metaData) {
		for (TableResolver resolver : this.resolvers) {
			resolver.readMetaData(metaData.getTableScheme(resolver
					.getTableName()));
		}
	}

	public final boolean isUseMetaData() {
		return this.useMetaData;
	}

	protected void doInsertAction(IInputData input) {
		for (TableResolver resolver : this.resolvers) {
			DataTable table = resolver.createVirtualTable();
			DataRow row = table.newRow();
			table.getRows().add(row);
			// Only the main resolver also takes default values from the query string, which is
			// passed through a raw Function cast.
			if (resolver == this.mainResolver) {
				resolver.setDefaultValue((Function) input.getQueryString());
			}
			// 将有默认值的字段从表结构中拷贝到行
			resolver.setDefaultValue(row);
			MetaDataTableResolver metaResolver = ((Object) resolver) instanceof MetaDataTableResolver
					? (MetaDataTableResolver) (Object) resolver : null;
			// Code tables and decoding apply only to resolvers that are MetaDataTableResolver
			// instances.
			if (metaResolver != null) {
				metaResolver.fillCodeTable(input.getStyle());
				// 初始化字段Code
				metaResolver.decode(input.getStyle());
			}
		}

	}

	public void addTableResolver(TableResolver resolver) {
		DataNewDebug.assertArgumentNull(resolver, "resolver", this);
		this.resolvers.add(resolver);
		// The first resolver added becomes the main one; later additions leave it unchanged.
		if (this.mainResolver == null) {
			this.mainResolver = resolver;
		}
	}

	public OutputData doAction(IInputData input) {
		PageStyle style = input.getStyle().getStyle();
		if (style == PageStyle.Insert) {
			this.doInsertAction(input);
			input.getCallerInfo().addInfo(this.getDataSet());
		} else {
			DataNewDebug.throwToolkitException(String.format(
					"当前支持页面类型为Insert，当前类型是%s", input.getStyle()), this);
		}
		return OutputData.create(this.getDataSet());
	}
}
