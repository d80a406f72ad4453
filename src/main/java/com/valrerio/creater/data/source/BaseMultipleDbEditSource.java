/*
 * Abstract base for sources that edit a main table together with its child tables. It forwards its
 * own commit events to the listener chain built by addCommitListener. commit runs in a fixed
 * order: it fires committingData, then commitData, then committedData. commitData runs an update
 * over the main, child and any non-UI resolvers, and passes in a transaction callback. That
 * callback runs the applyDatas hook and then fires applyData.
 */
package com.valrerio.creater.data.source;

import com.valrerio.core.sys.IterableUtil;
import com.valrerio.creater.data.ApplyDataEventArgs;
import com.valrerio.creater.data.CommittedDataEventArgs;
import com.valrerio.creater.data.CommittingDataEventArgs;
import com.valrerio.creater.data.ICommitListener;
import com.valrerio.creater.data.INonUIResolvers;
import com.valrerio.creater.data.IUpdateAction;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.TableResolverCollection;
import com.valrerio.creater.data.UpdateUtil;
import com.valrerio.creater.data.impl.CommitEventMulticaster;
import com.valrerio.creater.data.source.config.IEditDbConfig;
import com.valrerio.creater.sys.IInputData;
import com.google.common.collect.Iterables;

public abstract class BaseMultipleDbEditSource extends BaseMultipleDbDetailSource
		implements ICommitListener, INonUIResolvers {

	protected BaseMultipleDbEditSource() {
		super();
	}

	protected BaseMultipleDbEditSource(IEditDbConfig config) {
		super(config);
	}

	/**
	 * Holds the combined listener chain built by CommitEventMulticaster. It stays null until a
	 * listener is added, which is why each forwarding method checks for null first.
	 */
	private ICommitListener commitListener;

	public void addCommitListener(ICommitListener listener) {
		commitListener = CommitEventMulticaster.add(commitListener, listener);
	}

	public void removeCommitListener(ICommitListener listener) {
		commitListener = CommitEventMulticaster.remove(commitListener, listener);
	}

	/**
	 * Hook for subclasses, empty here. It runs inside the transaction callback, before listeners
	 * receive applyData.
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
	 * The subclass hook runs first, so listeners handling applyData see the changes it has made.
	 * Both steps run within the callback that commitData hands to UpdateUtil.
	 */
	protected void internalApplyDatas() {
		applyDatas();
		applyData(new ApplyDataEventArgs());
	}

	/**
	 * Created only on the first getNonUIResolvers call. commitData treats null as having no extra
	 * resolvers to update.
	 */
	private TableResolverCollection nonUIResolvers;

	public TableResolverCollection getNonUIResolvers() {
		if (nonUIResolvers == null)
			nonUIResolvers = new TableResolverCollection();
		return nonUIResolvers;
	}

	protected void commitData() {
		// Yields the main resolver followed by each child resolver, wrapping the single main
		// resolver so it can be concatenated.
		Iterable<TableResolver> updateResolvers = Iterables.concat(IterableUtil.convert(getMainResolver()),
				getChildResolvers());
		if (nonUIResolvers == null) {
			UpdateUtil.updateTableResolvers(getContext(), new IUpdateAction() {
				public void doInTransaction() {
					internalApplyDatas();
				}
			}, updateResolvers);
		} else {
			// Non-UI resolvers are appended after the main and child resolvers, so all of them
			// take part in the same update.
			UpdateUtil.updateTableResolvers(getContext(), new IUpdateAction() {
				public void doInTransaction() {
					internalApplyDatas();
				}
			}, Iterables.concat(updateResolvers, nonUIResolvers));
		}
	}

	public void commit(IInputData input) {
		// If commitData throws, committedData is not fired, because the exception leaves the
		// method first.
		committingData(new CommittingDataEventArgs(input));
		commitData();
		committedData(new CommittedDataEventArgs(input));
	}

}
