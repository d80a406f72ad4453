package com.valrerio.creater.data;

import java.util.EventListener;

/**
 * Listens to an edit post: after the insert tables are filled and after the posted data is
 * prepared.
 */
public interface IEditListener extends EventListener {
	void filledInsertTables(FilledInsertEventArgs e);

	void preparedPostObject(PreparePostObjectEventArgs e);
}
