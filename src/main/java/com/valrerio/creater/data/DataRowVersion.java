package com.valrerio.creater.data;

/**
 * Which record of a DataRow a value is read from.
 */
public enum DataRowVersion {
	/**
	 * Declaration order fixes the ordinals: Original 0, Current 1, Proposed 2, Default 3.
	 */
	Original, Current, Proposed, Default
}
