/*
 * Supplies the ITreeOperation describing what a tree lets callers do.
 */
package com.valrerio.creater.data.tree;

public interface ITreeOperationCreator {
	ITreeOperation createOperation();
}
