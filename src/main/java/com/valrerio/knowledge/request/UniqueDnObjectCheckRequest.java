/*
 * Lets a request say whether uniqueness checks are skipped and supply extra conditions per unique
 * field and tip adaptors per unique constraint; UpdateDNObjectRequest implements it.
 */
package com.valrerio.knowledge.request;

import com.valrerio.knowledge.object.DNUniqueAdaptor;
import com.valrerio.knowledge.storager.Condition;

import java.util.List;
import java.util.Map;

public interface UniqueDnObjectCheckRequest {
	/**
	 * 是否忽略unique判断
	 * @return
	 */
	public boolean isIgnoreUniqueFields();
	/**
	 * 按唯一字段名取额外的唯一约束条件
	 */
	public Map<String,List<Condition>> fetchExtraUniqueConditions();
	/**
	 * 按唯一约束名取Unique检查未通过时的提示适配器
	 */
	public Map<String,DNUniqueAdaptor> fetchUniqueTipAdaptor();
}
