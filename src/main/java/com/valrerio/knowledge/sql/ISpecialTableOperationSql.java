/*
 * Declares three builders for special table operations: updating object parameters, filling object
 * parameters and selecting ids by conditions. Each returns a String, is scoped to a volume and
 * metadata, and takes a charset conversion flag.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.storager.Condition;

public interface ISpecialTableOperationSql {
	public String getUpdateObjectParams(String volumeName,
			AbstractMetadata metadata, String value, int parentClass, String parentId,
			String name, boolean isConvertCharset);

	public String getFillObjectParams(String volumeName,AbstractMetadata metadata, int parentClass,
			String objectId, boolean isConvertCharset);
	
	public String selectIdFromCondition(String volumeName,String tableName,AbstractMetadata metadata, Condition[] conditions,
			boolean isConvertCharset);
}
