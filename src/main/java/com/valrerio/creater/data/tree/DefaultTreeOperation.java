/*
 * Fixed ITreeOperation describing which tree operations are supported, the root id, and the id and
 * parent field names, without moving nodes. Its convenience constructors fill the field names from
 * a DbTreeDefinition or from the default Id and ParentId.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.DataNewDebug;

import java.util.EnumSet;

import org.apache.commons.lang.NotImplementedException;

public class DefaultTreeOperation implements ITreeOperation {
	private final EnumSet<TreeOperation> support;
	private final String rootId;
	private final String idFieldName;
	private final String parentFieldName;

	public DefaultTreeOperation(EnumSet<TreeOperation> support, com.valrerio.creater.data.tree.DbTreeDefinition treeDef) {
		this(support, treeDef.getRootId(), treeDef.getIdField(), treeDef.getParentIdField());
	}

	public DefaultTreeOperation(EnumSet<TreeOperation> support, String rootId) {
		this(support, rootId, DbTreeDefinition.ID_FIELD, DbTreeDefinition.PARENT_ID_FIELD);
	}

	public DefaultTreeOperation(EnumSet<TreeOperation> support, String rootId, String idFieldName, String parentFieldName) {
		// The root id may be empty but not null, while both field names must be non-empty.
		DataNewDebug.assertArgumentNull(support, "support", null);
		DataNewDebug.assertArgumentNull(rootId, "rootId", null);
		DataNewDebug.assertArgumentNullOrEmpty(idFieldName, "idFieldName", null);
		DataNewDebug.assertArgumentNullOrEmpty(parentFieldName, "parentFieldName", null);
		// The support set is kept and returned as passed, so later changes the caller makes to it
		// show through getSupport.
		this.support = support;
		this.rootId = rootId;
		this.idFieldName = idFieldName;
		this.parentFieldName = parentFieldName;
	}

	@Override
	public final EnumSet<TreeOperation> getSupport() {
		return this.support;
	}

	@Override
	public final String getRootId() {
		return this.rootId;
	}

	@Override
	public final String getIdFieldName() {
		return this.idFieldName;
	}

	@Override
	public final String getParentFieldName() {
		return this.parentFieldName;
	}

	@Override
	public Object moveTreeNode(String srcNodeId, String dstNodeId) {
		// Move requests are not supported here and always throw.
		throw new NotImplementedException();
	}

	@Override
	public Object moveUpDown(String nodeId, TreeNodeMoveDirection direction) {
		throw new NotImplementedException();
	}
}
