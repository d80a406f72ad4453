package com.valrerio.creater.data;

/**
 * Work done inside the transaction of an update, before the commit.
 */
public interface IUpdateAction {
	void doInTransaction();
}
