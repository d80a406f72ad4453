/*
 * Serves Detail and Update pages for a main table and its child tables. defaultUpdateAction lets
 * the base class load the data; child tables are loaded only when fillDetailData is set. On a
 * Detail page with operators configured and at least one main row, it adds a "DetailOperator"
 * table of the operators the user may use. It then decodes every loaded metadata resolver, and on
 * Update pages also fills their code tables.
 */
package com.valrerio.creater.data.source;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataRowFieldValueProvider;
import com.valrerio.creater.data.DataSetObjectUtil;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.MetaDataTableResolver;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.source.config.IDetailDbConfig;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.right.IOperateRight;
import com.valrerio.creater.right.IOperatorsConfig;
import com.valrerio.creater.right.OperateRightEventArgs;
import com.valrerio.creater.right.Operator;
import com.valrerio.creater.right.OperatorConfig;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.OutputData;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

/**
 * 多表的详细页面
 */
public class MultipleDbDetailSource extends BaseMultipleDbDetailSource {

	protected MultipleDbDetailSource() {
		super();
	}

	public MultipleDbDetailSource(IDetailDbConfig config) {
		super(config);
		// Detail operators are optional; without them no operator table is ever produced.
		if (config.getDetailOperators() != null) {
			this.setOperators(config.getDetailOperators().createObject());
		}
	}

	@Override
	protected final boolean testPageStyleForMetaData(IPageStyle style) {
		// True only for the Detail and Update page styles.
		return MetaDataUtil.equals(style, PageStyleClass.fromPageStyle(PageStyle.Detail))
				|| MetaDataUtil.equals(style, PageStyleClass.fromPageStyle(PageStyle.Update)) ? true : false;
	}

	private IOperatorsConfig operators;

	public final IOperatorsConfig getOperators() {
		return operators;
	}

	public final void setOperators(IOperatorsConfig operators) {
		this.operators = operators;
	}

	/**
	 * Defaults to false, so only the main table is filled and decoded.
	 */
	private boolean fillDetailData;

	/**
	 * 明细页面时是否填充明细表数据（即子表），默认false，不填充明细（子表）数据
	 */
	public final boolean isFillDetailData() {
		return fillDetailData;
	}

	public final void setFillDetailData(boolean fillDetailData) {
		this.fillDetailData = fillDetailData;
	}

	private void makeOperateRight(IInputData input) {
		// Local copy so the anonymous classes below can refer to this source.
		IDbDataSource source = this;
		Iterable<Operator> listOpertors = null;
		IOperateRight operateRight = getOperators().getRight().createObject();
		// With no operate-right object, every configured operator is offered.
		if (operateRight == null) {
			Iterable<OperatorConfig> allOpertors = getOperators().getOperators();
			if (allOpertors != null) {
				listOpertors = Iterables.transform(allOpertors, new Function<OperatorConfig, Operator>() {
					@Override
					public Operator apply(OperatorConfig item) {
						return new Operator(item, source, input, getMainResolver().getKeyFieldArray());
					}
				});
			}
		} else {
			final Iterable<String> rights = operateRight.getOperator(new OperateRightEventArgs(input.getStyle(),
					new DataRowFieldValueProvider(getMainResolver().getHostTable().getRows().getItem(0), getDataSet())));

			final Iterable<OperatorConfig> allOpertors = getOperators().getOperators();
			if (rights != null && allOpertors != null) {
				// Keeps only configs whose id appears in the granted rights. For example, rights
				// {"edit"} over configs edit and delete leave just edit. The transform is lazy, so
				// Operator objects are created when createTable iterates the result.
				listOpertors = Iterables.transform(Iterables.filter(allOpertors, new Predicate<OperatorConfig>() {
					@Override
					public boolean apply(OperatorConfig item) {
						return Iterables.contains(rights, item.getId());
					}
				}), new Function<OperatorConfig, Operator>() {
					@Override
					public Operator apply(OperatorConfig item) {
						return new Operator(item, source, input, getMainResolver().getKeyFieldArray());
					}
				});
			}
		}
		// No table is added when nothing was built, for example when the right object returned
		// null rights.
		if (listOpertors != null) {
			DataTable table = DataSetObjectUtil.createTable(listOpertors, "DetailOperator");
			if (table != null) {
				this.getDataSet().getTables().add(table);
			}
		}
	}

	private static void decode(IInputData input, MetaDataTableResolver metaResolver) {
		// Resolvers that are not metadata resolvers arrive here as null and are skipped.
		if (metaResolver != null) {
			metaResolver.decode(input.getStyle());
			// Only Update pages need code tables, presumably for editable fields; Detail pages get
			// the decode step alone.
			if (input.getStyle().getStyle() == PageStyle.Update) {
				metaResolver.fillCodeTable(input.getStyle());
			}
		}

	}

	public final OutputData doAction(IInputData input) {
		PageStyle style = input.getStyle().getStyle();
		// Update is handled by the same path as Detail; the style only changes the later decode
		// and operator steps.
		if (style == PageStyle.Detail || style == PageStyle.Update) {
			this.doDetailAction(input);
			input.getCallerInfo().addInfo(this.getDataSet());
		} else {
			DataNewDebug.throwToolkitException(String.format("当前支持页面类型为Detail，当前类型是%s", input.getStyle()), this);
		}
		return OutputData.create(this.getDataSet());
	}

	protected final void doDetailAction(IInputData input) {
		this.defaultUpdateAction(input);
	}

	// replace base
	@Override
	protected final void fillUpdateTables(TableResolver resolver, IInputData input, ChildTableInfo childInfo) {
		// The main table, which has a null childInfo, is filled in every case; child tables are
		// filled only when fillDetailData is true.
		if (fillDetailData || childInfo == null) {
			super.fillUpdateTables(resolver, input, childInfo);
		}
	}

	// replace base
	@Override
	protected final void defaultUpdateAction(IInputData input) {
		// Loading must come first, because the operator check below depends on the main table's
		// row count.
		super.defaultUpdateAction(input);

		if (getOperators() != null && input.getStyle().getStyle() == PageStyle.Detail
				&& getMainResolver().getHostTable().getRows().size() > 0) {
			makeOperateRight(input);
		}

		MetaDataTableResolver metaResolver = getMainResolver() instanceof MetaDataTableResolver
				? (MetaDataTableResolver) getMainResolver() : null;
		decode(input, metaResolver);
		// Child resolvers are decoded only in this case, because only then were they filled.
		if (fillDetailData) {
			for (TableResolver resolver : getChildResolvers()) {
				metaResolver = resolver instanceof MetaDataTableResolver ? (MetaDataTableResolver) resolver : null;
				decode(input, metaResolver);
			}
		}

	}

}
