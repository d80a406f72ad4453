/*
 * Base for the metadata classes that describe how an object type maps onto a table. Subclasses
 * supply the table name and two mutable lists, all fields and primary fields; this class builds
 * the shared id, name and volumeId definitions and searches and edits those lists by field name,
 * ignoring case. Whether volumeId is added, and whether table names carry the related prefix, both
 * follow the current knowledge feature's related-DB flag. initAll takes the SQL builder's keyword
 * list and sets the reserved flag on the table and on each field.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <b>对象属性字段的定义<b>
 * 
 */
public abstract class AbstractMetadata implements DNMetadata {
	
	/** 可用的 volumeId 字段名称 */
	public static final String VOLUME_ID_FIELD_NAME = "volumeId";
	
	/** 对象(id)字段名称 */
	public static final String OBJECT_ID_FIELD_NAME = "id";
	
	/** 对象name字段名称 */
	public static final String OBJECT_NAME_FIELD_NAME = "name";
	
	/** 对象alias字段名称 */
	public static final String OBJECT_ALIAS_FIELD_NAME = "alias";
	
	/** 元模型序列化时TenantId字段的名称 */
	public static final String TENANT_ID_FIELD_NAME = "tenantId";

	/** 元模型序列化时userId字段的名称 */
	public static final String TENANT_USERID_FIELD_NAME = "userId";
	
	/**
	 * 二进制字段的状态 1-没有更新
	 */
	public static final int INT_BINARY_FIELD_STATUS_NONE = 1;
	
	/**
	 * 二进制字段的状态2-主库中的所有二进制字段全部已经更新
	 */
	public static final int INT_BINARY_FIELD_STATUS_KNOWLEDGE_DB_ALL_UPDATED = 2;
	
	/**
	 * 二进制字段的状态4-关联数据库（单库）中的二进制字段已经更新
	 */
	public static final int INT_BINARY_FIELD_STATUS_KNOWLEDGE_DB_RELATED_ONLY = 4;

	/** 表名是否是保留字 */
	private boolean isTableNameReserved = false;

	/**
	 * Prefix that subclasses put before their table names when volumes share one database;
	 * getOriginalTableName strips exactly this many characters.
	 */
	public static String getRelatedTablePrefix() {
		return Config.KNOWLEDGE_RELATED_TABLE_PREFIX;
	}

	/**
	 * <b>构造并返回volumeId字段的定义</b>
	 * 
	 */
	public static final DNFieldDef getVolumeIdField() {
		// Each call builds a new definition, so a caller that adds it to both lists puts one
		// shared instance in them, and removeField can then drop it from both as the same object.
		DNFieldDef fieldDef = new DNFieldDef(VOLUME_ID_FIELD_NAME, 2, VOLUME_ID_FIELD_NAME, String.class, 45);
		
		/** 设置为主键字段 */
		fieldDef.setPrimaryField(true);
		
		return fieldDef;
	}

	/**
	 * <b>构造并返回对象id字段的定义</b>（同时设为主键）
	 * 
	 */
	public static final DNFieldDef getObjectIdField() {
		return getObjectIdField(true);
	}

	/**
	 * <b>构造并返回对象id字段的定义</b>
	 * 
	 */
	public static final DNFieldDef getObjectIdField(boolean isPrimaryKey) {
		// Marked as identity and, through the one-argument overload with true, as primary;
		// AttachmentMetadata turns identity back off after calling this.
		DNFieldDef fieldDef = new DNFieldDef(OBJECT_ID_FIELD_NAME, 2, OBJECT_ID_FIELD_NAME, String.class, 45);
		
		/** 设置为唯一索引 */
		fieldDef.setIdentity(true);
		
		/** 设置为主键字段 */
		fieldDef.setPrimaryField(isPrimaryKey);
		
		return fieldDef;
	}
	
	/**
	 * <b>去除volumeId字段</b>
	 */
	public void removeVolumeIdField() {
		// Removes only the first field named volumeId, ignoring case, from all fields and then
		// separately from primary fields; a second copy, as left by calling
		// addVolumeIdFieldAsPrimaryKey twice, stays. Null entries and unnamed fields are skipped.
		List fieldDefs = this.getAllFields();
		DNFieldDef tmpFieldDef = null;
		if (fieldDefs != null && fieldDefs.size() > 0) {
			for (int i = 0; i < fieldDefs.size(); i++) {
				tmpFieldDef = (DNFieldDef) fieldDefs.get(i);
				if (tmpFieldDef == null || tmpFieldDef.getFieldName() == null) {
					continue;
				}
				if (tmpFieldDef.getFieldName().equalsIgnoreCase(VOLUME_ID_FIELD_NAME)) {
					// remove(int) shifts the later entries down; the break right after it stops
					// the index loop from skipping one.
					fieldDefs.remove(i);
					break;
				}
			}
		}
		
		// The primary list is searched on its own, so a volumeId that sits only in all fields, as
		// in CreatorVolumeInfoMetadata, is removed there while this pass finds nothing.
		fieldDefs =  this.getPrimaryFields();
		if (fieldDefs != null && fieldDefs.size() > 0) {
			for (int i = 0; i < fieldDefs.size(); i++) {
				tmpFieldDef = (DNFieldDef) fieldDefs.get(i);
				if (tmpFieldDef == null || tmpFieldDef.getFieldName() == null) {
					continue;
				}
				if (tmpFieldDef.getFieldName().equalsIgnoreCase(VOLUME_ID_FIELD_NAME)) {
					fieldDefs.remove(i);
					break;
				}
			}
		}
	}
	

	/**
	 * <b>构造并返回对象的name字段</b>
	 */
	public static final DNFieldDef getObjectNameField(boolean isPrimaryKey) {
		DNFieldDef fieldDef = new DNFieldDef(OBJECT_NAME_FIELD_NAME, 2, OBJECT_NAME_FIELD_NAME, String.class, 40);
		
		// setLength(100) runs after construction, so it replaces whatever the constructor set from
		// its last argument.
		fieldDef.setPrimaryField(isPrimaryKey);
		/** 字段的最大长度 */
		fieldDef.setLength(100);
		return fieldDef;
	}
	
	/**
	 * <b>构造并返回对象的name字段</b>
	 */
	public static final DNFieldDef getObjectNameField() {
		return getObjectNameField(false);
	}
	
	/**
	 * <b>去除一个字段</b>
	 * @param dnMetadata
	 * @param fieldDef
	 */
	public static void removeField(DNMetadata dnMetadata, DNFieldDef fieldDef) {
		// A null metadata or field does nothing. Each list drops one entry equal to fieldDef under
		// List.remove(Object); a list that lacks it is left unchanged.
		if (dnMetadata == null || fieldDef == null) {
			return;
		}
		
		if (dnMetadata.getAllFields() != null) {
			dnMetadata.getAllFields().remove(fieldDef);
		}
		
		if (dnMetadata.getPrimaryFields() != null) {
			dnMetadata.getPrimaryFields().remove(fieldDef);
		}
	}
	
	/**
	 * <b>去除一个字段</b>
	 */
	public void removeField(DNFieldDef fieldDef) {
		AbstractMetadata.removeField(this, fieldDef);
	}
	
	/**
	 * <b>判断volumeId字段是否已经存在</b>
	 */
	public boolean isVolumeIdExists() {
		return isFieldExistsByName(AbstractMetadata.VOLUME_ID_FIELD_NAME);
	}
	
	/**
	 * <b>判断指定的字段名称是否存在</b>
	 */
	public boolean isFieldExistsByName(String fieldName) {
		List list = this.getAllFields();
		// A null or blank name and a null or empty list all give false; matching ignores case, so
		// "VOLUMEID" finds volumeId.
		if (fieldName == null || fieldName.trim().length() <= 0 || list == null || list.size() <= 0) {
			return false;
		}
		
		DNFieldDef tmpFieldDef = null;
		for (int i = 0; i < list.size(); i++) {
			tmpFieldDef = (DNFieldDef) list.get(i);
			if (tmpFieldDef == null || tmpFieldDef.getFieldName() == null) {
				continue;
			}
			
			if (tmpFieldDef.getFieldName().equalsIgnoreCase(fieldName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * <b>判断指定的属性名称是否存在</b>
	 */
	public boolean isFieldExistsByPropertyName(String propertyName) {
		List list = this.getAllFields();
		// Same scan as isFieldExistsByName, but it compares getPropertyName rather than
		// getFieldName.
		if (propertyName == null || propertyName.trim().length() <= 0 || list == null || list.size() <= 0) {
			return false;
		}
		
		DNFieldDef tmpFieldDef = null;
		for (int i = 0; i < list.size(); i++) {
			tmpFieldDef = (DNFieldDef) list.get(i);
			if (tmpFieldDef == null || tmpFieldDef.getPropertyName() == null) {
				continue;
			}
			
			if (tmpFieldDef.getPropertyName().equalsIgnoreCase(propertyName)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * <b>对于元模型，将volumeId字段添加为主键</b>
	 * 该功能仅在关联数据库中生效
	 */
	protected void addVolumeIdFieldAsPrimaryKey() {
		// Reads the related-DB flag at call time. Subclasses call this at the start of their
		// constructor body, after their list fields are set, so volumeId comes first in both
		// lists.
		this.addVolumeIdFieldAsPrimaryKey(KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB());
	}
	
	protected void addVolumeIdFieldAsPrimaryKey(boolean value) {
		
		/** 如果处于多库环境，或者元模型中明确设置不需要 VolumeId 字段时，直接返回 */
		if (!value || !this.isNeedVolumeIdentifier()) {
			return;
		}
		
		DNFieldDef fieldDef = AbstractMetadata.getVolumeIdField();
		
		// The same instance goes into both lists, and nothing checks for an existing volumeId, so
		// a second call adds a duplicate.
		this.getPrimaryFields().add(fieldDef);
		
		this.getAllFields().add(fieldDef);
	}
	
	/**
	 * <b>根据字段名称，获取定义信息</b>
	 * 
	 */
	public DNFieldDef getFieldDefByFieldName(String fieldName) {
		// Linear scan, ignoring case, that returns the first match; a null fieldName never matches
		// because equalsIgnoreCase(null) is false, so the result is null.
		List allFields = getAllFields();
		
		if (allFields == null || allFields.size() <= 0) {
			return null;
		}
		
		DNFieldDef tmpField = null;
		for (int i = 0, n = allFields.size(); i < n; i++) {
			tmpField = (DNFieldDef) allFields.get(i);
			if (tmpField == null || tmpField.getFieldName() == null) {
				continue;
			}
			if (tmpField.getFieldName().equalsIgnoreCase(fieldName)) {
				return tmpField;
			}
		}
		return null;
	}
	
	/**
	 * <b>判断VolumeId字段是否需要（各卷的数据可以在同一个数据库/表中）</b>
	 * 
	 */
	protected boolean isVolumesInTheSameDatabase() {
		// True in related-DB mode; there, table names carry the related prefix and volumeId is
		// added as a key.
		return KnowledgeFeatureProvider.getInstance()
				.getCurrKnowledgeFeature().isRelatedDB();
	}
	
	/**
	 * <b>初始化字段属性</b>
	 */
	protected synchronized void initFieldProps(ConstructSQLBaseAction sqlBuild) {
		// Each early return leaves the fields' keyword flags as they were, so a builder with no
		// keywords does not clear flags that were set before.
		if (sqlBuild == null) {
			return;
		}
		
		String[] keyWords = sqlBuild.getDBKeywords();
		if (keyWords == null || keyWords.length <= 0) {
			return;
		}
		
		DNFieldDef tmpFieldDef = null;
		
		List allFields = getAllFields();
		if (allFields == null || allFields.size() <= 0) {
			return;
		}
		
		for (int i = 0, n = allFields.size(); i < n; i++) {
			tmpFieldDef = (DNFieldDef) allFields.get(i);
			if (tmpFieldDef == null || tmpFieldDef.getFieldName() == null) {
				continue;
			}
			// The flag is overwritten on every call, so a field whose name is no longer in the
			// keyword array is reset to false.
			tmpFieldDef.setKeyword(KnowledgeUtil.isInArray(tmpFieldDef.getFieldName(),
					keyWords));
		}
		
	}
	
	/**
	 * <b>初始化表名属性</b>
	 */
	protected void initTableProps(ConstructSQLBaseAction sqlBuild) {
		if (sqlBuild == null) {
			return;
		}
		
		String[] keyWords = sqlBuild.getDBKeywords();
		
		if (keyWords == null || keyWords.length <= 0) {
			return;
		}
		
		// Uses getTableName, so in related-DB mode it is the prefixed name that is checked against
		// the keywords.
		setTableNameReserved(KnowledgeUtil.isInArray(getTableName(), keyWords));
	}

	public void initAll(ConstructSQLBaseAction action) {
		initTableProps(action);
		initFieldProps(action);
	}

	public boolean isTableNameReserved() {
		return isTableNameReserved;
	}

	public void setTableNameReserved(boolean isTableNameReserved) {
		this.isTableNameReserved = isTableNameReserved;
	}

	/**
	 * A blank table name gives null. In related-DB mode the first prefix-length characters are cut
	 * off without checking them; with a three-character prefix, a stored name ABCattachment
	 * becomes attachment.
	 */
	public String getOriginalTableName() {
		String tableName = this.getTableName();
		if (StringUtils.isBlank(tableName)) {
			return null;
		}
		
		if (this.isVolumesInTheSameDatabase()) {
			return tableName.substring(AbstractMetadata.getRelatedTablePrefix().length());
		} else {
			return tableName;
		}
	}

	public int fetchBinaryFieldStatus() {
		return AbstractMetadata.INT_BINARY_FIELD_STATUS_NONE;
	}

	public boolean isNeedVolumeIdentifier() {
		// The volumeId column is wanted exactly when the table name is not blank.
		if (StringUtils.isBlank(this.getTableName())) {
			return false;
		} else {
			return true;
		}
	}
	
	public DNFieldDef[] fetchFieldByType(int fieldType) {
		// Collects, in list order, each field whose getFieldType equals fieldType; no fields or no
		// match gives an empty array, not null.
		List allFields = getAllFields();
		if (allFields == null || allFields.size() <= 0) {
			return new DNFieldDef[0];
		}
		
		DNFieldDef tmpFieldDef = null;
		List<DNFieldDef> retList = new ArrayList<DNFieldDef>();
		for (int i = 0; i < allFields.size(); i++) {
			tmpFieldDef = (DNFieldDef) allFields.get(i);
			if (tmpFieldDef.getFieldType() == fieldType) {
				retList.add(tmpFieldDef);
			}
		}
		return retList.toArray(new DNFieldDef[0]);
	}

	public abstract Class getDNObjectClass();

	public abstract int getIdentify();

	public abstract IDNObjectPool getObjectPool();

	public abstract List getPrimaryFields();

	public abstract List getAllFields();

	public List getIndexDefs() {
		// The base returns null, not an empty list, so callers must check; CreatorMetadata and
		// CreatorVolumeInfoMetadata return their own lists.
		return null;
	}

	public List<DNUniqueFieldsDef> getUniqueDefs() {
		return null;
	}
	
	public abstract DNObjectStorager getStorager();
	
	public abstract String getTableName();

}
