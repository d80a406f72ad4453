/*
 * Single-table source that loads rows from its main resolver and commits them. It is filtered by
 * an optional data-right condition and an optional JUEL filter expression. Its commit-listener
 * plumbing matches the edit base: commit fires committingData, runs commitData, then fires
 * committedData. commitData updates the main resolver, plus any non-UI resolvers, inside a
 * transaction callback. That callback runs the applyDatas hook and then fires applyData.
 */
package com.valrerio.creater.data.source;

import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.data.ApplyDataEventArgs;
import com.valrerio.creater.data.CommittedDataEventArgs;
import com.valrerio.creater.data.CommittingDataEventArgs;
import com.valrerio.creater.data.ICommitListener;
import com.valrerio.creater.data.INonUIResolvers;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.IUpdateAction;
import com.valrerio.creater.data.JuelConfigItem;
import com.valrerio.creater.data.JuelContext;
import com.valrerio.creater.data.JuelExpression;
import com.valrerio.creater.data.ParamBuilderContainer;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.TableResolverCollection;
import com.valrerio.creater.data.UpdateUtil;
import com.valrerio.creater.data.impl.CommitEventMulticaster;
import com.valrerio.creater.right.ListDataRightEventArgs;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.OutputData;

import org.apache.commons.lang.NotImplementedException;

public class MultipleDbDelInsSource extends BaseMultipleDbSource
		implements ICommitListener, INonUIResolvers {

	/**
	 * JUEL expression that fillData evaluates into an extra SQL condition; null means no extra
	 * filter.
	 */
	private JuelConfigItem filterSql;

	public final JuelConfigItem getFilterSql() {
		return filterSql;
	}

	/**
	 * Combined listener chain; null until a listener is added, so each event method checks it
	 * first.
	 */
	private ICommitListener commitListener;

	public void addCommitListener(ICommitListener listener) {
		commitListener = CommitEventMulticaster.add(commitListener, listener);
	}

	public void removeCommitListener(ICommitListener listener) {
		commitListener = CommitEventMulticaster.remove(commitListener, listener);

	}

	public OutputData doAction(IInputData data) {
		throw new NotImplementedException();
	}

	/**
	 * Lazily created; commitData uses null to mean only the main resolver is updated.
	 */
	private TableResolverCollection nonUIResolvers;

	public TableResolverCollection getNonUIResolvers() {
		if (nonUIResolvers == null)
			nonUIResolvers = new TableResolverCollection();
		return nonUIResolvers;
	}

	/**
	 * Returns a data-right condition only when data support is on and a data right is configured.
	 * The condition is built from the current context, the global user info and the main resolver;
	 * otherwise the method returns null.
	 */
	protected IParamBuilder getDataRight(IInputData input) {
		if (this.isSupportData() && this.getDataRight() != null) {
			ListDataRightEventArgs e = new ListDataRightEventArgs(getContext(),
					GlobalVariable.getInstance().getUserInfo(), getMainResolver());
			return this.getDataRight().getListSql(e);
		}
		return null;
	}

	/**
	 * Subclass hook run inside the transaction, before applyData is fired.
	 */
	protected void applyDatas() {
	}

	@Override
	public void applyData(ApplyDataEventArgs e) {
		if (commitListener != null)
			commitListener.applyData(e);
	}

	@Override
	public void committingData(CommittingDataEventArgs e) {
		if (commitListener != null)
			commitListener.committingData(e);
	}

	@Override
	public void committedData(CommittedDataEventArgs e) {
		if (commitListener != null)
			commitListener.committedData(e);
	}

	/**
	 * The hook runs first, so applyData listeners observe its changes.
	 */
	protected void internalApplyDatas() {
		applyDatas();
		applyData(new ApplyDataEventArgs());
	}

	protected void commitData() {
		// Without non-UI resolvers, the update covers a one-element array holding the main
		// resolver. Otherwise the main resolver and the collection are both passed.
		if (nonUIResolvers == null) {
			UpdateUtil.updateTableResolvers(this.getContext(), new IUpdateAction() {
				public void doInTransaction() {
					internalApplyDatas();
				}
			}, new TableResolver[] { this.getMainResolver() });
		} else {
			UpdateUtil.updateTableResolvers(this.getContext(), new IUpdateAction() {
				public void doInTransaction() {
					internalApplyDatas();
				}
			}, this.getMainResolver(), nonUIResolvers);
		}
	}

	protected void fillData(IInputData input) {
		// Collects the conditions that apply; whether it ends up empty decides which select
		// overload runs.
		ParamBuilderContainer container = new ParamBuilderContainer();
		container.add(this.getDataRight(input));
		if (filterSql != null) {
			// The expression is evaluated with the name "this" bound to this source, so it can
			// read the source's properties. Its string result is added as a condition.
			String sql = JuelExpression.execute(this.filterSql,
					new JuelContext("this", this));
			container.add(sql);
		}
		// For example, with data support off and no filterSql, the container stays empty and
		// select() loads the main table without conditions.
		if (container.isEmpty()) {
			getMainResolver().select();
		} else {
			getMainResolver().select(container);
		}
	}

	public void commit(IInputData input) {
		// If commitData throws, committedData is never fired.
		committingData(new CommittingDataEventArgs(input));
		commitData();
		committedData(new CommittedDataEventArgs(input));
	}
}
