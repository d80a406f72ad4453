package com.valrerio.creater.data;

import java.util.EventListener;

/**
 * Listens to the commit of a post: before it, inside its transaction, and after it.
 */
public interface ICommitListener extends EventListener {
	void committingData(CommittingDataEventArgs e);

	void applyData(ApplyDataEventArgs e);

	void committedData(CommittedDataEventArgs e);
}
