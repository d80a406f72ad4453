package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.storager.Condition;

/**
 * Produces database-specific SQL for object parameters and condition-based id lookups. Each method
 * can convert the generated text to the database charset when asked.
 */
public interface ISpecialTableOperationSql {
	public String getUpdateObjectParams(String volumeName,
			AbstractMetadata metadata, String func, int index, String par1,
			String par2, boolean isConvertCharset);

	public String getFillObjectParams(String volumeName,AbstractMetadata metadata, int index,
			String objectId, boolean isConvertCharset);
	
	public String selectIdFromCondition(String volumeName,String tableName,AbstractMetadata metadata, Condition[] conditions,
			boolean isConvertCharset);
}
