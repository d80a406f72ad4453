/*
 * Contract producing a filter IParamBuilder from a DbContext and field indexer.
 */
package com.valrerio.creater.data;

import com.valrerio.creater.metadata.IFieldInfoIndexer;

public interface IActiveData {
	IParamBuilder createParamBuilder(DbContext context,IFieldInfoIndexer indexer);
}
