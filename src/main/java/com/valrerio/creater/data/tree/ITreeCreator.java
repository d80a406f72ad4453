/*
 * Builds an ITree on a given data source and reports its context string.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.ITree;

public interface ITreeCreator {
	String getContext();

	ITree createTree(IDbDataSource source);
}
