/*
 * Lists the detail (child) rows that belong to a master record. The constructor builds a
 * ChildTableInfo from the child configuration and uses that child's resolver as the list's main
 * resolver. It takes ordering and filter SQL from the child relation and creates a separate master
 * resolver. createCustomCondition narrows each list query by parameters that childInfo derives
 * from the master resolver and the input. doAction runs the ordinary list action for styles
 * beginning with "DetailList".
 */
package com.valrerio.creater.data.source;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.source.config.ChildTableInfoConfig;
import com.valrerio.creater.data.source.config.DbDetailListSourceConfig;
import com.valrerio.creater.data.source.config.IBaseDbConfig;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.impl.InputDataProxy;

public class DbDetailListSource extends DbListSource {

	public DbDetailListSource(IBaseDbConfig config, IConfigCreator<TableResolver> mainResolver,
			ChildTableInfoConfig childInfoConfig) {
		// All three arguments are checked before any state is set.
		DataNewDebug.assertArgumentNull(config, "config", null);
		DataNewDebug.assertArgumentNull(mainResolver, "mainResolver", null);
		DataNewDebug.assertArgumentNull(childInfoConfig, "childInfoConfig", null);
		this.setConfig(config);
		// childInfo must exist before the following steps, since each of them reads its resolver
		// or relation.
		childInfo = new ChildTableInfo(this, childInfoConfig);
		// Data rights are set up only when the config supplies a creator; they are built against
		// the child resolver, not the master.
		if (config.getDataRight() != null) {
			this.setSupportData(config.isSupportData());
			this.setDataRight(config.getDataRight().createObject(childInfo.getResolver()));
		}
		this.setOrderBy(childInfo.getRelation().getOrderBy());
		this.setFilterSql(childInfo.getRelation().getFilterSql());
		// Paging and selection therefore operate on the child table. The master resolver is kept
		// apart and is used only to build the detail condition.
		this.setMainResolver(childInfo.getResolver());
		// The master resolver is created last, and this source is passed to its creator.
		this.masterResolver = mainResolver.createObject(this);

		if (childInfoConfig.getOperators() != null)
			this.setOperators(childInfoConfig.getOperators().createObject());
	}

	public DbDetailListSource(final DbDetailListSourceConfig config, IConfigCreator<TableResolver> mainResolver,
			ChildTableInfoConfig chaildInfoConfig) {
		// The cast chooses the general constructor; the page size is then applied from the
		// list-specific config.
		this((IBaseDbConfig) config, mainResolver, chaildInfoConfig);
		this.setPageSize(config.getPageSize());
	}

	private TableResolver masterResolver;

	private ChildTableInfo childInfo;

	protected IParamBuilder createCustomCondition(IInputData input) {
		return childInfo.createDetailParamBuilder(masterResolver, input);
	}

	public OutputData doAction(IInputData input) {
		// For example, a style of "DetailList" passes this check. The proxy then presents the
		// input as a plain List page, so doListAction runs its normal list logic.
		if (MetaDataUtil.startsWith(input.getStyle(), "DetailList")) {
			InputDataProxy proxy = new InputDataProxy(input,
					PageStyleClass.fromStyle(PageStyleClass.fromPageStyle(PageStyle.List)));
			doListAction(proxy);
			// The loaded data set is registered with the caller info before it is wrapped as
			// output.
			input.getCallerInfo().addInfo(this.getDataSet());
			return OutputData.create(getDataSet());
		}
		DataNewDebug.throwToolkitException(String.format("当前支持页面类型为CDetailList，当前类型是%s", input.getStyle()), this);
		return null;
	}
}
