/*
 * The direction of a node move, parsed from the "direction" query parameter by the MoveUpDown
 * action in TreeOperationSource.
 */
package com.valrerio.creater.data.tree;

public enum TreeNodeMoveDirection {
    Up,
    Down,
}
