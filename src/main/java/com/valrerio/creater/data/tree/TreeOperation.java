/*
 * Tree operations an ITreeOperation may support; TreeOperationSource checks NewChild, MoveUpDown
 * and MoveNode against getSupport before acting.
 */
package com.valrerio.creater.data.tree;

public enum TreeOperation {
    Base,
    NewChild,
    MoveUpDown,
    MoveNode,
}
