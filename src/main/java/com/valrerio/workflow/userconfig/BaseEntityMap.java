/*
 * Base for entity mapping nodes that hold the id and name field mappings. It builds a
 * comma-separated select list from any set of MapField entries, while subclasses supply the
 * single-argument getSelectFields.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应于HelperConfig规则中的entity节点
 * 封装了组织结构管理工作所需要的常用配置信息
 *
 */
abstract class BaseEntityMap {

	/**
	 * 实体ID对应值
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 10)
	protected MapField id;

	/**
	 * 实体名称对应值
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 20)
	protected MapField name;

	/**
	 * 构造函数
	 */
	public BaseEntityMap() {
	}

	/**
	 * 设置Id
	 * 
	 * @param value
	 *            Id对应值
	 */
	protected final void setId(MapField value) {
		this.id = value;
	}

	/***
	 * 设置name
	 * 
	 * @param value
	 *            name对应值
	 */
	protected final void setName(MapField value) {
		this.name = value;
	}

	/**
	 * 获取Id
	 * 
	 * @return id对应Value
	 */
	public final MapField getId() {
		return this.id;
	}

	/**
	 * 获取name
	 * 
	 * @return name对应Value
	 */
	public final MapField getName() {
		return this.name;
	}

	/**
	 * 获取查询字段
	 * 
	 * @param escapeFormat
	 *            转义字符格式
	 * @return 查询字段字符串，逗号分隔
	 */
	public abstract String getSelectFields(String escapeFormat);

	/**
	 * 获取字段列表，逗号分隔
	 * 
	 * @param escapeFormat
	 *            转义字符格式
	 * @param fields
	 *            查询字段
	 * @return 字段列表
	 */
	public static String getSelectFields(String escapeFormat,
			MapField... fields) {
		List<String> fieldList = new ArrayList<String>();
		for (MapField field : fields) {
			String fieldName = null;
			// Only mappings of type Field name a database column, so null entries and static or
			// Null mappings contribute nothing.
			if ((field == null) || (field.getContentType() != ContentType.Field)) {
				continue;
			}
			fieldName = field.getContent();
			// A Field mapping whose content is null or empty is also skipped, so no empty column
			// name reaches the list.
			if (Strings.isNullOrEmpty(fieldName)) {
				continue;
			}
			// Each kept name is escaped with TableNameConfig.getEscapeField using the given format
			// before joining.
			fieldName = TableNameConfig.getEscapeField(escapeFormat, fieldName);
			fieldList.add(fieldName);
		}
		// Example: mappings for column id, a static value and column name give the two escaped
		// names joined by a comma with no space; if no mapping is kept, the result is an empty
		// string.
		Joiner joiner = Joiner.on(',').skipNulls();
		return joiner.join(fieldList);
	}
}
