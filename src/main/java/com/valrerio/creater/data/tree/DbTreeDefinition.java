/*
 * Immutable set of column names and the root id that describe a parent/child tree table. Each
 * field has a default, used by the no-argument constructor and by the full constructor whenever an
 * argument is null or empty. The annotations declare the same defaults for configuration.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.RootSearchType;
import com.google.common.base.Strings;

public final class DbTreeDefinition {
	public static final String ID_FIELD = "Id";
	public static final String PARENT_ID_FIELD = "ParentId";
	public static final String NAME_FIELD = "Name";
	public static final String LEAF_FIELD = "IsLeaf";
	public static final String LAYER_FIELD = "Layer";
	/**
	 * Parent value that marks a top-level row when no root id is configured.
	 */
	public static final String DEFAULT_PARENT_VALUE = "-1";

	@SimpleAttribute(defaultValue = ID_FIELD)
	private final String idField;

	@SimpleAttribute(defaultValue = PARENT_ID_FIELD)
	private final String parentIdField;

	@SimpleAttribute(defaultValue = NAME_FIELD)
	private final String nameField;

	@SimpleAttribute(defaultValue = LEAF_FIELD)
	private final String leafField;

	@SimpleAttribute(defaultValue = LAYER_FIELD)
	private final String layerField;

	@SimpleAttribute(defaultValue = DEFAULT_PARENT_VALUE)
	private final String rootId;

	/**
	 * Unlike the string fields, the search type gets no fallback in the full constructor and must
	 * be non-null there.
	 */
	@SimpleAttribute(defaultValue = "ParentId")
	private final RootSearchType searchType;

	public DbTreeDefinition() {
		this.idField = ID_FIELD;
		this.parentIdField = PARENT_ID_FIELD;
		this.nameField = NAME_FIELD;
		this.leafField = LEAF_FIELD;
		this.layerField = LAYER_FIELD;
		this.rootId = DEFAULT_PARENT_VALUE;
		this.searchType = RootSearchType.ParentId;
	}

	public DbTreeDefinition(String idField, String nameField, String parentIdField, String leafField, String layerField) {
		// Passes a null root id, so rootId becomes -1, and searches by ParentId.
		this(idField, nameField, parentIdField, leafField, layerField, null, RootSearchType.ParentId);
	}

	public DbTreeDefinition(String idField, String nameField, String parentIdField, String leafField, String layerField, String rootIdValue, RootSearchType searchType) {
		DataNewDebug.assertArgumentNull(searchType, "searchType", null);
		// For example, new DbTreeDefinition("Code", null, "Pid", null, null) yields Code, Name,
		// Pid, IsLeaf and Layer for the id, name, parent, leaf and layer fields.
		this.idField = Strings.isNullOrEmpty(idField) ? ID_FIELD : idField;
		this.parentIdField = Strings.isNullOrEmpty(parentIdField) ? PARENT_ID_FIELD : parentIdField;
		this.nameField = Strings.isNullOrEmpty(nameField) ? NAME_FIELD : nameField;
		this.leafField = Strings.isNullOrEmpty(leafField) ? LEAF_FIELD : leafField;
		this.layerField = Strings.isNullOrEmpty(layerField) ? LAYER_FIELD : layerField;
		this.rootId = Strings.isNullOrEmpty(rootIdValue) ? DEFAULT_PARENT_VALUE : rootIdValue;
		this.searchType = searchType;
	}

	public final String getIdField() {
		return idField;
	}

	public final String getParentIdField() {
		return parentIdField;
	}

	public final String getNameField() {
		return nameField;
	}

	public final String getLeafField() {
		return leafField;
	}

	public final String getLayerField() {
		return layerField;
	}

	public final String getRootId() {
		return rootId;
	}

	public final RootSearchType getSearchType() {
		return searchType;
	}
}
